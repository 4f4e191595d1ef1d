// Stand-in for the platform's form engine data; not this product's code.
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.data.detail.FormDataDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormData implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<FormDataDetail> dataDetails = new ArrayList<>();

    public List<FormDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(List<FormDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }
}
