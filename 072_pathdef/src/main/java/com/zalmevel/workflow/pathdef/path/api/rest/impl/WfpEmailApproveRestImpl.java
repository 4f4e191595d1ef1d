package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.engine.pathset.api.rest.impl.WfpEmailApproveConfigRestImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpEmailApproveRest;

import org.springframework.stereotype.Service;

/**
 * 邮件审批配置
 */
@Service("workflowPath_WfpEmailApproveRest")
public class WfpEmailApproveRestImpl extends WfpEmailApproveConfigRestImpl implements WfpEmailApproveRest {
}
