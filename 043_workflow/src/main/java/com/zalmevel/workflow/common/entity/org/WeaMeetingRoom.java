package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A meeting room as the workflow reads it (from the meeting service).
 */
@Data
public class WeaMeetingRoom implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mettingId;
    private Long creator;
    private String name;
    private String roomDesc;
    private String hrmIds;
    private int status;
    private String tenantKey;
    private Date createTime;
    private Date updateTime;
    private int deleteType;
}
