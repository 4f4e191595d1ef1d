package com.zalmevel.workflow.common.entity.formdef;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class WfFieldOptionEntity implements Serializable {

    private long id;
    private String key;
    private String name;
    private Map<String, Object> otherParams;
    private Integer archive;
    private boolean delete;

    public WfFieldOptionEntity(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
