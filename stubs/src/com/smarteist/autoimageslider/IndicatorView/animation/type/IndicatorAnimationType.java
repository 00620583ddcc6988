package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** Stand-in for the image slider library (stubs/, not the real library): only the members this app calls. */
public enum IndicatorAnimationType {
    SWAP
}
