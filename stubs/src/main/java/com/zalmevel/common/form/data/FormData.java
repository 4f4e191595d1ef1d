// Stand-in for the platform's form engine data; not this product's code.
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.layout.FormLayoutVersion;

import java.util.Map;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Getter;
import lombok.Setter;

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
    @Getter @Setter private Long id;
    @Getter @Setter private Long formId;
    @Getter @Setter private OperationType type;
    @Getter @Setter private ModuleSource module;
    @Getter @Setter private String refId;
    @Getter @Setter private String client;

    @Getter @Setter private Map<String, Object> customDatas;
    @Getter @Setter private Integer deleteType;
    @Getter @Setter private Long recordId;
    @lombok.Getter @lombok.Setter private FormDataStatus dataStatus;

    @Getter @Setter private com.zalmevel.common.form.layout.FormLayoutVersion formLayout;

    @Getter @Setter private com.zalmevel.common.form.metadata.Form form;
    @Getter @Setter private boolean newLayout;
    @Getter @Setter private long targetId;
    @Getter @Setter private String name;
    @Getter @Setter private long multipleLayoutId;

    /** The employee who submitted the data. */
    @Getter @Setter private Long creator;
}
