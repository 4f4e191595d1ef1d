/*
 * Holds a fixed table of permission entries for the workflow application's function permission
 * management. Each constant bundles a numeric id, a parent code, a module code, a sub code, a
 * label id and a Chinese description. The static lookup getPermissonCode scans the constants in
 * declaration order and returns the one whose id matches, so the id acts as the external key. The
 * codes and the other values are read through plain getters. Every value is set once by the
 * constructor, and nothing in the enum changes it afterwards.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 流程梳理应用，功能权限管理表，模块编码
 */
public enum WorkflowPermissionCode {

    /**工作流基本数据维护  -------------------      start       -------------------      */
    APPLYSET(1, "workflow", "workflow_apply", "workflow_apply.default", 118595, "应用设置查看权限"),

    /**
     * Ids do not follow declaration order. 14 and 58 to 60 come right after 11, and 12 and 13
     * follow them, so a new id must be checked against every constant in the enum, not just its
     * neighbours.
     */
    TYPESET(2, "workflow", "workflow_path_type", "workflow_path_type.default", 118602, "审批流类型查看权限"),

    PATH_MANAGE(3, "workflow", "workflow_path_manage", "path_manage_permission_code", 118597, "审批流查看权限"),

    /**
     * OPERATOR_RULE, DATA_RULE and PUBLIC_RULE share the parent code rule_base but differ in code,
     * so one parent code can span several modules.
     */
    OPERATOR_RULE(4, "rule_base", "rule_public_operator", "public_operator_permission_code", -1, "公共操作者规则权限"),

    DATA_RULE(5, "rule_base", "rule_datarule", "datarule_permission_code", -1, "数据规则权限"),

    PUBLIC_RULE(6, "rule_base", "rule_publicrule", "publicrule_permission_code", -1, "公共条件权限"),

    FORM_MANAGER(7, "workflow", "workflow_form_manager", "workflow_form_manager.default", -1, "表单管理权限"),

    FUNCTION_LIST(8, "function_base", "function_list", "function_permission_code", -1, "函数库，函数列表权限"),

    /**
     * Both monitor view entries and the monitor add, edit and delete entries further down use the
     * code workflow_monitor. Only the sub code tells them apart, so a search by code alone matches
     * many constants.
     */
    WORKFLOW_MONITOR_TYPE_SET_VIEW(9, "workflow", "workflow_monitor", "workflow_monitor_typesetting_permission_code", -1, "监控类型查看权限"),

    WORKFLOW_MONITOR_SET_VIEW(10, "workflow", "workflow_monitor", "workflow_monitor_setting_permission_code", -1, "监控设置查看权限"),

    WORKFLOW_REPORT(11, "workflow", "workflow_efficiency_report_share", "workflow_system_report_share_set", -1, "报表设置权限"),

    FUNCTION_FORMULA_LIST(14, "function_base", "function_formula", "formula_permission_code", -1, "函数库，公式列表权限"),

    /**
     * The numbers 48 and 49 are not used as ids by any constant, so getPermissonCode returns null
     * for them just as it does for ids outside 1 to 85.
     */
    WORKFLOW_REPORT_DEL(58, "workflow", "workflow_efficiency_report_share", "workflow_efficiency_report_share_del", -1, "报表设置权限-删除权限"),

    WORKFLOW_REPORT_SET_ADD(59, "workflow", "workflow_efficiency_report_share", "workflow_efficiency_report_share_add", -1, "报表设置权限-添加权限"),

    WORKFLOW_REPORT_SET_EDIT(60, "workflow", "workflow_efficiency_report_share", "workflow_efficiency_report_share_edit", -1, "报表设置权限-编辑权限"),

    WORKFLOW_CUSTOM_QUERY_TYPE_VIEW(12, "workflow", "workflow_customqueryset", "workflow_customqueryset_type", -1, "自定义查询种类查看权限"),

    WORKFLOW_CUSTOM_QUERY_SET_VIEW(13, "workflow", "workflow_customqueryset", "workflow_customqueryset_setdetail", -1, "自定义查询设置查看权限"),

