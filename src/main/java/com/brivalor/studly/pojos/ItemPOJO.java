package com.brivalor.studly.pojos;

/**
 * One item of a remote item list; image is the URL of its picture.
 */
public class ItemPOJO {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
