/*
 * Names the scenes where bridged modules can override workflow engine behavior; per the class doc
 * each constant matches a method of BridgeWfEngineServiceRpc, so names must stay in step with it.
 */
package com.zalmevel.workflow.common.bridge.constant;

import io.swagger.annotations.ApiModel;

/**
 * 复写的场景，对应BridgeWfEngineServiceRpc中的方法名称
 *
 */
@ApiModel(value = "复写的场景，对应com.weaver.workflow.common.bridge.rpc.BridgeWfEngineServiceRpc中的方法名称")
public enum BridgeWfEngineSceneEnum {

    injectFrontConfig("前端插件、扩展页签配置信息"),
    judgePathAuth("工作流无权限情况，支持读取对接模块权限"),
    /**
     * Start fires before the request exists, so no request data is available yet; end fires once
     * its data is first stored.
     */
    requestCreateStartInterceptor("WorkflowExeEventType.CREATE_START，创建流程前，拦截事件，此时流程还没有生成"),
    requestCreateEndInterceptor("WorkflowExeEventType.CREATE_END，创建流程接口，拦截事件，此时流程数据第一次入库"),

    /**
     * Paired hooks around the flow transaction: one before commit, one after it has committed.
     */
    requestFlowTransactionBeforeCommitInterceptor("WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT,流转事务提交前拦截"),
    requestFlowTransactionCommitInterceptor("WorkflowExeEventType.FLOW_TRANSACTION_COMMITTED,事务提交后拦截"),

    requestSaveStartInterceptor("WorkflowOperateEventType.SAVE_START,保存开始拦截事件"),
    getRowOperatePluginConfig("列表行操作，插件信息"),
    requestSaveEndInterceptor("WorkflowOperateEventType.SAVE_END,保存结束拦截事件"),

    requestSubmitEndInterceptor("WorkflowOperateEventType.SUBMIT_END,提交结束拦截事件"),
    requestDeleteStartInterceptor("WorkflowOperateEventType.DELETE_START,删除开始事件"),
    /**
     * Receives only request id, workflow id, current user id and tenant key, not full request
     * data.
     */
    requestUpdateRequestNameEndInterceptor("WorkflowOperateEventType.UPDATEREQUESTNAME_END更新标题结束后事件,入参中只有requestId, workflowId,currentUserId,tenantKey基本属性"),

    editWfMonitorSetEnd("修改流程监控类型"),
    getSDKShowWorkflowId("获取SDK要显示的新建流程的workflowId"),

    /**
     * Post-processing hooks for the request browser button: query, advanced search and data
     * definition.
     */
    appendRequestBrowserBasicQW("浏览按钮数-据数QW后置事件"),
    getRequestBrowserCondition("浏览按钮-高级搜索后置事件"),
    getRequestBrowserSearchAdSet("浏览按钮-浏览数据定义后置事件"),
    watchDetailRestInterceptor("关注模块事项详细信息获取"),
    watchVerificationRestInterceptor("关注模块流程权限校验"),
    watchSendWorkWaitMsgInterceptor("关注模块待办中心同步事件"),
    watchPageGetRequestInfoInterceptor("关注模块分页获取数据事件"),

    esSendDataSyncMsgInterceptor("微搜流转数据推送"),
    esDataSyncRestInterceptor("微搜历史数据同步"),

    getRequestListPluginConfig("流程列表，插件信息"),
    getFormDataByParams("复写getFormDataAndLayout相关接口, 打开已创建的流程表单详情获取表单数据"),
    getFormFieldData("流程表单字段浏览按钮，获取表单字段信息"),
    saveFormAndLayoutDesigner("复写saveFormLayout相关接口, 保存表单设计器"),
    getFormFieldExistDesigner("复写getFormFieldExist相关接口, 获取已有字段"),
    getBusinessFieldPermission("复写listBusinessField接口，字段权限获取模块自定义字段"),
    /**
     * Extra settings for free nodes in advanced (template) and simple modes, including saving
     * before nodes exist.
     */
    saveFreeNodeSetting("保存高级模式（模板）、简易模式 节点额外配置"),
    findFreeNodeSetting("查询自由节点额外配置数据"),
    findSeniorDefaultSetting("查询高级模式默认配置。以及是否开启额外配置开关。以及labelName"),
    saveSimpleNoNodeOtherSetting("保存简易模式额外配置（节点未生成） 主要是simpleNoNodeOtherSetting字段需要保存"),
    findSimpleDefaultSetting("获取简易模式默认配置，以及是否开启额外配置开关。以及labelName"),

    createFlow("创建流程"),
    submitRequest("提交流程"),
    rejectRequest("退回流程"),
    saveRequest("保存流程"),

    getFieldMappingExtendFields("获取字段映射组件中的字段"),

    newFlowListConfig("提交申请列表配置接口"),


    /**
     * Extra ESB system fields use ids from 100 to 200; the next scene supplies values for the
     * fields this one defines.
     */
    getEsbSysFieldBeanList("获取执行esb额外系统字段对象,id范围 100-200"),
    getEsbSysFieldValueMap("获取esb额外字段的值,对应getEsbSysFieldBeanList中的字段定义对象"),

    customSetting("个性化设置相关"),
    createSubRequestHandler("子流程成功后处理口子");

    BridgeWfEngineSceneEnum(String desc) {
        this.desc = desc;
    }

    private String desc;
}
