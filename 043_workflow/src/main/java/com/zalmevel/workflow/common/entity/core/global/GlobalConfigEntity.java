package com.zalmevel.workflow.common.entity.core.global;

import lombok.Data;

import java.io.Serializable;

@Data
public class GlobalConfigEntity implements Serializable {

    private String configValue;
}
