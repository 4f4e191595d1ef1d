/*
 * Defines the sub-categories of workflow configuration log entries. Each constant carries an
 * integer code, the WfpLogType group it belongs to (PATH or NODE), a display name and a numeric
 * labelId. Callers holding a stored integer code turn it back into a constant through
 * getWfpLogSmallType. That method scans every constant in declaration order and returns the first
 * whose code matches, or null when none does. Codes are neither declared in ascending order nor
 * all distinct, so scan order decides which constant a shared code resolves to.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * @Description: 流程的日志小类型
 */
public enum WfpLogSmallType {
    /**
     * Negative codes sit outside the 0-based settings range. ET_TRANSFER_PATH_LOG and
     * ET_TRANSFER_NODE_LOG below both use -99, so getWfpLogSmallType(-99) always yields
     * ET_TRANSFER_PATH_LOG, the earlier one. The NODE variant can only be used by naming the
     * constant directly.
     */
    ET_TRANSFER_PATH_DATERULE(-111,WfpLogType.PATH, "迁移的规则日志", 210753),
    ET_TRANSFER_PATH_LOG(-99,WfpLogType.PATH, "迁移的路径日志", 210754),
    ET_TRANSFER_NODE_LOG(-99,WfpLogType.NODE, "迁移的节点日志", 210755),

    /**
     * Codes 0 through 29 are all PATH-group settings. labelId is not unique across the enum:
     * PATH_BASE, NODE_BASE and APPLY_BASESET all carry 65942. An entry must therefore be
     * identified by its type code, not its labelId.
     */
    PATH_BASE(0, WfpLogType.PATH, "基础设置", 65942),
    PATH_AUTH(1, WfpLogType.PATH, "权限设置", 56627),
    PATH_REMIND(2, WfpLogType.PATH, "提醒设置", 56628),
    PATH_SUBMIT(3, WfpLogType.PATH, "审批提交设置", 56629),
    PATH_FUNCTION_TITLE(4, WfpLogType.PATH, "标题设置", 59187),
    PATH_FUNCTION_HISTORY(5, WfpLogType.PATH, "历史申请设置", 14706),
    PATH_FUNCTION_AUTO(6, WfpLogType.PATH, "自动处理设置", 67349),
    PATH_FUNCTION_OTHER(7, WfpLogType.PATH, "其他设置", 56310),
    PATH_ADVANCED_MARKSET(8, WfpLogType.PATH, "流程编号", 58253),
    PATH_ADVANCED_DATARULE(9, WfpLogType.PATH, "触发规则", 58969),
    PATH_ADVANCED_PLAN(10, WfpLogType.PATH, "定时触发流程", 65847),
    PATH_ADVANCED_SUBWF(11, WfpLogType.PATH, "子流程", 33776),
    PATH_ADVANCED_RETRACTMANAGER(12, WfpLogType.PATH, "撤回管理", 62888),
    PATH_ADVANCED_BACK(13, WfpLogType.PATH, "强制收回/结束管理", 67350),
    PATH_TYPE(14, WfpLogType.PATH, "类型设置", 59329),
    APPLYSET(15, WfpLogType.PATH, "应用设置", 59892),
    PATH_SHARE_CONFIG(16, WfpLogType.PATH, "共享设置", 73115),
    CUSTOM_LEVEL(17, WfpLogType.PATH, "紧急程度设置", 86397),
    PATH_FORWARD_SET(18, WfpLogType.PATH, "转发设置", 83921),
    PATH_TITLE_CUSTOM_LEVEL(19, WfpLogType.PATH, "标题紧急程度设置", 87505),
    PATH_SHARE_SYS_FIELD_PERMISSION(20, WfpLogType.PATH, "系统字段权限设置", 86465),
    PATH_COMMENT_SET(21, WfpLogType.PATH, "评论设置", 94474),
    PATH_SIGN_SET(22, WfpLogType.PATH, "签字意见设置", 57448),
    PATH_DOCSHARE_SET(23,WfpLogType.PATH,"文档/附件权限设置", 246839),
    PATH_ADVANCED_ENCRYPT(24, WfpLogType.PATH,"加密分享设置", 253308),
    PATH_ENCRYPT(25, WfpLogType.PATH,"加密分享/导出设置", 253318),
    PATH_FILE_SET(26,WfpLogType.PATH,"附件设置", 56630),
    PATH_RELATE_SET(27, WfpLogType.PATH,"详情页关联事项设置", 152905),
    PATH_STAGE_SET(28, WfpLogType.PATH,"流程阶段设置", 155968),
    PATH_RESOURCE_SHARE_SET(29, WfpLogType.PATH,"关联事项赋权设置 ", 173954),

