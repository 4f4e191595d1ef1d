// Stand-in for the platform's SearchRelateEntity (com.zalmevel.common.form.excel.model); not this product's code.
package com.zalmevel.common.form.excel.model;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SearchRelateEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String module;
    private Boolean searchByNames;
    private List<String> names;
    private List<Long> ids;
    private Long sFormId;
    public Long getsFormId() {
        return sFormId;
    }
    public void setsFormId(Long sFormId) {
        this.sFormId = sFormId;
    }


}
