package com.zalmevel.workflow.common.dto.sysmenu;

import java.io.Serializable;

import lombok.Data;

/**
 * One member of the approval monitor settings, for the monitor menu's view rights.
 */
@Data
public class MonitorSetDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The member's id (user or role). */
    private Long targetId;

    /** 31: tenant administrator, 1: everyone, 10: role; any other: user. */
    private Integer targetType;
}