    /**
     * Codes 100 through 110 are all NODE-group. From 111 onward PATH and NODE constants are
     * interleaved, so the group must be read from belongType rather than inferred from the code
     * range.
     */
    NODE_BASE(100, WfpLogType.NODE, "基础设置", 65942),
    NODE_MENU(101, WfpLogType.NODE, "菜单设置", 67351),
    NODE_EMPTYHANDLE(102, WfpLogType.NODE, "异常处理设置", 58056),
    NODE_LINK(103, WfpLogType.NODE, "出口设置", 12680),
    NODE_TITLE(104, WfpLogType.NODE, "标题设置", 59187),
    NODE_SIGN(105, WfpLogType.NODE, "签字意见设置", 57448),
    NODE_VOTE(106, WfpLogType.NODE, "投票设置", 64944),
    NODE_TACKBACK(107, WfpLogType.NODE, "强制收回设置", 64915),
    NODE_ADDSTEP(108, WfpLogType.NODE, "加签设置", 58068),
    NODE_DELETE(109, WfpLogType.NODE, "删除设置", 64914),
    NODE_REJECT(110,WfpLogType.NODE,"退回设置", 58127),

    PATH_ADD(111, WfpLogType.PATH, "新增工作流", 117486),
    PATH(112, WfpLogType.PATH, "工作流", 56199),
    /**
     * Shares name and labelId with PATH_AUTH (code 1), so the two are told apart only by code, 113
     * versus 1.
     */
    PATH_AUTH_SET(113,WfpLogType.PATH,"权限设置", 56627),
    PUBLIC_OPERATOR_RULE(114,WfpLogType.PATH,"公共操作者规则", 62871),
    NODE_MERGE(115, WfpLogType.NODE, "合并设置", 67352),
    NODE_FIELD_PERMISSION(116,WfpLogType.NODE,"节点字段权限设置", 74438),
    PATH_SHARE_PERMISSION(117, WfpLogType.PATH,"共享人字段权限设置", 56370),
    NODE_ADVANCED_BACK(118, WfpLogType.NODE, "强制收回/结束管理", 67350),
    NODE_OVERTIME(119, WfpLogType.NODE, "超时设置", 57453),
    NODE_OVERTIME_REMIND(120, WfpLogType.NODE, "超时提醒设置", 62304),
    NODE_OPERATORGROUP(121, WfpLogType.NODE, "操作组", 65297),
    NODE_SUBWF(122, WfpLogType.NODE, "子流程设置", 53774),
    NODE_OVERTIME_REMIND_PERSON(123, WfpLogType.NODE, "超时提醒人设置", 79546),
    NODELINK_RULE(124, WfpLogType.NODE, "规则设置", 64996),
    NODE_SYS_FIELD_PERMISSION(125, WfpLogType.NODE, "系统字段权限设置", 86465),
    PATH_FUNCTION_FORM_LOG(126, WfpLogType.PATH, "表单日志", 58833),
    NODE_FORWARD_SET(127, WfpLogType.NODE, "转发设置", 83921),
    NODE_CIRCULATE_SET(128, WfpLogType.NODE, "传阅设置", 85563),
    NODE_CONSULT_SET(129, WfpLogType.NODE, "意见征询设置", 85764),
    NODE_TURNTODO_SET(130, WfpLogType.NODE,"转办设置", 86553),
    BATCH_SUBMIT_SET(131,WfpLogType.PATH,"批量提交设置", 56315),
    NODE_FORWARD_RECEIVER_SET(132,WfpLogType.NODE,"转发接收人范围设置", 87866),
    NODE_CIRCULATE_RECEIVER_SET(133,WfpLogType.NODE,"传阅接收人范围设置", 87867),
    NODE_CONSULT_RECEIVER_SET(134,WfpLogType.NODE,"意见征询接收人范围设置", 87868),
    NODE_TURNTODO_RECEIVER_SET(135,WfpLogType.NODE,"转办接收人范围设置", 87869),
    NODE_ASSIGN_FLOW_RECEIVER_SET(136,WfpLogType.NODE,"指定流转接收人范围设置", 87870),
    NODE_ASSIGN_FLOW_ALONE_RECEIVER_SET(137,WfpLogType.NODE,"指定流转目标节点接收人范围单独设置", 87871),
    NODE_ASSIGN_FLOW_SET(138,WfpLogType.NODE,"指定流转设置",87872),
    IMPORT_APPROVAL_SET(139,WfpLogType.PATH,"导入流程设置", 93241),
    DISPLAY_LAYOUT_SET(140,WfpLogType.NODE,"显示布局设置", 94348),
    WFP_AFTER_SUBMIT_CONFIG(141,WfpLogType.PATH,"提交流程后显示内容默认设置", 97241),
    WFP_FLOWPAGE_TABCONFIG(142,WfpLogType.PATH,"流程详情页页签设置", 97558),
    PUBLIC_RULE(143,WfpLogType.PATH,"公共条件规则", 90635),
    RULE_VALUEMAP(144,WfpLogType.PATH,"规则字段映射", 99367),
    ADD_ACTION(145,WfpLogType.NODE,"附加操作", 102070),

