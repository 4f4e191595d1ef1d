package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeFormLayoutMultipleServiceImpl;

import org.springframework.stereotype.Service;

/**
 * @Description: 表单多版本实现类
 */
@Service("workflow_FormLayoutMultipleService")
public class WfFormLayoutMultipleServiceImpl extends WorkflowBridgeFormLayoutMultipleServiceImpl
        implements FormLayoutMultipleService {

}
