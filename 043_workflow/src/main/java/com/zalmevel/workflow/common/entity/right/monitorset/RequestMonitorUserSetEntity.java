package com.zalmevel.workflow.common.entity.right.monitorset;

import lombok.Data;

import java.io.Serializable;

/**
 * A user (target) of a request monitor setting.
 */
@Data
public class RequestMonitorUserSetEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