    CHART(146,WfpLogType.PATH,"流程图", 20416),

    WFP_TODOC(150, WfpLogType.PATH, "流程存为文档", 101545),

    APPLYSET_GLOBALMENU(151, WfpLogType.PATH, "操作菜单设置", 65348),

    BATCH_MAINTAIN_PATH(155, WfpLogType.PATH, "工作流设置", 59638),
    BATCH_MAINTAIN_NODE(156, WfpLogType.PATH, "节点设置", 57460),
    BATCH_MAINTAIN_OPER(157, WfpLogType.PATH, "操作者设置", 104697),

    /**
     * The group comes from the belongType argument, not the constant's prefix:
     * NODE_SUPERVISOR_OPERATOR here, like BATCH_MAINTAIN_NODE above, is filed under PATH. Code 147
     * is also declared out of numeric order. Lookup is a linear scan, so declaration order matters
     * only when codes collide.
     */
    NODE_SUPERVISOR_OPERATOR(147,WfpLogType.PATH,"督办者设置", 100929),
    NODE_CUSTOMMENU_CREATEFLOW(158,WfpLogType.NODE,"新建流程", 16884),
    NODE_CUSTOMMENU_CREATEMSG(159,WfpLogType.NODE,"新建短信", 103254),
    RISK_RULE(152,WfpLogType.PATH,"风险规则", 101546),

