/*
 * Carries a simple to-do record: the inherited WfcSimpleOperateEntity fields plus a collaboration
 * id and a do-not-disturb flag, both null until set.
 */
package com.zalmevel.workflow.common.entity.operate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 描述:简单待办信息
 * 
 */
public class WfcSimpleOperateTodoEntity extends WfcSimpleOperateEntity implements Serializable {

	private static final long serialVersionUID = 4292044934673335398L;

	/**
	 * 协作id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long cid;

	/**
	 * 免打扰标识
	 */
	private Integer noDisturbFlag;

	/**
	 * Jackson writes cid as a JSON string, so long ids keep every digit in clients that parse
	 * numbers as doubles.
	 */
	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public Integer getNoDisturbFlag() {
		return noDisturbFlag;
	}

	public void setNoDisturbFlag(Integer noDisturbFlag) {
		this.noDisturbFlag = noDisturbFlag;
	}

}
