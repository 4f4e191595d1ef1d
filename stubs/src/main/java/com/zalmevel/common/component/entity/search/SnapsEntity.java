// Stand-in for the UI component library's data holder (SnapsEntity); not this product's code.
package com.zalmevel.common.component.entity.search;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class SnapsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String conditionId;
    private String content;
    private Integer isOld;
    private String module;
    private Date createTime;
    private Long creator;
    private Long formId;
    private Long id;
    private String searchValue;
    private String tenantKey;
}
