/*
 * Lists the workflow configuration tables whose rows are overwritten from a new version, and pairs
 * each table name with a TableSortType category. getNewVersionTableCfgsByCondition selects
 * constants by category under an EffectRange mode. getTableCfgsByTableName maps a lowercase table
 * name back to its constant. Both methods walk values() in declaration order, so the order of the
 * constants sets the order of their results and decides which constant wins when two share a table
 * name. Every field has a public setter, so each constant is mutable state shared by all callers
 * in the JVM.
 */
package com.zalmevel.workflow.engine.version.constant.version;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要根据新版本信息用新表数据覆盖的所有表信息
 */
public enum NewVersionTableCfg {
    /**
     * Declaration order matters: values() returns the constants in this order, which becomes the
     * order of the lists built below, and the first match wins in the lookup by name.
     */
    MAIN_WF("wfp_base", TableSortType.MAIN),//工作流
    WFP_RELATEFORM("wfp_relateform", TableSortType.WORKFLOWFORM),// 关联表单配置
    WFP_CONTEXT("wfp_context",TableSortType.CONTEXT), //主代码
    MAIN_NODE("wfp_node",TableSortType.NODE), //流程节点
    MAIN_MENU("wfp_node_menu", TableSortType.FUNCTIONSET), //节点菜单
    /**
     * Shares the table wfp_auto_approve with WFP_AUTO_APPROVE, which is filed under FUNCTIONSET. A
     * lookup of wfp_auto_approve returns this constant because it is declared first. An INCLUDE or
     * EXCLUDE filter can keep one of the pair and drop the other.
     */
    WF_AUTO_APPROVE("wfp_auto_approve", TableSortType.AUTOCONFIG),// 节点自动审批设置
    WF_SHARE("wfp_share_config", TableSortType.SHARE), //分享明细
    WFP_LINK("wfp_link", TableSortType.NODE),// 流转关系
    WFP_NODE_FORM_RELATE("wfp_node_form_relate",TableSortType.FLOWSEETING),// 节点表单关系
    WFP_NODE_LAYOUT_RELATE("wfp_node_layout_relate",TableSortType.FLOWSEETING),// 节点布局关系
    WFP_SUBMIT_CONFIRM("wfp_submit_confirm",TableSortType.NODE),// 提交前确认设置
    WFP_AUTH("wfp_auth", TableSortType.BASESET),// 流程授权
    WFP_NODE_ADDSTEP("wfp_node_addstep",TableSortType.NODE), // 加签设置
    /**
     * Uses the same table name as WFP_NODE_REJECT below, and both are under NODE. A NODE filter
     * therefore returns wfp_node_reject twice, and the lookup by name always returns this
     * constant.
     */
    NODE_REJECT("wfp_node_reject",TableSortType.NODE), // 合并设置接口不同共用表
    NODE_MERGE("wfp_node_mergeconfig",TableSortType.NODE), // 合并设置不同共用表接口
    WFP_NODE_DELETESET("wfp_node_deleteset",TableSortType.NODE), // 流程删除设置
    WFP_NODE_EMPTYHANDLE("wfp_node_emptyhandle",TableSortType.NODE), // 流程空人处理
    WFP_NODE_FORWARD("wfp_node_forward",TableSortType.NODE), // 转发
    /**
     * getTableCfgsByTableName never returns this constant, because NODE_REJECT has the same table
     * name and is declared first.
     */
    WFP_NODE_REJECT("wfp_node_reject",TableSortType.NODE), // 提交否决设置
    WFP_NODE_SIGNCONFIG("wfp_node_signconfig",TableSortType.NODE), // 签字意见设置
    WFP_NODE_VOTECONFIG("wfp_node_voteconfig",TableSortType.NODE), // 节点表决配置
    WFP_TITLE_CONFIG("wfp_title_config", TableSortType.FUNCTIONSET), //流程标题设置
    WFP_DEFTITLE_FORMAT("wfp_deftitle_format_config", TableSortType.FUNCTIONSET), //流程默认标题格式
    WFP_WATER_MARK("wfp_water_mark_config", TableSortType.FUNCTIONSET), //流程水印
    WFP_BATCH_SUBMIT("wfp_batch_submit", TableSortType.FUNCTIONSET),// 批量提交
    WFP_FORWARD_CONFIG("wfp_forward_config", TableSortType.FUNCTIONSET),// 流程转发设置
    WFP_AUTO_APPROVE("wfp_auto_approve", TableSortType.FUNCTIONSET),// 流程自动审批
    WFP_BASE_EXT("wfp_base_ext", TableSortType.FUNCTIONSET), // 流程基本表的附属表
    WFP_REMIND_CONFIG("wfp_remind_config", TableSortType.FUNCTIONSET), // 提醒配置
    WFP_OPT_GROUP("wfp_opt_group", TableSortType.FLOWSEETING), // 行为设置
    WFP_LIMIT_TIME("wfp_limittime", TableSortType.BASESET), // 时限设置  时限设置, 时限计算规则
    WFP_LIMIT_TIME_DT("wfp_limittime_dt", TableSortType.BASESET), // 时限设置 时限计算规则
    WFP_REMIND_CONTENT("wfp_remind_content", TableSortType.FUNCTIONSET), // 提醒设定 提醒内容配置
    WFP_REMIND_NODE_SET("wfp_remind_node_set",TableSortType.FUNCTIONSET), // 提醒设定 提醒设定, 流程ID, 节点ID
    WFP_FILE_CONFIG("wfp_file_config", TableSortType.BASESET), // 流程文件
    WFP_HISTORY_RECORD("wfp_history_record", TableSortType.HISTORY),// 流程变更记录
    WFP_OPT_GROUPDT("wfp_opt_groupdt",TableSortType.FLOWSEETING), // 行为设置
    WFP_OPT_MATRIX("wfp_opt_matrix", TableSortType.FLOWSEETING), // 字段冲突设置
    /**
     * The table name is declared in mixed case, but getTableName returns wfp_opt_matrixrule, and
     * only that lowercase form finds it by name.
     */
    WFP_OPT_MATRIXRULE("wfp_opt_matrixRule", TableSortType.FLOWSEETING), // 字段冲突设置
    WFP_OPT_SUPCYCSET("wfp_opt_supCycSet", TableSortType.FLOWSEETING), // 操作者冲突赋值设置
    WFP_OPT_SUPCYCEND("wfp_opt_supCycEnd", TableSortType.FLOWSEETING), // 涉及操作者冲突赋值范围
    WFP_OPT_OPERATOR("wfp_opt_operator", TableSortType.FLOWSEETING), // 操作者赋值设置 操作者赋值设置
    WFP_OPT_CREATE("wfp_opt_create", TableSortType.FLOWSEETING), // 操作者赋值设置 操作者赋值范围
    /**
     * Also declared in mixed case: getTableName yields wfp_reqopt_group.
     */
    WFP_REQOPT_GROUP("wfp_reqOpt_group", TableSortType.FLOWSEETING), // 附件行为设置
    WFP_REQOPT_GROUPDT("wfp_reqOpt_groupdt", TableSortType.FLOWSEETING), // 附件行为设置
    WFP_REQOPT_OPERATOR("wfp_reqOpt_operator", TableSortType.FLOWSEETING), // 附件行为设置
    WFP_ADDOPERATION("wfp_addOperation", TableSortType.ADVANCED), //自定义操作设置
    WFP_ADDOPERATEDETAIL("wfp_addOperateDetail", TableSortType.ADVANCED),// 自定义操作明细
    WFP_OVERTIME("wfp_overtime", TableSortType.ADVANCED),// 超时处理方式配置
    WFP_OVERTIME_DT("wfp_overtime_dt", TableSortType.ADVANCED),// 超时处理方式配置项明细
    WFP_OVERTIME_DT_TXT("wfp_overtime_dt_txt", TableSortType.ADVANCED),// 超时自定义语句配置
    WFP_MARKSET("wfp_markset", TableSortType.MARKNUM), // 编号设置
    WFP_MARKTRIGGER("wfp_marktrigger", TableSortType.MARKNUM),
    WFP_ARCHIVE("wfp_archive", TableSortType.ADVANCED),// 归档设置
    WFP_NODE_FLOWCONTROL("wfp_node_flowcontrol", TableSortType.ADVANCED),// 流程流控设置
    WFP_WITHDRAW_CONFIG("wfp_withdraw_config", TableSortType.ADVANCED),// 回收计划设置
    WFP_PLAN_CONFIG("wfp_plan_config", TableSortType.ADVANCED),// 计划名称设置
    WFP_SUBSET("wfp_subset", TableSortType.ADVANCED),// 触发子流程设置
    WFP_SUBSETDETAIL("wfp_subsetdetail", TableSortType.ADVANCED),// 触发子流程明细设置
    WFP_NODESUB("wfp_nodesub", TableSortType.ADVANCED),// 分糕节点
    WFP_NODESUB_SUM("wfp_nodesub_sum", TableSortType.ADVANCED),// 分糕节点与子流程关联表
    WFP_NODE_TRISUBWFMENU("wfp_node_trisubwfmenu", TableSortType.ADVANCED),// 指定子流程按钮
    WFP_CUSTOMMENU_ACTION("wfp_custommenu_action",TableSortType.MANIPULATIONMENU),// 自定义操作菜单
    WFP_CUSTOMMENU_SUBMIT("wfp_custommenu_submit", TableSortType.MANIPULATIONMENU),// 自定义提交菜单
    WFP_CHART("wfp_chart", TableSortType.WORKFLOWCHART),// 流程图
    WFP_CHART_NODE("wfp_chart_node", TableSortType.WORKFLOWCHART),// 流程图节点
    WFP_CHART_LINK("wfp_chart_link", TableSortType.WORKFLOWCHART),// 流程图线条
    WFP_CHART_CONTROLS("wfp_chart_controls", TableSortType.WORKFLOWCHART),// 流程图组件
    WFP_CUSTOMLEVEL_LISTTITLE("wfp_customlevel_listtitle",TableSortType.FUNCTIONSET),// 清单内容
    WFP_NODE_CONSULT("wfp_node_consult",TableSortType.FUNCTIONSET),// 会签
    WFP_SYSFIELD_PERMISSION("wfp_sysfield_permission", TableSortType.NODE),// 只读权限设置
    WFP_NODE_CIRCULATE("wfp_node_circulate", TableSortType.FUNCTIONSET),// 传阅
    WFP_RECEIVER_RANGE("wfp_receiver_range", TableSortType.RECEIVER_RANGE),// 接收范围
    WFP_RECEIVER_RANGE_AD("wfp_receiver_range_ad", TableSortType.RECEIVER_RANGE),// 接收范围
    WFP_RECEIVER_RANGE_DT("wfp_receiver_range_dt", TableSortType.RECEIVER_RANGE_DT),// 接收范围明细
    WFP_OPERATOR_RANGE_DT("wfp_operator_range_dt", TableSortType.RECEIVER_RANGE_DT),// 接收范围明细
    WFP_BASE_FLOWEXT("wfp_base_flowext", TableSortType.NODE),// 扩展流转设置
    WFP_CPT_BASE("wfp_cpt_base", TableSortType.NODE),// 动态抄送设置
    WFP_CPT_SET("wfp_cpt_set", TableSortType.NODE),// 动态抄送设置明细,关联设置相关
    WFP_ASSIGNFLOW("wfp_assignflow", TableSortType.NODE),// 批量逐条递交设置
    WFP_ASSIGNFLOW_ALONE("wfp_assignflow_alone", TableSortType.NODE),// 超出部分独立配置
    WFP_AFTER_SUBMIT_CONFIG("wfp_after_submit_config", TableSortType.BASESET),// 提交后执行
    /**
     * The constant name does not match its table: this entry is found by wfp_import_approval_set.
     */
    WFP_NODE_REQUESTIMPORT("wfp_import_approval_set", TableSortType.FUNCTIONSET),// 汇总表查询
    WFP_FLOWPAGE_TABCONFIG("wfp_flowpage_tabconfig", TableSortType.BASESET),// 页面菜单
    WFP_COMMENT_SET("wfp_comment_set", TableSortType.FUNCTIONSET),// 批注设置
    WFP_TODOC_CONFIG("wfp_todoc_config", TableSortType.ADVANCED),// 归档到文档配置设置
    WFP_TODOC_DOCPROP("wfp_todoc_docprop", TableSortType.ADVANCED),// 归档到文档配置-文档属性设置
    WFP_DOCSHARE_CONFIG("wfp_docshare_config", TableSortType.FUNCTIONSET),// 文档分享
    WFP_SIGN_SHOW_CONFIG("wfp_sign_show_config", TableSortType.NODE),// 签字意见设置
    WFP_NODE_ROBOTSET("wfp_node_robotset", TableSortType.NODE),// 机器人设置
    WFP_SIGN_SETTING("wfp_sign_setting", TableSortType.BASESET),// 流程签字意见设置
    WFP_NODE_SECONDVERIFYSET("wfp_node_secondverifyset", TableSortType.NODE),// 签字时短信验证设置
    WFP_ENCTYPT_SHARE("wfp_encrypt_share", TableSortType.ADVANCED),// oa加密共享设置
    WFP_NODE_FORMLOG("wfp_node_formlogrange", TableSortType.NODE),// 签字意见范围设置
    WFP_ADD_MINUS_OPERATOR("wfp_add_minus_operator", TableSortType.ADVANCED),// 运行关联转办工作流任务
    WFP_REJECT_REASON_SET("wfp_reject_reason_set", TableSortType.FUNCTIONSET),// 拒绝理由设置
    WFP_RELATEMATTER_SET("wfp_relatematter_set", TableSortType.BASESET),// 关联事项设置
    WFP_ASSIGN_PARALLEL("wfp_assign_parallel", TableSortType.NODE),// 自动递交并发设置
    WFP_ASSIGN_PARALLEL_DT("wfp_assign_parallel_dt", TableSortType.NODE),// 自动递交并发设置明细
    WFP_ASSIGN_PARALLEL_ALONE("wfp_assign_parallel_alone", TableSortType.NODE),// 自动递交并发设置独立
    WFP_TAB_CUSTOMLINK("wfp_tab_customlink", TableSortType.BASESET),// 配置链接表
    WFP_RESOURCESHARE_CONFIG("wfp_resourceshare_config", TableSortType.FUNCTIONSET),// 办公用品共享设置
    WFP_DRAFT_OPINION_MENU_SET("wfp_draft_opinion_menu_set", TableSortType.ADVANCED),// 督办人配置
    WFP_VARIABLES_MAPPING("wfp_variables_mapping", TableSortType.FLOWSEETING),// 关联字段设置
    WFP_PARALLEL_SHUNT_CONFIG("wfp_parallel_shunt_config", TableSortType.FUNCTIONSET),// 并行转公文并行分流发文
    WFP_AUTHRESP_SET("wfp_authresp_set", TableSortType.FUNCTIONSET),// 密件(内)设置
    WFP_DRAFT_OPINION_SET("wfp_draft_opinion_set", TableSortType.ADVANCED),// 草稿箱投入设置
    WFP_LIMIT_RECEIVER_CONFIG("wfp_limit_receiver", TableSortType.FUNCTIONSET),// 归档流程提前提交
    WFP_EXTERNAL_SYSTEM("wfp_external_form_config", TableSortType.ADVANCED),// 外部系统填单设置
    WFP_EXTERNAL_FORM_DISPLAY("wfp_external_form_display", TableSortType.ADVANCED),// 外部系统填单关联设置
    WFP_NODE_ROBOT_SET_EMAIL("wfp_node_robotset_email", TableSortType.NODE),// 流程邮件机器人设置
    WFP_RELATE_FORM_RANGE("wfp_relateform_range", TableSortType.WORKFLOWFORM),// 关联表单范围
    WFP_RELATEFORM_CLONE("wfp_relateform_clone", TableSortType.WORKFLOWFORM),// 关联主卡片自动拷贝
    WFP_MODIFY_COMMENT("wfp_modify_comment", TableSortType.ADVANCED),// 草稿修改并退回
    WFP_SMART_RELATION("wfp_smart_relation", TableSortType.ADVANCED),// 流程智能关联
    WFP_ADVANCE_FUNCTION_SET("wfp_function_set", TableSortType.ADVANCED),// 参阅，抄送设置
    WFP_AUTHORITY_CONTROL("wfp_authority_control", TableSortType.BASESET),// 管理权限设置
    WFP_ADD_MINUS_CONFIG("wfp_add_minus_config", TableSortType.ADVANCED),// 自动化表 关联流转
    ;
    /**
     * Applied only by the one-argument constructor.
     */
    private final static String DEFAULT_PRIMARY_KEY = "id";
    /**
     * Holds the raw declared name, which may be mixed case; read it through getTableName, which
     * lowercases it.
     */
    private String tableName;
    private String primaryKey;
    /**
     * Neither constructor sets this, so it stays null until setVerifyRule is called.
     */
    private String VerifyRule;//验证规则

