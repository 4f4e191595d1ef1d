package com.zalmevel.workflow.common.entity.formdef;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfSubFormEntity implements Serializable {

    private Long id;
    private String title;
    private Long mainFormId;
}
