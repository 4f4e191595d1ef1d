package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统字段格式设置 保存入参
 */
@Data
public class WfpApplyFieldSetDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int timeFormat;

    private int levelDep;

    private int levelSub;

    private String levelSeparator;
}
