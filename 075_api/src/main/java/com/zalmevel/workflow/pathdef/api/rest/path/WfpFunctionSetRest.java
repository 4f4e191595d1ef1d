package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.pathdef.path.funcmanage.WfpFunctionSetRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * 流程功能管理设置接口
 */
public interface WfpFunctionSetRest {

    /** The function settings of a workflow. */
    WfpFunctionSetRpcDto getFunctionSet(long workflowId, WeaUser weaUser);
}
