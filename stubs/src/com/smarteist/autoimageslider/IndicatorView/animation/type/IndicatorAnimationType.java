/* Stand-in for the image slider library (stubs/, not the real library): only the members this app calls. */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    SWAP
}
