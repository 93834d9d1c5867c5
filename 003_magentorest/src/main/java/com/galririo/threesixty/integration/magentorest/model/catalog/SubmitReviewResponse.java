package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.galririo.threesixty.integration.magentorest.BaseResponse;

/**
 * Extends BaseResponse with a success value that is stored as a String and not as a boolean.
 */
public class SubmitReviewResponse extends BaseResponse {
    String success;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