    /**
     * WORKFLOW_BATCH_MAINTAIN is one of the few entries in this first block that passes a positive
     * label id instead of -1.
     */
    WORKFLOW_BATCH_MAINTAIN(15, "workflow", "workflow_batchmaintain", "workflow_batchmaintain_default", 118606, "批量维护权限"),

    WORKFLOW_MARKMENU_START(16, "markmenu", "markmenu_start", "markmenustart_permission_code", -1, "编号维护-起始编号权限"),

    WORKFLOW_MARKMENU_RESERVED(17, "markmenu", "markmenu_reserved", "markmenureserved_permission_code", -1, "编号维护-预留编号权限"),

    RISK_RULE(18, "rule_base", "rule_risk", "riskrule_permission_code", -1, "风险规则权限"),

    REVERSE_MAINTAIN(19, "workflow", "workflow_operator_reverse", "operator_reverse_code", -1, "反向维护权限"),

    //自定义报表设置权限
    WORKFLOW_REPORT_TYPE_SET(20, "workflow", "workflow_custom_report_type", "workflow_custom_report_type_permission", -1, "自定义报表种类权限"),
    /**
     * The add, edit and delete entries for custom report types reuse the code of
     * WORKFLOW_REPORT_TYPE_SET and differ only in sub code and id. The custom report and report
     * analysis share groups below follow the same pattern.
     */
    WORKFLOW_REPORT_TYPE_ADD(50, "workflow", "workflow_custom_report_type", "workflow_custom_report_type_add", -1, "自定义报表种类-新建权限"),
    WORKFLOW_REPORT_TYPE_EDIT(51, "workflow", "workflow_custom_report_type", "workflow_custom_report_type_edit", -1, "自定义报表种类-编辑权限"),
    WORKFLOW_REPORT_TYPE_DELETE(52, "workflow", "workflow_custom_report_type", "workflow_custom_report_type_delete", -1, "自定义报表种类-删除权限"),

    WORKFLOW_REPORT_SET(21, "workflow", "workflow_custom_report", "workflow_custom_report_permission", -1, "自定义报表设置权限"),
    WORKFLOW_REPORT_ADD(53, "workflow", "workflow_custom_report", "workflow_custom_report_add", -1, "自定义报表设置-新建权限"),
    WORKFLOW_REPORT_EDIT(54, "workflow", "workflow_custom_report", "workflow_custom_report_edit", -1, "自定义报表设置-编辑权限"),
    WORKFLOW_REPORT_DELETE(55, "workflow", "workflow_custom_report", "workflow_custom_report_delete", -1, "自定义报表设置-删除权限"),

    WORKFLOW_ANALY_REPORT(22, "workflow", "workflow_report_analyse_share", "workflow_report_analyse_share_permission", -1, "报表分析赋权设置权限"),
    WORKFLOW_ANALY_REPORT_ADD(56, "workflow", "workflow_report_analyse_share", "workflow_report_analyse_share_add", -1, "报表分析赋权设置-新建权限"),
    WORKFLOW_ANALY_REPORT_DELETE(57, "workflow", "workflow_report_analyse_share", "workflow_report_analyse_share_delete", -1, "报表分析赋权设置-删除权限"),

    /**工作流基本数据维护  -------------------      end       -------------------      */


    /**工作流基本数据维护-审批流管理  -------------------      start       -------------------      */
    PATH_MANAGE_ADD(23, "workflow", "workflow_path_manage", "path_add_permission_code", 118598, "审批流新增权限"),
    /**
     * Each path manage action keeps the code workflow_path_manage from PATH_MANAGE and carries its
     * own positive label id, unlike most constants in the enum, which pass -1.
     */
    PATH_MANAGE_EDIT(24, "workflow", "workflow_path_manage", "path_edit_permission_code", 118599, "审批流修改权限"),
    PATH_MANAGE_DELETE(25, "workflow", "workflow_path_manage", "path_delete_permission_code", 118600, "审批流删除权限"),


    TYPESET_ADD(26, "workflow", "workflow_path_type", "workflow_pathType_add", 118601, "审批流类型新增权限"),
    TYPESET_EDIT(27, "workflow", "workflow_path_type", "workflow_pathType_edit", 118603, "审批流类型修改权限"),
    TYPESET_DELETE(28, "workflow", "workflow_path_type", "workflow_pathType_delete", 118604, "审批流类型删除权限"),

