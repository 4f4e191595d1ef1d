/*
 * Wraps one field value together with a system code as the RPC parameter for a consistency
 * setting.
 */
package com.zalmevel.workflow.common.entity.rpc;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

import java.io.Serializable;

/**
 * 一致性设置rpc参数
 *
 */
public class WfpConformanceSetRpcEntity implements Serializable {

	/**
	 * A primitive int with no range check; 0 when not sent.
	 */
	private int sysCode;
	private WfFieldValueEntity wfFieldValueEntity;

	public int getSysCode() {
		return sysCode;
	}

	public void setSysCode(int sysCode) {
		this.sysCode = sysCode;
	}

	public WfFieldValueEntity getWfFieldValueEntity() {
		return wfFieldValueEntity;
	}

	public void setWfFieldValueEntity(WfFieldValueEntity wfFieldValueEntity) {
		this.wfFieldValueEntity = wfFieldValueEntity;
	}
}