    /**
     * 流程配置数据分类类别
     */
    private TableSortType tableSortType;

    /**
     * Defaults the primary key to id and leaves the category null. None of the constants above use
     * this form.
     */
    NewVersionTableCfg(String tableName) {
        this.tableName = tableName;
        primaryKey = DEFAULT_PRIMARY_KEY;
    }

    /**
     * Every constant above uses this constructor. It sets no primary key, so getPrimaryKey returns
     * null unless setPrimaryKey is called.
     */
    NewVersionTableCfg(String tableName, TableSortType tableSortType) {
        this.tableName = tableName;
        this.tableSortType = tableSortType;
    }

    public String getTableName() {

        // Lowercases on every read, so wfp_opt_supCycSet comes back as wfp_opt_supcycset. Throws
        // NullPointerException if setTableName stored null.
        return tableName.toLowerCase();

    }

    /**
     * Changes the enum constant itself, so every caller and every later lookup sees the new name
     * for the rest of the JVM's life.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getVerifyRule() {
        return VerifyRule;
    }

    public void setVerifyRule(String verifyRule) {
        VerifyRule = verifyRule;
    }

    public TableSortType getTableSortType() {
        return tableSortType;
    }

    /**
     * Moving a constant to another category changes what later INCLUDE and EXCLUDE calls return
     * for every caller.
     */
    public void setTableSortType(TableSortType tableSortType) {
        this.tableSortType = tableSortType;
    }

