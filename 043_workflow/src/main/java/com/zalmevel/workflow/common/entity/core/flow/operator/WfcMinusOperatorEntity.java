/*
 * Serializable holder for a single long Id, which reads 0 until setId is called.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import java.io.Serializable;

public class WfcMinusOperatorEntity implements Serializable {
	private static final long serialVersionUID = 9187162545013816814L;
	private long Id;

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

}
