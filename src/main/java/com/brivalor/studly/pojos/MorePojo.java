package com.brivalor.studly.pojos;

/**
 * One image of a remote "More" list, with its absolute URL.
 */
public class MorePojo {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
