package com.zalmevel.workflow.common.entity.list.usersetting;

import lombok.Data;

import java.io.Serializable;

@Data
public class SyncObjectEntity implements Serializable {

    private String entityType;
    private String id;
}
