package com.zalmevel.workflow.common.entity.list.customqueryset;

import lombok.Data;

import java.io.Serializable;

@Data
public class CustomQueryCommonEntity implements Serializable {

    private String name;
    private long id;

    public CustomQueryCommonEntity() {
    }

    public CustomQueryCommonEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
