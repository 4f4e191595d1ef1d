/*
 * Maps each named step of workflow processing, whether a command, an attached action or a
 * listener, to a default Chinese display name and a numeric label id. Each constant holds a simple
 * class-name string, the name and the id. getFlowStepName takes such a class-name string and a
 * user, finds the first constant whose string matches exactly, and asks SystemEnv for the label
 * text in that user's language and tenant. Callers get the class-name string back when no step
 * matches or when an input is null.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * The enum constants are the only data store, and lookups scan values() in declaration order, so
 * moving a constant can change which entry wins for a duplicated class-name string.
 */
public enum FlowStepEnum {
    /**
     * Each constant takes, in order, the class-name string matched by getFlowStepName, the default
     * Chinese name and the label id passed to SystemEnv.
     */
    INIT_RUNTIME_DATA_PROP_CMD("InitRuntimeDataPropCmd", "初始化上下文部分属性",278777),
    CALC_CURRENT_NODE_4_INTERVENTION_CMD("CalcCurrentNode4InterventionCmd", "流程干预当前节点计算",310387),
    VERIFY_REQUEST_OPERATE_AUTHORITY_CMD("VerifyRequestOperateAuthorityCmd", "流程操作权限校验",310388),
    INIT_FLOW_CONTEXT_CMD("InitFlowContextCmd", "加载上下文数据",187902),
    WORKFLOW_EXE_EVENT_DISPATCH_IMPL("WorkflowExeEventDispatchImpl", "执行监听事件",187903),
    GET_SUBMIT_TITLE_CMD("GetSubmitTitleCmd", "获取默认标题",310389),
    SAVE_REQUEST_CMD("SaveRequestCmd", "保存流程实例基础信息",187905),
    VERIFICATION_NODE_FIELD_CMD("VerificationNodeFieldCmd", "字段合规校验",187906),
    FLOW_TRANS_BEFORE_CMD("FlowTransBeforeCmd","流程事务提交前记录关键表数据",187907),
    FLOW_TRANS_AFTER_CMD("FlowTransAfterCmd","流程事务提交后记录关键表数据",187908),
    SAVE_FREE_NODE_CMD("SaveFreeNodeCmd", "保存自由节点数据",187909),
    SAVE_NODE_ADD_OPERATOR_CMD("SaveNodeAddOperatorCmd", "保存创建节点添加的操作者",311534),
    VERIFY_REQUEST_CAN_FLOW_TO_NEXT_NODE_CMD("VerifyRequestCanFlowToNextNodeCmd", "流程是否可流转至下一节点逻辑判断",187911),
    /**
     * The constant name does not follow the upper-case style of its neighbours, but lookups never
     * use name(), only the first argument, so the style has no effect on matching.
     */
    JudgeRequestFlowTypeCmd("JudgeRequestFlowTypeCmd", "计算流程流转方式",310390),
    CALCULATE_VOTE_INFO_CMD("CalculateVoteInfoCmd", "计算封装投票提示信息",187913),
    GET_ONE_BY_ONE_NEXT_OPERATE_CMD("GetOneByOneNextOperateCmd", "获取依次逐个处理下一个操作者",187914),
    GET_NODE_ALL_LINK_CMD("GetNodeAllLinkCmd", "获取所有出口列表",310287),
    GET_NODE_LINK_CMD("GetNodeLinkCmd", "校验出口",310028),
    PARSE_SYS_AND_FORM_VALUE_CMD("ParseSysAndFormValueCmd", "替换富文本中表单字段和系统字段为标签或者实际值", 187917),
    /**
     * This label id also appears on JUDGE_LINK_TIP_AND_REMIND_CMD, so both steps resolve to the
     * same label text in any language.
     */
    JUDGE_LINK_TIP_CMD("JudgeLinkTipCmd", "出口提示判断", 187918),
    LOAD_FLOW_DEFAULT_REQUEST_LOG_CMD("LoadFlowDefaultRequestLogCmd", "计算默认意见", 187919),
    VERIFICATION_SMART_APPROVAL_CMD("VerificationSmartApprovalCmd", "智能审批校验", 187920),
    COMPENSATE_REAR_FLOW_NODES_CMD("CompensateRearFlowNodesCmd", "后置审批节点补偿", 187921),
    GET_NEW_TARGET_NODE_ID_CMD("GetNewTargetNodeIdCmd", "根据分叉中间点获取到该分叉的分叉分流点的前一个一般节点", 187922),
    INSERT_REQUEST_INFO_CMD("InsertRequestInfoCmd", "创建流程实例", 310392),
    JUDGE_NEED_GET_TARGET_NODE_ALL_LINK_CMD("JudgeNeedGetTargetNodeAllLinkCmd", "判断是否获取节点所有符合条件的出口", 187924),
    CALCULATE_EXCLUDE_APPROVED_PERSON_CMD("CalculateExcludeApprovedPersonCmd", "退回后提交直达本节点过滤已批准人员", 187925),
    SAVE_FORM_RELATE_CMD("SaveFormRelateCmd", "保存表单数据", 187927),
    HANDLE_CONSUL_REPLY_OPERATOR_CMD("HandleConsulReplyOperatorCmd", "意见征询数据处理", 187928),
    VERIFY_REQUEST_SUBMIT_TO_NODE_AUTHORITY_CMD("VerifyRequestSubmitToNodeAuthorityCmd", "校验流程是否有提交至指定节点权限", 187929),
    JUDGE_MULTI_OPERATOR_CMD("JudgeMultiOperatorCmd", "节点多人会签、多身份账号 判断是否可自动批准", 187930),
    FLOW_FAIL_ROLL_BACK_CMD("FlowFailRollbackCmd", "流程流转失败回滚事务外更新的数据", 187932),
    NODE_ADD_OPERATOR_ADD_TO_SELECT_FLOW_DATA_CMD("NodeAddOperatorAddToSelectFlowDataCmd", "提交确认添加的人员，合并提交到指定流转选择的操作者中", 187933),
    JUDGE_WF_SET_CMD("JudgeWfSetCmd", "自动批准开关判断", 187934),
    VERIFY_SELECT_NEXT_FLOW_AUTHORITY_CMD("VerifySelectNextFlowAuthorityCmd", "指定流转权限校验", 310385),
    VERIFY_REQUEST_CAN_FLOW_TO_MERGE_NODE_CMD("VerifyRequestCanFlowToMergeNodeCmd", "流程是否可流转至合并节点校验", 187936),
    /**
     * Its class-name string differs from JUDGE_LINK_TIP_CMD, so each is found separately, yet both
     * pass the same label id and default name to SystemEnv.
     */
    JUDGE_LINK_TIP_AND_REMIND_CMD("JudgeLinkTipAndRemindCmd", "出口提示判断", 187918),
    GET_FEED_BACK_CONFIG_CMD("GetFeedBackConfigCmd", "获取流程反馈设置", 187938),
    SAVE_FLOW_INFO_CMD("SaveFlowInfoCmd", "记录流程流转记录", 187939),
    CAL_SUBMIT_TO_SRC_NODE_INFO_CMD("CalSubmitToSrcNodeInfoCmd", "指定流转目标节点提交回到本节点找人逻辑处理", 187941),
    HANDLE_NODE_START_INFO_CMD("HandleNodeStartInfoCmd", "处理节点启动信息相关数据", 187942),
    /**
     * This class-name string is the same as CALC_CURRENT_NODE_4_INTERVENTION_CMD's, which is
     * declared earlier. getFlowStepName returns on the first match, so a lookup of
     * "CalcCurrentNode4InterventionCmd" always uses label 310387 and never this constant's 187900.
     */
    CALC_CURRENT_NODE4_INTERVENTION_CMD("CalcCurrentNode4InterventionCmd", "流程干预至分叉中间节点情况计算当前节点", 187900),
    ADD_FLOW_TASK_TO_QUEUE_CMD("AddFlowTaskToQueueCmd", "异步提交添加流转任务到消息队列", 187943),
    SEND_COMMENT_TASK_TO_QUEUE_CMD("SendCommentTaskToQueueCmd", "添加评论任务到消息队列", 188032),
    REQUEST_FLOW_END_EXECUTE_TASK_CMD("RequestFlowEndExecuteTaskCmd", "流程流转结束任务处理", 310393),
    MARK_DOING_OPERATE_INFO_CMD("MarkDoingOperateInfoCmd", "标记当前待办记录为待更新状态", 187947),
    JUDGE_BASE_PARAM_CMD("JudgeBaseParamCmd", "根据基础操作数据判断是否满足自动批准条件", 187946),
    INIT_NESTED_FORK_INFO_CMD("InitNestedForkInfoCmd", "嵌套分叉信息设置", 187950),
    EXE_ROBOT_TASK_CMD("ExeRobotTaskCmd", "处理机器人节点任务", 187951),

