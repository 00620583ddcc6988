package com.quadavio.houses.mcpe.ads;

/**
 * The look that a TemplateView gives its native ad; the app uses the template's own.
 */
public class NativeTemplateStyle {

    public static class Builder {
        /**
         * Takes no options, so build always gives a style that sets nothing.
         */
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
