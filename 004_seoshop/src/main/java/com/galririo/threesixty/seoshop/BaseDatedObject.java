package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

/**
 * Adds the creation and update times the API sends with most resources. Both are read and written
 * as text with a zone offset, in the same shape as Customer's lastOnlineAt.
 */
public class BaseDatedObject extends BaseObject {

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssXXX")
    private Date createdAt;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssXXX")
    private Date updatedAt;

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
