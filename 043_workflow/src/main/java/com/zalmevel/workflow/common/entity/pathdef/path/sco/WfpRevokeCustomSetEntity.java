/*
 * A small elog object that records only the revoke custom-setting switch of a workflow. It targets
 * the same table as WfpRevokeConfigEntity, but here openCustomSet is logged, while workflowId is
 * left out.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.sco;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * 撤销功能自定义设置
 *
 *
 */
@ApiModel("撤销功能自定义设置日志对象")
@ElogTransform(tablename = "wfp_revoke_config",name = "撤销恢复设置")
public class WfpRevokeCustomSetEntity extends BaseEntity implements Serializable {

	/**
	 * A fixed id that keeps Java deserialization of stored instances working after fields change.
	 */
	private static final long serialVersionUID = 8696380490353551788L;
	@ElogTransform(name = "撤销功能自定义设置",labelId = 312896,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
	private int openCustomSet = 0;
	@ElogTransform(name = "工作流ID",ignore = true)
	private long workflowId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getOpenCustomSet() {
        return openCustomSet;
    }

    public void setOpenCustomSet(int openCustomSet) {
        this.openCustomSet = openCustomSet;
    }
	public WfpRevokeCustomSetEntity() {}
	/**
	 * Sets only the switch; workflowId stays 0 until setWorkflowId is called.
	 */
	public WfpRevokeCustomSetEntity(int openCustomSet) {
		this.openCustomSet = openCustomSet;
	}
}
