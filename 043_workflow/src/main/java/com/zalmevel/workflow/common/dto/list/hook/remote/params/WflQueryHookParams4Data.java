/*
 * Subclass of the remote hook parameters with no added fields; toString prefixes its own name to
 * the parent's text.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.params;

import java.io.Serializable;

public class WflQueryHookParams4Data extends WflQueryRemoteHookParams implements Serializable {

	@Override
	public String toString() {
		return "WflQueryHookParams4Data{} " + super.toString();
	}

}
