/*
 * Binds a text page from JSON: its visibility, title, URL, sort order and content, on top of
 * BaseDatedObject. It also implements Visibility.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Textpage extends BaseDatedObject implements Visibility {

    private boolean isVisible;
    private String title;
    private String url;
    /**
     * A primitive int, so a page without a sortOrder key gets 0.
     */
    private int sortOrder;
    private String content;

    /**
     * isIsVisible and setIsVisible make Jackson use the key isVisible, and a missing key leaves
     * the flag false.
     */
    public boolean isIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