    APPLYSET_EDIT(29, "workflow", "workflow_apply", "workflow_apply_edit", 118596, "应用设置编辑权限"),
    /**工作流基本数据维护-审批流管理  -------------------      end       -------------------      */


    /**公共条件 -----------------------------      start                -----------------------------------*/
    PUBLIC_RULE_ADD(30, "rule_base", "rule_publicrule", "publicrule_permission_add", -1, "公共条件新增权限"),
    PUBLIC_RULE_EDIT(31, "rule_base", "rule_publicrule", "publicrule_permission_edit", -1, "公共条件修改权限"),
    PUBLIC_RULE_DELETE(32, "rule_base", "rule_publicrule", "publicrule_permission_delete", -1, "公共条件删除权限"),
    /**公共条件 -----------------------------      end                -----------------------------------*/

    /**
     * 流程监控
     */
    // 流程监控菜单显示
    WORKFLOW_MONITOR(33, "workflow", "workflow_monitor", "workflow_monitor_permission_code", -1, "流程监控权限"),
    // 动作流菜单显示
    RULE_ESB(34, "rule_base", "rule_esb", "esb_permission_code", -1, "动作流权限"),
    // 监控设置
    WORKFLOW_MONITOR_SET_ADD(35, "workflow", "workflow_monitor", "workflow_monitor_setting_permission_add", -1, "审批监控设置新增权限"),
    WORKFLOW_MONITOR_SET_EDIT(36, "workflow", "workflow_monitor", "workflow_monitor_setting_permission_edit", -1, "审批监控设置修改权限"),
    WORKFLOW_MONITOR_SET_DELETE(37, "workflow", "workflow_monitor", "workflow_monitor_setting_permission_delete", -1, "审批监控设置删除权限"),
    // 监控类型设置
    WORKFLOW_MONITOR_TYPE_SET_ADD(38, "workflow", "workflow_monitor", "workflow_monitor_typesetting_permission_code_add", -1, "审批监控类型设置新增权限"),
    WORKFLOW_MONITOR_TYPE_SET_EDIT(39, "workflow", "workflow_monitor", "workflow_monitor_typesetting_permission_code_edit", -1, "审批监控类型设置修改权限"),
    WORKFLOW_MONITOR_TYPE_SET_DELETE(40, "workflow", "workflow_monitor", "workflow_monitor_typesetting_permission_delete", -1, "审批监控类型设置删除权限"),


    /**工作流基本数据维护-自定义查询设置  -------------------      start       -------------------      */
    WORKFLOW_CUSTOM_QUERY_TYPE_ADD(41, "workflow", "workflow_customqueryset", "workflow_customqueryset_type_add", -1, "自定义查询种类新增权限"),
    WORKFLOW_CUSTOM_QUERY_TYPE_EDIT(42, "workflow", "workflow_customqueryset", "workflow_customqueryset_type_edit", -1, "自定义查询种类修改权限"),
    WORKFLOW_CUSTOM_QUERY_TYPE_DELETE(43, "workflow", "workflow_customqueryset", "workflow_customqueryset_type_delete", -1, "自定义查询种类删除权限"),
    /**
     * The type entries (41 to 43) and set entries (44 to 46) share the code
     * workflow_customqueryset with the view entries 12 and 13. The _type or _setdetail part of the
     * sub code marks which of the two pages an action belongs to.
     */
    WORKFLOW_CUSTOM_QUERY_SET_ADD(44, "workflow", "workflow_customqueryset", "workflow_customqueryset_setdetail_add", -1, "自定义查询设置新增权限"),
    WORKFLOW_CUSTOM_QUERY_SET_EDIT(45, "workflow", "workflow_customqueryset", "workflow_customqueryset_setdetail_edit", -1, "自定义查询设置修改权限"),
    WORKFLOW_CUSTOM_QUERY_SET_DELETE(46, "workflow", "workflow_customqueryset", "workflow_customqueryset_setdetail_delete", -1, "自定义查询设置删除权限"),

