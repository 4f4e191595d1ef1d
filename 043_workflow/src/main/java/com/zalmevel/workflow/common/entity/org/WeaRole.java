package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaRole implements Serializable {

    private int deleteType;
    private long roleId;
    private int roleLevel;
    private String roleName;
    private String tenantKey;
}
