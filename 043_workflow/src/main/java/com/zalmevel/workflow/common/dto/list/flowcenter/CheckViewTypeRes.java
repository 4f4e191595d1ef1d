/*
 * Serializable response pairing a boolean view-type flag with a dimension string, with
 * Lombok-generated accessors and both constructors.
 */
package com.zalmevel.workflow.common.dto.list.flowcenter;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CheckViewTypeRes implements Serializable {

	private boolean sysViewType;

	private String dimension;

	@Override
	public String toString() {
		// A null dimension still renders inside the quotes, as dimension='null'.
		return "CheckViewTypeRes{sysViewType=" + sysViewType + ", dimension='" + dimension + '\'' + '}';
	}
	
}
