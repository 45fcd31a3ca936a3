package com.brivalor.studly.pojos;

/**
 * One background of a remote background list; image is the absolute URL.
 */
public class BgPOJO {
    private String name;
    private String version;
    private String image;

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