    INIT_FORK_INFO_CMD("InitForkInfoCmd", "初始化分叉信息数据", 310394),

    SAVE_REAR_APPROVE_LOG_CMD("SaveRearApproveLogCmd", "记录后置处理日志", 187953),
    SAVE_APPROVE_LOG_CMD("SaveApproveLogCmd", "保存流程提交日志", 187954),
    GET_TARGET_NODE_INFO_CMD("GetTargetNodeInfoCmd", "获取指定节点对象", 310395),
    SET_NEXT_NODE_INFO_CMD("SetNextNodeInfoCmd", "添加下一出口、节点、节点操作者到流转对象", 187957),
    JUDGE_FLOW_LOG_CMD("JudgeFlowLogCmd", "节点审批人是否批准过判断", 187958),
    INIT_AUTO_APPROVE_DATA_CMD("InitAutoApproveDataCmd", "初始化自动批准对象到流转上下文对象", 187959),
    GET_INTERVENTION_NODE_INFO_CMD("GetInterventionNodeInfoCmd", "获取干预节点操作者信息", 310479),
    FINISH_TODO_GET_FORK_END_CMD("FinishTodoGetForkEndCmd", "结束本人处理，获取对应分叉合并节点", 187961),
    PARSE_NODE_ADD_OPERATOR_DATA_CMD("ParseNodeAddOperatorDataCmd", "提交确认时添加的人员、部门、分部等解析成具体的人员", 187962),
    JUDGE_EDIT_FIELD_CMD("JudgeEditFieldCmd", "自动处理可编辑字段校验", 310405),
    REQUEST_VOTE_RESULT_REMIND_CMD("RequestVoteResultRemindCmd", "流程提交后通知投票人提交结果", 187964),
    CALCULATE_REAR_APPROVE_CMD("CalculateRearApproveCmd", "后置处理判断", 310416),
    GET_SELECT_FLOW_NODE_INFO_CMD("GetSelectFlowNodeInfoCmd", "指定流转节点操作者解析", 310384),
    GET_END_NODE_CMD("GetEndNodeCmd", "获取流程归档节点", 187967),
    INSERT_OPERATE_CMD("InsertOperateCmd", "插入操作者", 187968),
    INIT_SELECT_FLOW_FORK_INFO_CMD("InitSelectFlowForkInfoCmd", "指定流转初始化分叉数据", 187970),
    CODE_BUILD_CMD("CodeBuildCmd", "系统生成编号", 187971),
    GET_SUPER_CIRCULAR_APPROVAL_OPERATOR_CMD("GetSuperCircularApprovalOperatorCmd", "获取上级循环审批操作者", 187977),
    JUDGE_NEED_CALCULATE_REAR_FLOW_CMD("JudgeNeedCalculateRearFlowCmd", "流程提交判断是否要重新生成后置数据", 187978),
    GET_REJECT_NODE_BY_STEP_CMD("GetRejectNodeByStepCmd", "计算流程逐级退回节点", 187979),
    HANDLE_REJECT_APPLY_DATA_CMD("HandleRejectApplyDataCmd", "流程干预，处理退回申请信息", 187980),
    CREATE_REQUEST_LOAD_BASE_DATA_CMD("CreateRequestLoadBaseDataCmd", "新建流程加载基础数据", 187981),
    SAVE_REQUEST_LOG_CMD("SaveRequestLogCmd", "保存签字意见", 310321),
    VERIFY_USER_CREATE_AUTHORITY_CMD("VerifyUserCreateAuthorityCmd", "校验是否有流程创建权限", 187983),
    JUDGE_SMART_APPROVAL_CMD("JudgeSmartApprovalCmd", "判断是否有智能审批", 187984),
    REQUEST_REJECT_REMIND_CMD("RequestRejectRemindCmd", "流程退回提醒", 97372),
    VERIFY_REJECT_AUTHORITY_CMD("VerifyRejectAuthorityCmd", "流程退回权限校验", 310396),
    CALCULATE_REAR_APPROVE_LOG_CMD("CalculateRearApproveLogCmd", "计算后置流转记录", 187986),
    UPDATE_CURRENT_NODE_CMD("UpdateCurrentNodeCmd", "更新当前节点数据", 310459),
    NODE_EXCEPTION_HANDLE_CMD("NodeExceptionHandleCmd", "节点异常处理", 278781),
    GET_FLOW_RESULT_CMD("GetFlowResultCmd", "生成流程流转结果", 310400),
    /**
     * This class-name string is used as written, and lookups must match it exactly. It shares
     * label id 187921 and its default name with COMPENSATE_REAR_FLOW_NODES_CMD.
     */
    ROLL_BACK_REAR_COMPENSATE_NODE_CMD("RollBackRaerCompensateNodeCmd", "后置审批节点补偿", 187921),
    UPDATE_OPERATE_CMD("UpdateOperateCmd", "更新操作者数据", 187990),
    UPDATE_SPECIAL_DATA_CMD("UpdateSpecialDataCmd", "更新其他表数据", 187991),
    INIT_PARENT_FORK_INFO_CMD("InitParentForkInfoCmd", "初始化父分叉信息", 187992),
    CODE_REPLACE_CMD("CodeReplaceCmd", "流程编号中表单字段值替换", 187993),
    GET_NODE_OPERATE_CMD("GetNodeOperateCmd", "计算操作者", 310029),
    CALC_COMPLETE_CURRENT_NODE_CMD("CalcCompleteCurrentNodeCmd", "计算已完成的节点", 310401),
    UPDATE_REQUEST_INFO_CMD("UpdateRequestInfoCmd", "更新流程实例信息", 310402),
    CALCULATE_NODE_START_CONDITION_CMD("CalculateNodeStartConditionCmd", "计算节点启动条件", 187997),
    OPERATOR_FILTER_CMD("OperatorFilterCmd", "节点操作者过滤器", 187998),
    CALCULATE_REJECT_REMIND_RECEIVER_CMD("CalculateRejectRemindReceiverCmd", "计算流程退回提醒接收人", 310403),
    AGREE_REJECT_APPLY_CMD("AgreeRejectApplyCmd", "同意退回申请", 80113),
    INIT_FLOW_INFO_CMD("InitFlowInfoCmd", "添加流转信息到流转上下文对象", 188000),
    CREATE_TRANS_BEFORE_GET_DATA_CMD("CreateTransBeforeGetDataCmd", "事务开启前数据查询", 310254),
    ADD_FIND_OPERATOR_LOG_CMD("AddFindOperatorLogCmd", "添加找人日志", 310263),
    /**
     * From here on, constant names are identical to their class-name strings, so name() and
     * getClazz() return the same text for these entries.
     */
    VerifyBatchInterventionRemarkCmd("VerifyBatchInterventionRemarkCmd", "批量干预意见必填校验", 310386),
    JudgeFlowPointCmd("JudgeFlowPointCmd", "自动处理流程要点数据必填校验", 310406),
    JudgeMustFieldCmd("JudgeMustFieldCmd", "自动处理必填字段校验", 310407),
    JudgeTargetNodeHookCmd("JudgeTargetNodeHookCmd", "校验二开口子中的目标节点是否允许自动处理", 310408),
    CalcOtherNodeAutoHandleCmd("CalcOtherNodeAutoHandleCmd", "计算多节点自动批准",  310409),
    JudgeAutoSelectFlowCmd("JudgeAutoSelectFlowCmd", "自动处理指定流转校验", 310410),
    JudgeFreeNodeCmd("JudgeFreeNodeCmd", "判断加签回到本节点是否允许自动处理校验", 310411),
    VerifyRejectSubmitTypeCmd("VerifyRejectSubmitTypeCmd", "校验退回接收人提交方式", 310433),
    RequestOperateCompeteSignCmd("RequestOperateCompeteSignCmd", "流程竞签", 310460),
    VerifyPrivacyAgreementCmd("VerifyPrivacyAgreementCmd", "校验是否需要签署隐私协议", 310461),
    CustomGetNodeOperateCmd("CustomGetNodeOperateCmd", "二开自定义找人逻辑", 310462),
    GetRejectOperatorCmd("GetRejectOperatorCmd", "获取退回操作者", 310463),
    CustomOverwriteNodeOperateCmd("CustomOverwriteNodeOperateCmd", "二开自定义复写节点操作者", 310464),
    OperatorResignCmd("OperatorResignCmd", "人员离职处理", 310465),
    ParalleleShuntUpdateFlowStatusCmd("ParalleleShuntUpdateFlowStatusCmd", "并行分流更新流程状态", 310468),
    FlowTransBeforeGetDataCmd("FlowTransBeforeGetDataCmd", "事务前数据查询", 310469),
    HandleFreeFlowParallelInfoCmd("HandleFreeFlowParallelInfoCmd", "处理并行分流加签流转相关信息", 310470),
    HandleAutoApproveReqeustLogCmd("HandleAutoApproveReqeustLogCmd", "自动批准意见相关处理", 310471),
    HandleCcSecretaryOperateCmd("HandleCcSecretaryOperateCmd", "抄送秘书逻辑-领导处理", 310472),
    CcToSecretaryCmd("CcToSecretaryCmd", "抄送秘书", 310473),
    SaveFlowPointCmd("SaveFlowPointCmd", "保存流程要点", 310474),
    HandleSelectFlowDataCmd("HandleSelectFlowDataCmd", "指定流转数据处理", 310475),
    CalRequestLimitTimeCmd("CalRequestLimitTimeCmd", "计算限时处理时间",  310476),
    LoadBaseDataCmd("LoadBaseDataCmd", "加载后置处理上下文对象", 312753),
    /**
     * NodeAddAction, CustomFlowOperateListener and AddInOperateListener all carry label 102069, so
     * three different class-name strings display the same text.
     */
    NodeAddAction("NodeAddAction", "节点附加操作", 102069),
    LinkAddAction("LinkAddAction", "出口附加操作", 217691),
    AddActionLoadContext("AddActionLoadContext", "附加操作加载上下文信息", 311443),
    /**
     * These three entries use lower-case strings that do not end in Cmd, and they share label
     * 58063 and one default name. A lookup of "CodeBuildCmd" matches CODE_BUILD_CMD, not
     * codeBuild, because equals is case-sensitive.
     */
    codeBuild("codeBuild", "生成编号", 58063),
    codeReplace("codeReplace", "生成编号", 58063),
    codeMarkInit("codeMarkInit", "生成编号", 58063),
    /**
     * The remaining entries name listeners. They are resolved the same way as the command entries.
     */
    NewFlowRequestListBuildDataListener("NewFlowRequestListBuildDataListener", "新建流程列表数据构建", 310283),
    BridgeSyncHandleListener("BridgeSyncHandleListener", "sdk钩子事件触发", 310284),
    CustomFlowOperateListener("CustomFlowOperateListener", "节点附加操作", 102069),
    AddInOperateListener("AddInOperateListener", "节点附加操作", 102069),
    BridgeMsgListener("BridgeMsgListener", "sdk服务模式消息发送", 310322),
    CheckSecValidityListener("CheckSecValidityListener", "校验保密期限", 310323),
    DoUpdateMarkFlowFlagListener("DoUpdateMarkFlowFlagListener", "更新流程编号记录表", 310324),
    DraftOpinionListener("DraftOpinionListener", "保存拟签意见", 310325),
    InvoiceListener("InvoiceListener", "发票云逻辑处理", 310326),
    MainRequestCanFlowListener("MainRequestCanFlowListener", "主流程能否提交判断", 310327),
    ManagerFieldListener("ManagerFieldListener", "计算manager字段值", 310331),
    MsgListener("MsgListener", "给对应模块发送消息", 310333),
    NewFlowRequestListBuildESDataListener("NewFlowRequestListBuildESDataListener", "构建微搜数据", 310335),
    RequestBusinessListener("RequestBusinessListener", "第三方业务系统消息推送", 310337),
    RequestFlowPointListener("RequestFlowPointListener", "流程要点校验", 310339),
    RequestFlowSignatureListener("RequestFlowSignatureListener", "电子签章校验", 310341),
    RequestListSyncBuildDataListener("RequestListSyncBuildDataListener", "前置同步处理列表数据", 310811),
    RequestListBuildDataListener("RequestListBuildDataListener", "列表数据构建", 310342),
    RequestSyncFlowSendListener("RequestSyncFlowSendListener", "统一待办推送", 310343),
    RequestVerifyBeforeFlowListener("RequestVerifyBeforeFlowListener", "电子签校验", 310344),
    WfcDoubleHookListener("WfcDoubleHookListener", "流程流转二开埋点", 310345),
    WfcOperateHookListener("WfcOperateHookListener", "流程操作二开埋点", 310346),
    WfcOperateReceiveDoubleHookListener("WfcOperateReceiveDoubleHookListener", "流程操作接收人二开埋点", 310347),
    RequestCreateSendMsgListener("RequestCreateSendMsgListener", "统一待办推送流程创建监听", 312066),
    /**
     * The lone semicolon closes the constant list so the fields and methods below can follow.
     */
    ;





