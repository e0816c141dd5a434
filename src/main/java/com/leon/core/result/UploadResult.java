/*
 * Response wrapper that adds an UploadData payload to the fields inherited from BaseResult.
 */
package com.leon.core.result;

import com.leon.core.model.UploadData;

public class UploadResult extends BaseResult {
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public void setData(UploadData data) {
        this.data = data;
    }
}
