/* Stand-in for the image slider library (stubs/, not the real library): only the members this app calls. */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
