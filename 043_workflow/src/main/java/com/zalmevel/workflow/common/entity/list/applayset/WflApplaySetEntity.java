package com.zalmevel.workflow.common.entity.list.applayset;

import lombok.Data;

import java.io.Serializable;

@Data
public class WflApplaySetEntity implements Serializable {

    private String setCode;
    private String setValue;
}
