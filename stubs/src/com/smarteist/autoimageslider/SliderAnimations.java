package com.smarteist.autoimageslider;

/** Stand-in for the image slider library (stubs/, not the real library): only the members this app calls. */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
