/*
 * Holds a product's media URLs as read by Jackson: three single MediaUrl values and a gallery
 * list. Unknown keys are ignored and absent ones are left null.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductMediaUrls {

    MediaUrl image;

    MediaUrl small_image;

    MediaUrl thumbnail;

    /**
     * Null, not an empty list, when the JSON has no gallery key, so callers should check before
     * iterating.
     */
    List<MediaUrl> gallery;

    public MediaUrl getImage() {

        return image;
    }

    public void setImage(MediaUrl image) {

        this.image = image;
    }

    public MediaUrl getSmall_image() {

        return small_image;
    }

    public void setSmall_image(MediaUrl small_image) {

        this.small_image = small_image;
    }

    public MediaUrl getThumbnail() {

        return thumbnail;
    }

    public void setThumbnail(MediaUrl thumbnail) {

        this.thumbnail = thumbnail;
    }

    public List<MediaUrl> getGallery() {

        return gallery;
    }

    public void setGallery(List<MediaUrl> gallery) {

        this.gallery = gallery;
    }

}