    /**
     * Builds a new list on each call, so callers may change it freely. ALL copies every constant
     * and ignores tableSortTypes, which may then be null. EXCLUDE keeps constants whose category
     * is not in tableSortTypes, and INCLUDE keeps those whose category is. Any other mode, null
     * included, yields an empty list. EXCLUDE and INCLUDE throw NullPointerException when
     * tableSortTypes is null. Example: INCLUDE with [MARKNUM] returns WFP_MARKSET and
     * WFP_MARKTRIGGER, while EXCLUDE with an empty list returns all constants.
     */
    public static List<NewVersionTableCfg> getNewVersionTableCfgsByCondition(EffectRange effectRange, List<TableSortType> tableSortTypes) {
        List<NewVersionTableCfg> newVersionTableCfgList = new ArrayList<>();
        // Calling equals on the constant means a null effectRange falls through every branch
        // instead of throwing.
        if (EffectRange.ALL.equals(effectRange)) {
            for (NewVersionTableCfg newVersionTableCfg : NewVersionTableCfg.values()) {
                newVersionTableCfgList.add(newVersionTableCfg);
            }
        } else if (EffectRange.EXCLUDE.equals(effectRange)) {
            for (NewVersionTableCfg newVersionTableCfg : NewVersionTableCfg.values()) {
                // Membership is tested with equals on each category. A constant with a null
                // category is kept by EXCLUDE unless the list itself holds null.
                if (!tableSortTypes.contains(newVersionTableCfg.tableSortType)) {
                    newVersionTableCfgList.add(newVersionTableCfg);
                }
            }

        } else if (EffectRange.INCLUDE.equals(effectRange)) {
            for (NewVersionTableCfg newVersionTableCfg : NewVersionTableCfg.values()) {
                if (tableSortTypes.contains(newVersionTableCfg.tableSortType)) {
                    newVersionTableCfgList.add(newVersionTableCfg);
                }
            }
        }
        return newVersionTableCfgList;
    }

    /**
     * Does an exact, case-sensitive match against the lowercased names, so callers must pass
     * lowercase: wfp_opt_supcycset finds WFP_OPT_SUPCYCSET, but wfp_opt_supCycSet finds nothing.
     * Returns the first matching constant in declaration order, or null when none matches, and
     * throws NullPointerException for a null argument.
     */
    public static NewVersionTableCfg getTableCfgsByTableName(String tableName) {
        for (NewVersionTableCfg newVersionTableCfg : NewVersionTableCfg.values()) {
            if (tableName.equals(newVersionTableCfg.getTableName())) {
                return newVersionTableCfg;
            }
        }
        // An unknown name gives null rather than an exception, so callers must check the result.
        return null;
    }
}