    NODE_FIELD_VERIFICATION(153, WfpLogType.NODE, "节点字段校验", 90539),
    NODE_SIGN_SHOW_SET(154, WfpLogType.NODE, "节点意见显示默认设置", 103523),
    NODE_ROBOTSET(160,WfpLogType.NODE,"机器人节点指令详细设置", 115241),
    NODE_FORMLOGRANGESET(161,WfpLogType.NODE,"表单日志查看范围设置", 152904),
    PATH_FUNCTION_EMAILAPPROVE(162,WfpLogType.PATH, "邮件审批设置", 106344),
    REVERSE_OPERATOR(163,WfpLogType.PATH, "反向维护", 110296),
    APPLY_HANS_SIGNATURE(164,WfpLogType.PATH, "手写签批设置", 115250),
    APPLY_ELEC_SIGNATURE(165,WfpLogType.PATH, "电子签名设置", 115260),
    APPLY_ORGFORMAT(166,WfpLogType.PATH, "组织字段显示设置", 115493),
    APPLY_TRANSFERSET(173,WfpLogType.PATH, "流转设置", 65943),
    APPLY_REJECTSET(174,WfpLogType.PATH, "退回设置", 58127),
    APPLY_BASESET(175,WfpLogType.PATH, "基础设置", 65942),
    APPLY_REMIND(176,WfpLogType.PATH, "提醒设置", 56628),

    NODE_SECONDVERIFY(167,WfpLogType.NODE, "二次验证及数据保护设置", 57452),
    APPLY_ENCRYPTSHARE(168,WfpLogType.PATH, "加密分享总开关", 253315),
    WFP_WATER_MARK_CONFIG(171,WfpLogType.PATH, "水印设置", 59279),
    APPLY_SIGNCOMMENTSET(169,WfpLogType.PATH, "意见及评论设置", 115311),
    APPLY_SIGNCOMMENTCOMPOSESET(170,WfpLogType.PATH, "审批意见/评论组成设置", 118263),
    WFP_PRINT_TEMPLATE_CONFIG(172, WfpLogType.PATH, "打印模板设置", 59096),
    APPLY_SECONDVERIFY(177, WfpLogType.PATH, "二次验证设置", 136084),
    WFP_SMART_RULESET(180, WfpLogType.PATH, "智能审批规则设置", 132434),
    WFP_SMART_CHOSE_RULESET(181, WfpLogType.PATH, "选择智能审批规则", 135256),
    WFP_SMART_CUSTOM_SET(206, WfpLogType.PATH, "用户自定义审批规则设置", 179892),
    WFP_APPLY_AFTER_SUBMIT_CONFIG(178, WfpLogType.PATH,"提交流程后显示内容默认设置", 97241),
    WFP_APPLY_MARGINSET(179, WfpLogType.PATH,"流程表单默认页边距设置", 117615),
    WFP_MINUS_OPERATOR(182, WfpLogType.PATH,"减审管理", 140183),
    WFP_ADD_OPERATOR(183, WfpLogType.PATH,"加审管理", 140780),

    WFP_REJECT_REASON_SET(184, WfpLogType.PATH,"退回原因设置", 144403),
    WFP_REJECT_REASON_OPTION(185, WfpLogType.PATH,"退回原因选项维护", 144404),
    WFP_SDKSHOW_SET(186, WfpLogType.PATH,"聚合设置", 154605),
    WFP_FLOWANALYSIS_SET(187, WfpLogType.PATH,"智能设置", 160185),
    WFP_APPLY_RELATEMATTER(190, WfpLogType.PATH,"关联事项默认设置", 248989),

    NODE_ASSIGN_FLOW_PARALLEL(191,WfpLogType.NODE,"指定流转并行分流设置",157547),


    PATH_ADVANCED_SUBWF_FIELDMAPPING(192, WfpLogType.PATH,"子流程赋值字段映射", 159664),
    WFP_APPLY_OPERATORREAD(194, WfpLogType.PATH,"操作者读取设置", 152147),

    WFP_APPLY_INTERVENE(193, WfpLogType.PATH,"干预设置", 158157),

    NODE_CUSTOMMENU_DOC_COMPARE(201, WfpLogType.NODE,"文档比对", 154508),

    NODE_ADVANCED_SUBWF_FIELDMAPPING(195, WfpLogType.NODE,"子流程汇总字段映射", 159665),

