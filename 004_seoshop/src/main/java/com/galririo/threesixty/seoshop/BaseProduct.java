/*
 * Binds a product from JSON into flat fields plus three nested objects, dropping unknown keys.
 * Through BaseDatedObject and BaseObject it also carries the id and the creation and update times.
 * Serializing writes the typed brand, deliverydate and image, because the getters return those
 * classes even though the setters take Object.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;

/**
 * The product fields shared by the products and catalog endpoints. The API sends false instead of
 * an object when a product has no brand, delivery date or image, so those setters take Object and
 * convert only a JSON object; any other value leaves the field unchanged.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseProduct extends BaseDatedObject implements Visibility {

    /**
     * The accessors are named isIsVisible and setIsVisible to match Visibility; Jackson strips the
     * prefix from both, so the JSON key is "isVisible".
     */
    private boolean isVisible;
    private String url;
    private String title;
    private String fulltitle;
    private String description;
    private String content;
    /**
     * A primitive int, so a missing or null hits value reads as 0.
     */
    private int hits;
    private String data01;
    private String data02;
    private String data03;
    private Brand brand;
    private DeliveryDate deliverydate;
    private Image image;

    @Override
    public boolean isIsVisible() {
        return isVisible;
    }

    @Override
    public void setIsVisible(boolean visible) {
        isVisible = visible;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFulltitle() {
        return fulltitle;
    }

    public void setFulltitle(String fulltitle) {
        this.fulltitle = fulltitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getData01() {
        return data01;
    }

    public void setData01(String data01) {
        this.data01 = data01;
    }

    public String getData02() {
        return data02;
    }

    public void setData02(String data02) {
        this.data02 = data02;
    }

    public String getData03() {
        return data03;
    }

    public void setData03(String data03) {
        this.data03 = data03;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Object brand) {
        // Jackson binds a JSON object given to an Object parameter as a LinkedHashMap, so only an
        // object passes here. false, null or text leave brand unchanged; for example, {"brand":
        // false} on a new product keeps it null.
        if (brand instanceof LinkedHashMap<?, ?>) {
            // A fresh default ObjectMapper is built on each call; convertValue throws
            // IllegalArgumentException if the map cannot be bound to Brand.
            this.brand = new ObjectMapper().convertValue(brand, Brand.class);
        }
    }

    public DeliveryDate getDeliverydate() {
        return deliverydate;
    }

    public void setDeliverydate(Object deliverydate) {
        // The same rule as brand: anything but a JSON object, false included, leaves the delivery
        // date as it was.
        if (deliverydate instanceof LinkedHashMap<?, ?>) {
            this.deliverydate = new ObjectMapper().convertValue(deliverydate, DeliveryDate.class);
        }
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Object image) {
        // The same rule again: only a JSON object replaces the image; any other value keeps the
        // previous one.
        if (image instanceof LinkedHashMap<?, ?>) {
            this.image = new ObjectMapper().convertValue(image, Image.class);
        }
    }
}
