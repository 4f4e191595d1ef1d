package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A project (mainline) as the workflow reads it (from the project service).
 */
@Data
public class WeaProject implements Serializable {

    private static final long serialVersionUID = 1L;

    private long projectId;
    private String name;
    private Long creator;
    private int deleteType;
    private String tenantKey;
    private Date createTime;
    private Date updateTime;
}
