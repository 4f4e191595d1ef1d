/*
 * Lists the workflow variables available for browsing. The user id is resolved with OrgUtil, and a
 * VariableServiceImpl bound to that user is fetched. The browser parameters are passed through
 * with the user to produce a VariableBrowserDTO.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpVariableRest;

import org.springframework.stereotype.Service;

/**
 * 流程变量信息接口类
 *
 */
@Service("workflowPath_WfpVariableRest")
public class WfpVariableRestImpl implements WfpVariableRest {

    @Override
    public VariableBrowserDTO getAllVariableInfo(VariableBrowserParamDTO param,long userId) {
        return ServiceUtil.getService(VariableServiceImpl.class, OrgUtil.getUser(userId)).getAllVariableInfo(param,OrgUtil.getUser(userId));
    }
}
