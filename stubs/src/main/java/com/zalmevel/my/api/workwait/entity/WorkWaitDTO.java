// Stand-in for the personal workspace (my) service's data holder (WorkWaitDTO); not this product's code.
package com.zalmevel.my.api.workwait.entity;
import java.util.Date;
import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class WorkWaitDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date createTime;
    private Long creator;
    private String id;
    private String moduleFlag;
    private Integer readStatue;
    private String tenantKey;
    private Date updateTime;
    private Map<String, String> exts;
}
