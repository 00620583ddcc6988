package com.quadavio.houses.mcpe.models;

/**
 * One page of the product gallery slider.
 */
public class SliderItem {

    private String imageUrl;

    /**
     * Null until setImageUrl is called.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