    /**
     * WFP_SIGNSTYLE_APPLYSCOPE_ADDORUPDATE, _DELETE and _CUSTOMADD share one name and labelId
     * (154496). Only their codes, 197, 198 and 200, separate them.
     */
    WFP_SIGNSTYLE_APPLYSCOPE_ADDORUPDATE(197, WfpLogType.PATH,"意见及评论区显示设置适用范围",154496),
    WFP_SIGNSTYLE_APPLYSCOPE_DELETE(198, WfpLogType.PATH,"意见及评论区显示设置适用范围",154496),

    WFP_SIGNSTYLE_TCONFIG(199, WfpLogType.PATH,"意见及评论区显示设置",154495),

    WFP_SIGNSTYLE_APPLYSCOPE_CUSTOMADD(200, WfpLogType.PATH,"意见及评论区显示设置适用范围",154496),
    WFP_APPLY_DRAFT_OPINION(202, WfpLogType.PATH,"拟签意见设置",177788),
    PATH_ADVANCED_DRAFT_OPINION(203, WfpLogType.PATH,"拟签意见设置",177788),
    PATH_ADVANCED_DRAFT_OPINION_WIDGET(204, WfpLogType.PATH,"拟签意见字段设置",177773),
    NODE_CUSTOMMENU_CUSTOM(205, WfpLogType.NODE,"自定义按钮设置", 64904),

    /**
     * VARIABLE_UPDATE and VARIABLE_ADDORDELETE likewise share name and labelId and differ only by
     * codes 208 and 209.
     */
    VARIABLE_UPDATE(208, WfpLogType.PATH,"通用变量", 184175),
    VARIABLE_ADDORDELETE(209, WfpLogType.PATH,"通用变量", 184175),
    VARIABLE_MAPPING(210, WfpLogType.PATH,"变量映射", 188268),
    APPLY_ASSIGNFLOWSET(218, WfpLogType.PATH,"指定流转设置",87872),

    PATH_AUTHRESP_SET(220, WfpLogType.PATH,"权责表设置",199356),

    APPLY_SIGNGROUP_MOULD(221, WfpLogType.PATH,"意见分组模板",206777),

    APPLY_SIGNGROUP_GROUP(222, WfpLogType.PATH,"显示内容模板",206778),
    PATH_PUBLIC_INFO(207, WfpLogType.PATH, "公用信息", 185450),

    PUBLIC_FLOW_SEGMENT(219, WfpLogType.PATH, "公用流转片段设置", 256432),

    APPLY_ENTRUST_SET(223, WfpLogType.PATH,"委托设置",28980),
    PATH_FUNCTION_PARALLELSHUNT(224, WfpLogType.PATH,"并行分流设置",541341),

    EXTERNAL_FORM(225, WfpLogType.PATH,"外部表单设置",220412),
    EXTERNAL_SYSTEM(226, WfpLogType.PATH,"外部系统集成设置",219260),
    /**
     * Uses -1 for both code and labelId. getWfpLogSmallType(-1) returns this constant like any
     * other match, so -1 cannot stand for "not found"; absence is signalled only by null.
     */
    EXTERNAL_FORM_DISPLAY(-1, WfpLogType.PATH,"废弃",-1),

    PATH_FUNCTION_LIMIT_RECEIVER(228, WfpLogType.PATH, "接收人数量限制设置",217067),
    APPLY_LIMIT_RECEIVER(229, WfpLogType.PATH, "接收人数量限制默认设置",217135),

    PATH_CHANGE_FORM(230, WfpLogType.PATH,"对应表单",53779),
    APPLY_OPERATION_CUSTOM_SET(231, WfpLogType.PATH,"意见类型自定义设置",274972),

    APPLY_OPERCAL_SET(232, WfpLogType.PATH,"流程操作耗时计算方式设置",222553),

    APPLY_CCCOMMENT_SET(233, WfpLogType.PATH,"意见显示方式设置",247322),

    APPLYSET_GLOBALMENU_EXT(234, WfpLogType.PATH, "操作菜单隐藏设置", 257405),

    RELATE_FORM_RANGE_SET(235, WfpLogType.PATH,"关联表单设置", 226184),

