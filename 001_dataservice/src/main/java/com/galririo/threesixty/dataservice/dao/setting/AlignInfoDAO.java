/*
 * Holds three int view settings, one each for card, list and grid, as a serializable bean with
 * plain getters and setters and no checks.
 */
package com.galririo.threesixty.dataservice.dao.setting;

import java.io.Serializable;

public class AlignInfoDAO implements Serializable {
    /**
     * Set explicitly so the serialized class identity does not change when fields are edited.
     */
    private static final long serialVersionUID = -1L;

    private int cardView;

    private int listView;

    private int gridView;

    public int getCardView() {
        return cardView;
    }

    public void setCardView(int cardView) {
        this.cardView = cardView;
    }

    public int getListView() {
        return listView;
    }

    public void setListView(int listView) {
        this.listView = listView;
    }

    public int getGridView() {
        return gridView;
    }

    public void setGridView(int gridView) {
        this.gridView = gridView;
    }
}
