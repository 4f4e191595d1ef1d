/*
 * Holds two string keys as named constants, so callers share one literal for each key.
 */
package com.zalmevel.workflow.common.constant.pathdef.variable;

import java.io.Serializable;

public class VariableConstant implements Serializable {

	public static final String IS_VARIABLE = "isVariable";

	public static final String CONTAIN_RELATE_BROWSER_DETAIL = "containRelateBrowserDetail";

}
