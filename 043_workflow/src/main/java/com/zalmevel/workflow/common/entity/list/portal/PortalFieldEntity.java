package com.zalmevel.workflow.common.entity.list.portal;

import lombok.Data;

import java.io.Serializable;

@Data
public class PortalFieldEntity implements Serializable {

    private String id;
    private String name;

    public PortalFieldEntity() {
    }

    public PortalFieldEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
