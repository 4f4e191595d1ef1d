package com.zalmevel.workflow.datarule.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 业务规则运行结果: whether the run succeeded and its message.
 */
@Data
public class WdRunResult implements Serializable {
    private boolean success;
    private String info;
}