    APPLYSET_RIGHTMENU_EXT(236, WfpLogType.PATH, "右键操作菜单设置", 233139),
    /**
     * The mixed-case identifier must be written exactly as declared, because enum constant names
     * and valueOf lookups are case-sensitive.
     */
    LiMIT_TIME_APPROVE_REMIND(238, WfpLogType.PATH,"限时办理提醒设置",241583),
    WFP_BASE_TIMERTASK(237, WfpLogType.PATH,"统一入口进行定时启用/停用",235522),
    WORKFLOW_LIMITTIMESET(239, WfpLogType.PATH,"限时办理设置",236993),
    LIMIT_TIME_REMIND_PERSON(240, WfpLogType.PATH,"限时办理提醒人设置",236999),
    WORKFLOW_MODIFY_COMMENT(241, WfpLogType.PATH,"修改意见管理设置",242444),
    WFP_SMART_UPDATETABLE(242, WfpLogType.PATH,"节点可修改表单内容时禁止智能审批",244006),
    WFP_SMART_REMARKSHOW(243, WfpLogType.PATH,"“规则校验结果显示在签字意见中”自定义设置",244695),

    NODE_WORKFLOW_MODIFY_COMMENT(244, WfpLogType.NODE, "修改意见管理设置", 242444),
    EXTERNAL_SYSTEM_TYPE(245, WfpLogType.PATH,"外部系统设置",262218),

    WFP_FORWARD_CIRCULATE_BACK_SET(246, WfpLogType.PATH,"转发/传阅收回设置",268038),

    WFP_APPLY_FORCE_END(247, WfpLogType.PATH,"强制结束设置",269572),
    NODE_ASSIGN_FLOW_ALONE_SET(248, WfpLogType.NODE,"指定流转-目标节点单独设置", 271376),

    WFP_APPLY_PATH_APPROVE(249, WfpLogType.PATH,"工作流生效审批设置",251011),
    /**
     * Last constant; the list ends at the semicolon on the next line. A new constant goes before
     * that semicolon and needs a code not already used, or getWfpLogSmallType will return the
     * earlier duplicate instead.
     */
    AUTHORITY_CONTROL(250, WfpLogType.PATH,"工作流管控",277900)
    ;


    /**
     * Integer code matched by getWfpLogSmallType. Declared values run from -111 to 250 with gaps.
     * The field is not final but is assigned only in the constructor.
     */
    private int type;

    /**
     * Path-level or node-level grouping, set per constant independently of the constant's name
     * prefix.
     */
    private WfpLogType belongType;
    private String name;
    /**
     * Numeric id stored beside the name. Several constants share the same value, so it cannot
     * serve as a lookup key.
     */
    private long labelId;

    /**
     * Runs once per constant when the enum class initialises. Each argument is stored as given,
     * with no check on range or uniqueness of type or labelId.
     */
    WfpLogSmallType(final int type, final WfpLogType belongType, final String name, long labelId){
        this.type = type;
        this.belongType = belongType;
        this.name = name;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getLabelId(){
        return labelId;
    }
    
    /**
     * Lets callers split entries into path and node groups without relying on code ranges, which
     * interleave from 111 onward.
     */
    public WfpLogType getBelongType(){
    	return belongType;
    }


    /**
     * 根据数字获取type
     */
    public static WfpLogSmallType getWfpLogSmallType(int type){
        // values() returns a fresh copy of the constants array on every call, so each lookup
        // allocates and then scans linearly. The first match in declaration order wins, which
        // decides the result for the shared -99 code.
        for(WfpLogSmallType wfpLogSmallType : WfpLogSmallType.values()){
            if(wfpLogSmallType.getType() == type){
                return wfpLogSmallType;
            }
        }
        // Reached for any code without a constant, e.g. 148, 149, 196 or 211, which fall in gaps.
        // Callers must null-check the result before calling its getters.
        return null;
    }

}
