// Stand-in for the platform's form engine business data query; not this product's code.
package com.zalmevel.common.form.biz;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** Which record of which module to read, for whom, and which value keys. */
@Data
public class BusinessDataParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tenantKey;
    private Long employeeId;
    private String module;
    private String dataId;
    private List<String> valueKeys;

    private List<String> dataIds;
}
