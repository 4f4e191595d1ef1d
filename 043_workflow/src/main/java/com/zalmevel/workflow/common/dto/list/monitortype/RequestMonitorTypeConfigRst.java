/*
 * Carries three permission flags, for adding, editing and deleting monitor type configuration, as
 * a serializable result object with plain getters and setters.
 */
package com.zalmevel.workflow.common.dto.list.monitortype;

import java.io.Serializable;

public class RequestMonitorTypeConfigRst implements Serializable {

	private static final long serialVersionUID = -1189923704200628939L;
	
	/**
	 * The three flags are primitive booleans, so an instance that no setter has touched reports
	 * false for every permission rather than null.
	 */
	private boolean hasAddPermission;
	
	private boolean hasEditPermission;
	
	private boolean hasDeletePermission;

	public boolean isHasAddPermission() {
		return hasAddPermission;
	}

	public void setHasAddPermission(boolean hasAddPermission) {
		this.hasAddPermission = hasAddPermission;
	}

	public boolean isHasEditPermission() {
		return hasEditPermission;
	}

	public void setHasEditPermission(boolean hasEditPermission) {
		this.hasEditPermission = hasEditPermission;
	}

	public boolean isHasDeletePermission() {
		return hasDeletePermission;
	}

	public void setHasDeletePermission(boolean hasDeletePermission) {
		this.hasDeletePermission = hasDeletePermission;
	}

	
	
}