    /**
     * Simple class-name string used as the lookup key by getFlowStepName. It is assigned only in
     * the constructor and has no setter here.
     */
    private String clazz;
    /**
     * Default Chinese display text, passed as the last argument to SystemEnv.getHtmlLabelName.
     */
    private String name;
    /**
     * Numeric id passed to SystemEnv to pick a localized label. Ids can repeat across constants.
     */
    private int labelId;

    /**
     * Enum constructors are implicitly private, so these three values are fixed by the constant
     * list above and cannot be set elsewhere.
     */
    FlowStepEnum(String clazz, String name, int labelId) {
        this.clazz = clazz;
        this.name = name;
        this.labelId = labelId;
    }

    public String getClazz() {
        return clazz;
    }

    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }


    /**
     *根据className获取国际化name
     */
    public static String getFlowStepName(String clazz, WeaUser weaUser) {
        // A null class name returns null, and a null user returns the class name unchanged,
        // because the label call below needs the user's language id and tenant key.
        if (null == clazz || weaUser == null) {
            return clazz;
        }
        // The scan is linear over every constant, so each call costs up to one string comparison
        // per entry. Duplicate class-name strings resolve to the earliest declared one.
        for (FlowStepEnum item : values()) {
            // clazz is known to be non-null here, so calling equals on it cannot throw. Matching
            // is exact and case-sensitive, with no trimming.
            if (clazz.equals(item.getClazz())) {
                // For example, "SaveRequestCmd" matches SAVE_REQUEST_CMD, so SystemEnv is asked
                // for label 187905 with the user's language id, the user's tenant key and the
                // default name of SAVE_REQUEST_CMD.
                return SystemEnv.getHtmlLabelName(item.getLabelId(), weaUser.getLanguageId(), weaUser.getTenantKey(), item.getName());
            }
        }
        // An unknown class name, such as a step added elsewhere without a constant here, is
        // returned as given, so callers always receive a displayable string for non-null input.
        return clazz;
    }
}
