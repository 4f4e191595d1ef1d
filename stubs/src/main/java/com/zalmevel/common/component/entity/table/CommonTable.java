// Stand-in for the platform's common table entity (a user's column setting of a table page); not this product's code.
package com.zalmevel.common.component.entity.table;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CommonTable implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    /** the page (table) the column setting belongs to */
    private String pageUid;
    /** the column's data index */
    private String dataIndex;
    private Boolean hide;
    private Integer orders;
    private String width;
    private Long creator;
    private String tenantKey;
    private Integer deleteType;
    private Date createTime;
    private Date updateTime;
}
