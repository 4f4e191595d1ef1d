/*
 * Wraps a single operation result flag in a serializable bean; the flag is a Boolean wrapper, so
 * it reads null until set.
 */
package com.zalmevel.workflow.common.dto.list.operate;

import java.io.Serializable;

/**
 * 操作免打扰接口返回结果
 */
public class WflOperateNoDisturbDto implements Serializable {

    //操作结果
    private Boolean operateResultStatus;

    public Boolean getOperateResultStatus() {
        return operateResultStatus;
    }

    public void setOperateResultStatus(Boolean operateResultStatus) {
        this.operateResultStatus = operateResultStatus;
    }
}
