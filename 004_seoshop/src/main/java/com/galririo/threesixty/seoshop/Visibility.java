package com.galririo.threesixty.seoshop;

/**
 * Definition for all entities that has a visibility property.
 *
 */
public interface Visibility {
    /**
     * The getter is named isIsVisible so the bean property is "isVisible", matching setIsVisible.
     */
    boolean isIsVisible();
    void setIsVisible(boolean visible);
}
