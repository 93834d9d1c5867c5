/*
 * Result of a custom sort request: a failure flag, an error message and the returned
 * ProductCustomSort. Each value is bound to its snake_case JSON key by annotations on both the
 * field and the setter. equals, hashCode and toString read all three values through the getters.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MagentoCustomSortResponse {

    @JsonProperty("failed")
    private boolean failed;

    @JsonProperty("error_msg")
    private String errorMessage;

    @JsonProperty("custom_sorts")
    private ProductCustomSort customSort;

    public boolean isFailed() {
        return failed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ProductCustomSort getCustomSort() {
        return customSort;
    }

    @JsonProperty("failed")
    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    @JsonProperty("error_msg")
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @JsonProperty("custom_sorts")
    public void setCustomSort(ProductCustomSort customSort) {
        this.customSort = customSort;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MagentoCustomSortResponse)) return false;
        final MagentoCustomSortResponse other = (MagentoCustomSortResponse) o;
        // canEqual is asked of the other object, so a subclass that narrows canEqual makes the
        // test fail both ways and equals stays symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.isFailed() != other.isFailed()) return false;
        final Object this$errorMessage = this.getErrorMessage();
        final Object other$errorMessage = other.getErrorMessage();
        // Null-safe test: two null messages count as equal, but null against a set message does
        // not.
        if (this$errorMessage == null ? other$errorMessage != null : !this$errorMessage.equals(other$errorMessage))
            return false;
        final Object this$customSort = this.getCustomSort();
        final Object other$customSort = other.getCustomSort();
        // The nested sort object is compared with its own equals, so ProductCustomSort must define
        // value equality for two responses with equal sorts to match.
        if (this$customSort == null ? other$customSort != null : !this$customSort.equals(other$customSort))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof MagentoCustomSortResponse;
    }

    @Override
    public int hashCode() {
        // Example: failed=true with both values null gives ((1*59+79)*59+43)*59+43 = 482958; false
        // uses 97 in place of 79.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isFailed() ? 79 : 97);
        final Object $errorMessage = this.getErrorMessage();
        result = result * PRIME + ($errorMessage == null ? 43 : $errorMessage.hashCode());
        final Object $customSort = this.getCustomSort();
        result = result * PRIME + ($customSort == null ? 43 : $customSort.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MagentoCustomSortResponse(failed=" + this.isFailed() + ", errorMessage=" + this.getErrorMessage() + ", customSort=" + this.getCustomSort() + ")";
    }
}
