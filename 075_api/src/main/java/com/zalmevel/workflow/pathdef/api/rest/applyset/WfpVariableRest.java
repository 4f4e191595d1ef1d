/*
 * Declares a single lookup that returns all variable information for a variable browser, given
 * browser parameters and a tenant id.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;

public interface WfpVariableRest {

    public VariableBrowserDTO getAllVariableInfo(VariableBrowserParamDTO paramDTO, long tenantId);
}
