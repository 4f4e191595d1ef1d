/*
 * Catalogues the failures that workflow request processing can report. Each constant carries a
 * numeric category code, a label id, a default Chinese message, an error code and a flag for
 * messages with placeholders. getExceptionDesc hands the label id and default text to SystemEnv to
 * produce the message shown to users. Codes group loosely by stage: 0–2 for request and locking,
 * 10–18 for loading base data, 30–33 for permissions, 40–48 for path and node checks, 60–65 for
 * flow calculation, 80–89 for saving, 90–93 for listeners and attached operations, and 100 upward
 * for other cases.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * Jackson writes each constant as a JSON object built from its getters (code, label, desc,
 * errorCode, needReplaceMsg, and exceptionDesc from the no-argument getExceptionDesc) instead of
 * as the constant name.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum RequestFlowExceptionTypeEnum {
    /**
     * Codes are not unique: 16 is shared by three constants, and 17, 30 and 40 by two each, so a
     * code alone cannot identify a constant. errorCode, counting up from 1200340 here, differs for
     * every constant.
     */
    REQUEST_PARAM_EXCEPTION(0, 66430, "请求参数异常", 1200340),
    CALL_SAPI_EXCEPTION(1, 66431, "调用SAPI接口异常", 1200341),
    TRY_LOCK_EXCEPTION(2, 66432, "同时提交人数过多，请稍后再提交！", 1200342),
    LOAD_BASE_DATA_EXCEPTION(10, 66433, "基础数据加载异常", 1200343),
    LOAD_BASE_DATA_WF_EXCEPTION(11, 66434, "加载路径异常", 1200344),
    LOAD_BASE_DATA_NODE_EXCEPTION(12, 66435, "未获取到节点对象", 1200345),
    LOAD_BASE_DATA_LINK_EXCEPTION(13, 66436, "未获得到节点出口对象", 1200346),
    REQUEST_INSTANCE_NOT_EXIST(14, 66437, "流程实例不存在", 1200347),
    REQUEST_INSTANCE_DELETED(15, 10862, "流程已删除", 1200348),
    LOAD_REJECT_APPLY_INFO_EXCEPTION(16, 66438, "加载退回申请信息异常", 1200349),
    LOAD_NODE_MENU_EXCEPTION(17, 66439, "未获取到节点操作菜单", 1200350),
    LOAD_MERGE_NODE_CONFIG_EXCEPTION(18, 66440, "未获取到合并节点设置信息", 1200351),
    /**
     * Same code, label and message as LOAD_REJECT_APPLY_INFO_EXCEPTION; only the name and
     * errorCode (1200352 versus 1200349) tell them apart.
     */
    REPEAT_REJECT_APPLY_INFO_EXCEPTION(16, 66438, "加载退回申请信息异常", 1200352),
    NEED_SHOW_SELECT_FLOW(16, 96471, "该审批需要进行指定流转操作", 1200353),
    CUSTOM_EXCEPTION_MSG(17, 66471, "接口异常，请联系管理员！", 1200354),
    NO_RIGHT_EXCEPTION(30, 66441, "无流程权限", 1200355),
    NO_REQUEST_OPERATE_PERMISSION(30, 66443, "无流程操作权限", 1200356),
    NO_REQUEST_CREATE_PERMISSION(31, 66444, "无流程创建权限", 1200357),
    NEED_HANDLE_REJECTAPPLY(32, 32427, "请处理退回申请", 1200358),
    REJECTAPPLY_PARAMS_EXCEPTION(33, 66445, "退回申请参数异常", 1200359),
    WFP_SET_EXCEPTION(40, 66446, "路径设置异常", 1200360),
    WFP_NODE_NOE_SET_SUBMIT_LINK(40, 122545, "当前节点未设置提交出口", 1200361),
    WFP_NODE_NO_SET_REJECT_LINK(41, 122546, "当前节点未设置退回出口", 1200362),
    CREATE_WF_STATUS_IS_TEST(42, 66449, "流程状态为测试", 1200363),
    CREATE_WF_STATUS_IS_INVALID(43, 270554, "流程状态为停用", 1200364),
    VALID_FORM_FIELD_DATA(44, 92022, "节点字段校验规则不合规，流程提交失败", 1200365),
    /**
     * VALID_FORM_FIELD_DATA and the three smart-approval constants share label 92022, while each
     * passes its own desc to SystemEnv.
     */
    SMART_APPROVAL_PROCESS_CONFIRM(46, 92022, "智能审批无法处理,需要您亲自审批", 1200366),
    SMART_APPROVAL_REKJECT_SUCCESS(47, 92022, "流程已退回", 1200367),
    SMART_APPROVAL_REKJECT_FAIL(48, 92022, "流程退回失败", 1200368),
    /**
     * Declared after codes 46–48, so ordinal() and values() order do not follow the numeric codes.
     */
    WFP_NODE_LINK_TIPS(45, 236986, "需确认流程提醒/出口提示信息", 1200369),
    CAL_CORE_DATA_EXCEPTION(60, 66451, "计算流转数据异常", 1200370),
    CAL_FLOW_TYPE_ERROR(61, 66452, "计算流程流转方式异常", 1200371),
    CAL_LINK_CONDITION_NOT_MET(62, 66453, "无符合条件的出口", 1200372),
    CAL_NODE_OPERATOR_CONDITION_NOT_MET(63, 66454, "节点无符合条件的操作者", 1200373),
    CAL_NODE_NOT_FOUND_OPERATOR(64, 66455, "节点未找到操作者", 1200374),
    CAL_NODE_NOT_FOUND_ERROR(65, 66456, "未计算到下一节点数据", 1200375),
    NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR(75, 65554, "流程提交失败，异常处理窗口未选择操作者", 1200376),
    MUST_PADDED_LINK_NOT_MEET_CONDITION(76, 66458, "必须通过出口不满足出口条件", 1200377),
    VERIFY_RULE_EXCEPTION(77, 76524, "条件校验异常", 1200378),
    LINK_NO_NEXT_NODE(78, 95899, "未找到下一个审批节点", 1200379),
    SAVE_FLOW_DATA_EXCEPTION(80, 66459, "流程流转数据保存报错", 1200380),
    INSERT_REQUEST_BASE_ERROR(81, 66460, "插入流程实例数据报错", 1200381),
    UPDATE_REQUEST_BASE_ERROR(82, 66461, "更新requestBase报错", 1200382),
    INSERT_REQUEST_OPERATE_ERROR(83, 66462, "插入操作者失败", 1200383),
    UPDATE_REQUEST_OPERATE_ERROR(84, 66463, "更新操作者状态数据失败", 1200384),
    SAVE_FREE_NODE_ERROR(85, 66464, "自由节点数据插入异常", 1200385),
    SAVE_NODE_ADD_OPERATOR_ERROR(86, 66465, "保存节点操作者失败", 1200386),
    SAVE_FORM_DATA_ERROR(87, 66466, "表单数据保存异常", 1200387),
    REPEAT_INSERT_REQUEST_BASE_ERROR(88, 88073, "流程数据重复插入！", 1200388),
    INSERT_REQUEST_LOG_ERROR(89, 151846, "签字意见保存失败", 1200389),
    EXE_LISTENER_EXCEPTION(90, 66467, "监听事件触发异常", 1200390),
    AFTER_NODE_OPERATE_EX_FAIL(91, 66468, "节点后附加操作执行失败", 1200391),
    BEFORE_NODE_OPERATE_EX_FAIL(92, 66469, "节点前附加操作执行失败", 1200392),
    LINK_OPERATE_EX_FAIL(93, 66470, "出口附加操作执行失败", 1200393),
    /**
     * Shares label 66471 and its message with CUSTOM_EXCEPTION_MSG, but has code 100 instead of
     * 17.
     */
    OTHER_EXCEPTION(100, 66471, "接口异常，请联系管理员！", 1200394),
    HAS_SUBFLOW_UN_ARCHIVE(101, 235046, "子流程未到达指定节点，主流程无法提交", 1200395),
    BATCH_SUBMIT_FAILED(102, 133875, "审批没有开启批量提交，或者没有在允许批量提交的范围内", 1200396),
    FLOW_STOP_OPERATE_NOT_ALLOWED(103, 154787, "该流程已停用，不允许操作", 1200397),
    REQUEST_ONLY_PC_CREATE(104, 161283, "该流程只能在PC端发起", 1200398),
    REQUEST_ONLY_MOBILE_CREATE(105, 161284, "该流程只能在移动端发起", 1200399),
    MUST_SIGN_NATURE_FAILED(106, 174362, "当前操作必须使用手写签批或者电子签名", 1200400),
    SEC_VALIDITY_REQUIRED(107, 219745, "保密期限必填", 1200401),
    RPC_EXCEPTION(108, 226494, "服务异常，请联系管理员！", 1200402),
    NODE_FLOWED_NO_REQUEST_PERMISSION(109, 227871, "流程已流转到下一节点，当前无操作权限", 1200403),
    REQUEST_NODE_OPERATOR_DONE(110, 231573, "流程已被节点操作者处理", 1200404),
    CURRENT_OPERATOR_REMARK_REQUIRED(111, 231760, "当前操作必须填写意见", 1200405),
    REQUEST_NAME_OVER_LENGTH(112, 252749, "流程标题超长，请检查标题设置", 1200406),
    CURRENT_NODE_HAS_UN_APPROVED(113, 246519, "当前节点有其余审批人未处理完成，暂时无法操作此按钮", 1200407),
    NODE_NOT_OPEN_SELECT_FLOW(114, 256007, "节点未开启指定流转", 1200408),
    VOTE_RESULT_REJECT_REASON_IS_REQUIRED(115, 256120, "投票结果为退回，退回原因必填", 1200409),
    FORK_MERGING_NEED_WAIT(116, 256183, "当前分叉有人正在提交合并，请稍后再试", 1200410),
    VOTE_RESULT_REJECT_NEED_SELELCT_NODE(117, 256331, "投票结果为退回，需要选择退回节点", 1200411),
    NEED_SELECT_THE_FLOW_MODE(118, 260750, "需手动选择流转方式", 1200412),
    INTERVENE_FINISH_ALL_BRANCH_NOT_ALLOWED(119, 264325, "不允许干预结束所有当前分支", 1200413),
    INTERVENE_FINISH_MUST_BRANCH_NOT_ALLOWED(120, 264326, "不允许干预结束必须通过分支", 1200414),
    ADD_SIGN_OPERATOR_IS_NULL(121, 264388, "加签节点操作者里人员实际为空，无法加签", 1200415),
    INTERVENE_NOT_ALLOWED_ADD_NON_CURRENT_FORK_NODE(122, 267383, "不允许干预新增非当前分叉节点", 1200416),
    NO_REQUEST_CREATE_PERMISSION_USER_DEPARTURE(123, 269690, "当前人员已离职，无流程创建权限", 1200417),
    INTERVENE_NOT_ALLOWED_AT_THIS_NODE(124, 277961, "不允许干预到此节点", 1200418),
    NOT_ENABLED_PARALLEL_INTERVENE_NOT_ALLOWED_ADD_THIS_NODE(125, 280361, "工作流未开启并行分流，不允许干预新增未完成分支节点", 1200419),
    INTERVENE_NOT_ALLOWED_ADD_THIS_NODE(126, 280362, "不允许干预新增此节点", 1200420),
    CUSTOM_ADD_ACTION_EX_FAIL(127, 280062, "附加操作执行失败", 1200421),
    NEED_PRIVACY_AGREEMENT(128, 280937, "需要签署隐私协议", 1200422),
    CREATE_TRY_LOCK_EXCEPTION(129, 287527, "流程重复创建，请刷新页面再试!", 1200423),
    NODE_EXCEPTION_HANDLE_WHILE(130, 289307, "流程提交失败，异常处理循环", 1200424),
    RPC_SYSTEM_IS_BUSY_TRY_LATER(131, 290014, "系统繁忙，请稍后重试", 1200425),
    RPC_TIMEOUT(132, 290015, "远程调用响应超时，请联系管理员", 1200426),
    RPC_NO_PROVIDER(133, 290016, "远程调用无提供者，请联系管理员", 1200427),
    RPC_COMMON_EXCEPTION(134, 290017, "远程调用异常，请联系管理员", 1200428),
    DB_NOT_ENOUGH_DIS_SPACE_INSERT_REQUEST_LOG_ERROR(135, 289881, "数据库磁盘空间不足，签字意见保存失败", 1200429),
    INTERVENE_NOT_ALLOWED_PICK_THIS_PRE_NODE(136, 286363, "不允许选择此干预前节点", 1200430),
    LOSE_AGENT_BACK_PERMISSION(137, 289308, "您已失去委托收回权限，无法收回", 1200431),
    NO_REQUEST_OPERATE_AUTH(138, 291107, "您已失去流程操作权限", 1200432),
    NODE_NOT_EXIST(139, 291432, "当前节点不存在，请联系管理员", 1200433),
    WORKFLOW_NOT_EXIST(140, 291433, "当前工作流不存在，请联系管理员", 1200434),
    BATCH_SUBMIT_SET_FAIL_WORKFLOW(141, 291671, "当前工作流未开启允许批量提交", 1200435),
    BATCH_SUBMIT_SET_FAIL_NODE(142, 291672, "当前节点不在批量提交启用节点范围内", 1200436),
    BATCH_SUBMIT_SET_FAIL_AUTH_TYPE(143, 291664, "当前身份类型不在允许批量提交的类型范围内", 1200437),
    NODE_EXCEPTION_HANDLE_ASSIGN_NODE_ERROR(144, 294958, "节点异常处理，提交至指定节点数据异常", 1200438),
    FLOW_TARGET_NODE_ERROR(145, 294809, "流转目标节点数据异常", 1200439),
    SUbREQUEST_CANNOT_DELETE(146, 300041, "该流程是主流程触发生成的子流程，禁止删除", 1200440),
    /**
     * This is the only constant built with needReplaceMsg set to true, and its desc carries a {0}
     * placeholder for a field name. errorCode jumps here from 1200440 to 1200445.
     */
    NO_MATCHING_OPERATOR_IN_THE_FIELD(147, 300869, "【{0}】字段中无符合的节点处理人", 1200445, true),
    SELECT_FLOW_NO_MATCHING_APPROVE(148, 300973, "指定流转，无符合的审批人", 1200446),
    HAS_DELAYSUBFLOW_UN_RTI(150, 319705, "存在延迟触发子流程任务未执行，主流程无法提交", 1200448),
    /**
     * This is the only constant with a negative code; its label and errorCode are both 0.
     */
    FLOW_ERROR_COMMON(-1, 0, "", 0),
    ;

    /**
     * Numeric category code; setCode can change it at runtime, on the single shared instance.
     */
    private int code;
    /**
     * Label id that getExceptionDesc passes to SystemEnv together with desc.
     */
    private int label;
    /**
     * Default Chinese text passed to SystemEnv alongside label; it may contain a {0} slot when
     * needReplaceMsg is set.
     */
    private String desc;
    /**
     * Has no setter, unlike code, label and desc, so it keeps its declared value. It is -1 when a
     * constant is built through the three-argument constructor.
     */
    private int errorCode;
    /**
     * 是否需要替换msg
     */
    private boolean needReplaceMsg;

    /**
     * Delegates to the four-argument constructor with errorCode -1, which leaves needReplaceMsg
     * false.
     */
    RequestFlowExceptionTypeEnum(int code, int label, String desc) {
        this(code, label, desc, -1);
    }

    /**
     * Does not assign needReplaceMsg, so it keeps the boolean default of false.
     */
    RequestFlowExceptionTypeEnum(int code, int label, String desc, int errorCode) {
        this.code = code;
        this.label = label;
        this.desc = desc;
        this.errorCode = errorCode;
    }

    RequestFlowExceptionTypeEnum(int code, int label, String desc, int errorCode, boolean needReplaceMsg) {
        this.code = code;
        this.label = label;
        this.desc = desc;
        this.errorCode = errorCode;
        this.needReplaceMsg = needReplaceMsg;
    }

    public int getCode() {
        return code;
    }
    public int getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    public int getErrorCode(){
        return errorCode;
    }


    /**
     * Each constant is one JVM-wide instance, so this changes the label, and the text
     * getExceptionDesc resolves, for every later caller of this constant.
     */
    public void setLabel(int label) {
        this.label = label;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Reads label and desc at call time, so earlier setLabel or setDesc calls are reflected in the
     * result. Language and tenant are passed through to SystemEnv unchanged.
     */
    public String getExceptionDesc(int languageId, String tenantKey) {
        return SystemEnv.getHtmlLabelName(label, languageId, tenantKey, desc);
    }

    /**
     * Same lookup without language or tenant arguments. SystemEnv decides which language and
     * tenant apply.
     */
    public String getExceptionDesc() {
        return SystemEnv.getHtmlLabelName(label, desc);
    }


    public boolean isNeedReplaceMsg() {
        return needReplaceMsg;
    }

    /**
     * Like the other setters, this alters the shared constant for every user in the JVM, not a
     * per-request copy.
     */
    public void setNeedReplaceMsg(boolean needReplaceMsg) {
        this.needReplaceMsg = needReplaceMsg;
    }
}