    /**工作流基本数据维护-自定义查询设置  -------------------      end       ---------------------   */

    /**智能流程控制 start **/
    SMART_PROCESS_SETTING(47, "workflow", "smartProcessSetting", "smart_process_setting_code", 139861, "智能审批维护权限"),
    /** end */

    /**
     * 审批数据回收站
     */
    APPROVE_RECYCLE_VIEW(82, "recycle", "approve_recycle_bin", "approve_recycle_view", -1, "审批数据查看权限"),
    /**
     * The three recycle entries share parent code recycle and code approve_recycle_bin and are
     * told apart only by sub code and id.
     */
    APPROVE_RECYCLE_REDUCE(83, "recycle", "approve_recycle_bin", "approve_recycle_reduce", -1, "审批数据还原权限"),
    APPROVE_RECYCLE_DEL(84, "recycle", "approve_recycle_bin", "approve_recycle_del", -1, "审批数据删除权限"),

    WORKFLOW_MENUSET(85, "workflow", "workflow_menuset", "workflow_menuset_permission", -1, "菜单设置权限"),

    /** 菜单迁移 start */
    SYSTEM_EXPORT(61, "systemei", "systemei_systemexport", "systemei_systemexport", -1, "系统迁出权限"),
    /**
     * SYSTEM_IMPORT, like SYSTEM_EXPORT, uses the same string for its code and its sub code.
     */
    SYSTEM_IMPORT(62, "systemei", "systemei_systemimport", "systemei_systemimport", -1, "系统迁入权限"),
    /**菜单迁移 end**/

    /** 查看流程引擎聚合信息**/
    ENGINE_COLLECT_SDKMODEULE_MENU(63, "workflow", "workflow_enginecollect", "view_enginecollect", -1, "查看流程引擎聚合菜单权限"),
    /**
     * DISSMISS is the only entry with the parent code hrm.
     */
    DISSMISS(64, "hrm", "dismiss", "dismiss_undo ", -1, "人力资源离职处理权限"),
    WORKFLOW_PAGESET(65, "workflow", "workflow_syspage", "workflow_syspage_def", -1, "页面设置权限"),
    WORKFLOW_MARKMENU_PUBLICMARK(66, "markmenu", "markmenu_publicmark", "markmenupublicmark_permission_code", -1, "编号维护-起始编号权限"),

    /**基础信息维护-流程测试  start**/
    WORKFLOW_TEST(67, "workflow", "workflow_test", "workflow_test_permission_code", -1, "流程测试权限"),
    /**基础信息维护-流程测试  end**/

    /**基础信息维护-权责表  start**/
    WORKFLOW_AUTHRESP(68, "authresp", "authresp", "authresp_setting", -1, "权责表权限"),
    /**基础信息维护-权责表  end**/

    /**基础信息维护-工作流管控  start**/
    WORKFLOW_AUTHORITY_CONTROL(69, "workflow", "workflow_path_manage", "authority_control_permission_code", 277170, "工作流管控权限"),
    /**基础信息维护-工作流管控  end**/

    /*基础信息维护-流程管理-免打扰流程管理权限**/
    WORKFLOW_NO_DISTURB_MANAGE(70, "workflow", "workflow_no_disturb_manage", "no_disturb_permission_code", 284200, "审批助手管理权限"),

    /*基础信息维护-流程管理-公用流转权限**/
    PUBLIC_FLOW(71, "workflow", "workflow_public_flow", "workflow_public_flow_code", 293046, "公用流转权限"),

