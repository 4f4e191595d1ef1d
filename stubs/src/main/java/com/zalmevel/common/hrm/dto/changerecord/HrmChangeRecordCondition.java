// Stand-in for the platform HR service's employee change record query; not this product's code.
package com.zalmevel.common.hrm.dto.changerecord;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class HrmChangeRecordCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date changeBeginDate;
    private Date changeEndDate;
    private String status;
    private List<String> typeList;
    private boolean includeDelete;
    private String tenantKey;
    private int current;
    private int pageSize;
}
