package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;

/**
 * A group (channel) of employees as the workflow sees it.
 */
@Data
public class WeaGroup implements Serializable {

    private int deleteType;
    private long groupId;
    private String groupName;
    private String tenantKey;
}
