/*
 * Serializable pair of a request id kept as a String and an integer source id, built either empty
 * or with both values.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.params;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SimpleListData implements Serializable {

	/**
	 * 流程requestid
	 */
	private String requestId;

	/**
	 * 流程源id
	 */
	private int dataSrc;

	@Override
	public String toString() {
		// Quotes requestId but not dataSrc, so request "42" with source 0 prints requestId='42',
		// dataSrc=0.
		return "SimpleListData{requestId='" + requestId + '\'' + ", dataSrc=" + dataSrc + '}';
	}

}
