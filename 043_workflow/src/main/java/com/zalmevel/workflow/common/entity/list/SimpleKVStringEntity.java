package com.zalmevel.workflow.common.entity.list;

import lombok.Data;

import java.io.Serializable;

@Data
public class SimpleKVStringEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public SimpleKVStringEntity() {
    }

    public SimpleKVStringEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