    /* 流程要点 **/
    RULE_FLOWPOINT(72, "rule_base", "rule_flowpoint", "flowpoint_permission_code", -1, "流程要点权限"),
    //派单管理-派单记录
    ASSIGN_WORK(73, "workflow", "workflow_assignset", "assignwork_syspage_def", 299782, "派单管理权限"),
    //派单管理-派单设置
    ASSIGN_WORK_SET(74, "assignwork_set", "workflow_assignset_set", "assignwork_set_def", 319742, "派单设置权限"),
    //派单管理-派单规则设置
    ASSIGN_WORK_RULE(75, "assignwork_rule", "workflow_assignset_rule", "assignwork_rule_def", 319923, "自动派单规则设置权限"),
    //派单管理-派单日志查询
    ASSIGN_WORK_LOG(76, "assignwork_log", "workflow_assignset_log", "assignwork_log_def", 319925, "派单日志查询权限"),
    /**
     * WORKFLOW_ANALY_REPORT_EDIT is declared far from the other report analysis share entries but
     * shares their code workflow_report_analyse_share, so grouping has to go by code, not by
     * position in the enum.
     */
    WORKFLOW_ANALY_REPORT_EDIT(77, "workflow", "workflow_report_analyse_share", "workflow_report_analyse_share_edit", -1, "报表分析赋权设置-编辑权限"),
    //派单管理-派单对象查询
    ASSIGN_WORK_USERRULEINFO(78, "assignwork_userruleinfo", "workflow_assignset_userruleinfo", "assignwork_userruleinfo_def", 319924, "自动派单对象查询权限"),
    ASSIGN_WORK_APPLYSET(79, "assignwork_applyset", "workflow_assignset_applyset", "assignwork_applyset_def", 319926, "派单应用设置查看权限"),
    /**
     * REV_MAINT uses the code workflow_rev_maint, which differs from the workflow_operator_reverse
     * of REVERSE_MAINTAIN, so the two never match the same code.
     */
    REV_MAINT(80, "workflow", "workflow_rev_maint", "revmaint_code", 316463, "组织对象关联查询"),
    /**
     * The edit entry keeps the parent code assignwork_applyset of ASSIGN_WORK_APPLYSET but has a
     * code of its own, unlike the other edit entries, which reuse the code of their view entry.
     */
    ASSIGN_WORK_APPLYSET_EDIT(81, "assignwork_applyset", "workflow_assignset_applyset_edit", "assignwork_applyset_edit", 319927, "派单应用设置编辑权限"),
    /**
     * The semicolon ends the constant list, and new constants go above it. Each one needs an id no
     * other constant uses, because getPermissonCode returns the first match in declaration order
     * and a later duplicate could never be found.
     */
    ;
    /**
     * Used only as the lookup key in getPermissonCode.
     */
    private int id;

    /**
     * Top-level grouping code that many constants share, for example workflow, rule_base, markmenu
     * or recycle.
     */
    private String parentCode;

    /**
     * Module code, repeated across the view, add, edit and delete entries of one module.
     */
    private String code;

    /**
     * Action-level code that separates entries sharing one module code.
     */
    private String subCode;

    /**
     * Label id, passed as -1 by most constants and as a positive number by the rest, and returned
     * unchanged by getLableId.
     */
    private int lableId;

    /**
     * Chinese description, returned as given by getDesc.
     */
    private String desc;

    public int getLableId() {
        return lableId;
    }

    public String getDesc() {
        return desc;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getSubCode() {
        return subCode;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * Enum constructors are implicitly private, so the 83 constants above are the only instances.
     * Each argument is stored as given, with no checks for null, blank or duplicate values.
     */
    WorkflowPermissionCode(int id, String parentCode, String code, String subCode, int lableId, String desc) {
        this.id = id;
        this.parentCode = parentCode;
        this.code = code;
        this.subCode = subCode;
        this.lableId = lableId;
        this.desc = desc;
    }

    /**
     * Does a linear scan over values(), which returns a fresh copy of the constant array on each
     * call, so every lookup allocates and makes up to 83 comparisons. For example,
     * getPermissonCode(14) checks APPLYSET through WORKFLOW_REPORT (ids 1 to 11) and returns
     * FUNCTION_FORMULA_LIST, the twelfth constant.
     */
    public static WorkflowPermissionCode getPermissonCode(int id) {
        for (WorkflowPermissionCode item : WorkflowPermissionCode.values()) {
            // Ids are compared as primitives with ==. No two constants share an id, so the first
            // match is also the only match.
            if (item.getId() == id) {
                return item;
            }
        }
        // Any id no constant carries, for example 0 or 86, gives null. Callers must check the
        // result before using it.
        return null;
    }


}
