package com.galririo360.server.components.importmodule;

/**
 * Status of a review import record; the record stores getValue().
 */
public enum ImportReviewStatus {
    Created(0),
    Importing(1),
    Done(2),
    Failed(3);

    private final int value;

    ImportReviewStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
