/*
 * Extends the remote query hook parameters with the original list rows, each one a request id and
 * source pair.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.params;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class WflGetCusResParams extends WflQueryRemoteHookParams implements Serializable {

	/**
	 * 原始查询数据
	 */
	private List<SimpleListData> originListData;

	@Override
	public String toString() {
		// Appends the parent's text after a space, so the inherited fields print after
		// originListData.
		return "WflGetCusResParams{originListData=" + originListData + "} " + super.toString();
	}
}
