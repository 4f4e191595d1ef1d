/*
 * Reports which engine functions the workflow module provides, as a ModuleFunctionConfig for
 * SdkModuleEnum.WORKFLOW. Each call builds a new map from EngineFunction to EngineFunctionConfig
 * and attaches it to a new result. The contents are fixed in code and do not depend on the user id
 * passed in.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.EngineFunction;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.EngineFunctionConfig;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.ModuleFunctionConfig;
import com.zalmevel.workflow.pathdef.api.rest.enginecollect.EngineFunctionRest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 流程模块的引擎功能配置收集接口
 *
 */
@Service("Workflow_EngineFunctionCollect")
public class EngineFunctionRestImpl implements EngineFunctionRest {

    @Override
    public ModuleFunctionConfig getEngineFunctionInfo(long userId) {
        ModuleFunctionConfig result = new ModuleFunctionConfig(SdkModuleEnum.WORKFLOW);

        Map<EngineFunction,EngineFunctionConfig> configInfo = new HashMap<>();

        // Eight entries are put in all. Seven of the configs are constructed with true, and only
        // VERIFYANDPROTECTSET below is constructed with false.
        EngineFunctionConfig applyBaseSetConfig = new EngineFunctionConfig(true);
        configInfo.put(EngineFunction.BASESET, applyBaseSetConfig);

        EngineFunctionConfig applyFlowSetConfig = new EngineFunctionConfig(true);
        configInfo.put(EngineFunction.FLOWSET, applyFlowSetConfig);

        EngineFunctionConfig applyRemindSetConfig = new EngineFunctionConfig(true);
        configInfo.put(EngineFunction.REMINDSET, applyRemindSetConfig);

        EngineFunctionConfig applySignCommentSetConfig = new EngineFunctionConfig(true);
        configInfo.put(EngineFunction.SIGNANDCOMMENT, applySignCommentSetConfig);

        EngineFunctionConfig applyEmergencySetConfig = new EngineFunctionConfig(true);
        configInfo.put(EngineFunction.EMERGENCYLEVELSET, applyEmergencySetConfig);

        // This is the one entry built with false, so changing this flag changes what the module
        // reports for the verify-and-protect function.
        EngineFunctionConfig applyVerifySetConfig = new EngineFunctionConfig(false);
        configInfo.put(EngineFunction.VERIFYANDPROTECTSET, applyVerifySetConfig);

        EngineFunctionConfig applyOperateMenuConfig = new EngineFunctionConfig(true);
        configInfo.put(EngineFunction.OPERATEMENU, applyOperateMenuConfig);
        // Only WORKFLOWMANAGER carries a component descriptor. It holds the app name, the
        // component name PathDef, and a custom parameter map whose wfCompName entry is
        // WfplManagerRoute.
        WeappCompEntity componentInfo = new WeappCompEntity();
        componentInfo.setAppName("@weapp/workflow");
        componentInfo.setCompName("PathDef");
        Map<String,Object> otherParams = new HashMap<>();
        otherParams.put("wfCompName","WfplManagerRoute");
        componentInfo.setCustomCompParams(otherParams);
        EngineFunctionConfig wfManagerSet = new EngineFunctionConfig(true,componentInfo);
        configInfo.put(EngineFunction.WORKFLOWMANAGER, wfManagerSet);

        // The map is attached only after every entry has been put.
        result.setEngineFunctionConfig(configInfo);

        return result;
    }
}
