package com.zalmevel.workflow.common.entity.list.customqueryset;

import lombok.Data;

import java.io.Serializable;

@Data
public class CustomQueryCommonEntity implements Serializable {

    private String name;
    private long id;
}
