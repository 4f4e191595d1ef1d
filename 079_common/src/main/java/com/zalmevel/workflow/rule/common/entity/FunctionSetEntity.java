package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;
import lombok.Data;

/**
 * A function a condition value can call: its label and description, return type, the class that
 * computes it (clazz, an AbstractFunction), its parameters keyed by position, and the
 * forward/circulate take-back flags.
 */
@Data
public class FunctionSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long workflowId;

    private int labelId;

    private String labelName;

    private int desId;

    private String des;

    private String returnType;

    private String clazz;

    private int state;

    private int forwardAllowBack;

    private int forwardBeforeBack;

    private int forwardAfterBack;

    private int circulateAllowBack;

    private int circulateBeforeBack;

    private int circulateAfterBack;

    private int deleteType;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private Map<Integer, FunctionSetDetailEntity> functionSetDetailMap;
}
