/*
 * Bundles the common arguments passed to the sco settings lookups: a workflow id and the acting
 * WeaUser, both held as plain values with unchecked setters.
 */
package com.zalmevel.workflow.common.dto.pathdef.sco;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

/**
 * sco 获取方法的 通用参数
 */
public class WfpScoParamDto implements Serializable {

    private static final long serialVersionUID = -8465928729986162641L;

    private long workflowId;

    /**
     * Null until setUser is called.
     */
    private WeaUser user;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }
}
