/*
 * Maps each workflow menu entry to two fixed strings: the menu id and the id of the module it
 * belongs to. The menu ids as declared are all distinct, but module ids are shared and group
 * entries: four constants use "entrust", five use "log", two use "all", and most carry an empty
 * string. Code can look a constant up by its menu id and read its module id to decide which module
 * the entry falls under.
 */
package com.zalmevel.workflow.menu.constant;

public enum FlowMenuIdEnum {
    SMART("smart","smart"),
    ENTRUST("entrust", "entrust"),
    /**
     * ENTRUST_SETTING, ENTRUST_TO_ME and ENTRUST_FOR_ME share the "entrust" module id with
     * ENTRUST, so a module id alone cannot tell these four entries apart.
     */
    ENTRUST_SETTING("entrust_setting","entrust"),
    /**
     * The menu id is "entrust_tome", not "entrust_to_me", so any string compared against it must
     * use exactly this value.
     */
    ENTRUST_TO_ME("entrust_tome", "entrust"),
    ENTRUST_FOR_ME("entrust_for_me", "entrust"),
    MENU_MONITOR("menu_monitor", "monitor"),
    SUPERVISE("supervise", "supervise"),
    /**
     * COMMENT and APPROVAL_TO_DOC are the only two entries whose module id is "all".
     */
    COMMENT("comment", "all"),
    PRINT("print", "workflow"),
    /**
     * From here on, every entry except the five approval log entries and APPROVAL_TO_DOC has an
     * empty module id, so a caller checking the module id gets "" rather than null.
     */
    WORKFLOW_PATHDEF_PATHLIST("workflow_pathdef_pathlist",""),
    WORKFLOW_PATHDEF_PATHLIST_PERSON("workflow_pathdef_pathlist_person",""),
    WORKFLOW_PATHDEF_PATHLIST_COMPANY("workflow_pathdef_pathlist_company",""),
    WORKFLOW_PATHDEF_PATHLIST_MEMBERS("workflow_pathdef_pathlist_members",""),
    WORKFLOW_ANALYSIS_BATCH("workflow_analysis_batch",""),
    WORKFLOW_TYPE_STATISTICS("workflow_type_statistics",""),
    WORKFLOW_REPORT("workflow_report",""),
    WORKFLOW_APPROVEFORMSTATISTICS("workflow_approveformstatistics",""),
    WORKFLOW_EFFREPORT_CREATECOUNT("workflow_effreport_createcount",""),
    WORKFLOW_REPORT_MORE("workflow_report_more",""),
    WORKFLOW_REPORT_EFF("workflow_report_eff",""),
    WORKFLOW_EFF_COST("workflow_eff_cost",""),
    WORKFLOW_EFF_COST_LONG("workflow_eff_cost_long",""),
    WORKFLOW_EFFREPORT_USAGESTAT("workflow_effreport_usagestat",""),
    WORKFLOW_EFFREPORT_FLOWANALYSE("workflow_effreport_flowanalyse",""),
    WORKFLOW_DEAL_MENU("workflow_deal_menu",""),
    WORKFLOW_REJECT("workflow_reject",""),
    WORKFLOW_REJECT_TABLE("workflow_reject_table",""),
    WORKFLOW_EFFREPORT_HANDLEANALYSE("workflow_effreport_handleanalyse",""),
    WORKFLOW_EFFREPORT_OVERTIME("workflow_effreport_overtime",""),
    DIY_REPORT("diy_report",""),
    DOING_EFF_ANALYSIS("doing_eff_analysis",""),
    DOING_EFF_STATISTICS("doing_eff_statistics",""),
    DOING_MAX_RANK("doing_max_rank",""),
    WORKFLOW_OVERDUE_ANALYSE("workflow_overdue_analyse",""),
    WORKFLOW_OVERDUE_PERSON_RANK("workflow_overdue_person_rank",""),
    WORKFLOW_OVERTIME_ANALYSE("workflow_overtime_analyse",""),
    WORKFLOW_OVERTIME_MAX_ANALYSE("workflow_overtime_max_analyse",""),
    HANDLE_EFF_ANALYSIS("handle_eff_analysis",""),
    /**
     * The id is "deal_eff_analysis" with no person suffix, while DEAL_EFF_ANALYSIS_NODE adds
     * "_node".
     */
    DEAL_EFF_ANALYSIS_PERSON("deal_eff_analysis",""),
    DEAL_EFF_ANALYSIS_NODE("deal_eff_analysis_node",""),
    /**
     * These five approval log entries share the "log" module id.
     */
    APPROVAL_LOG("approval_log","log"),
    APPROVAL_LOG_AUTO_HANDLE("approval_log_auto_handle","log"),
    APPROVAL_LOG_INFO("approval_log_info","log"),
    APPROVAL_LOG_READ("approval_log_read","log"),
    APPROVAL_LOG_HANDLE("approval_log_handle","log"),
    RULE_BASE("rule_base",""),
    RULE_BASE_DATARULE("rule_base_datarule",""),
    RULE_BASE_OPERATORRULE("rule_base_operatorrule",""),
    PUB_CONDITION_RULE("pub_condition_rule",""),
    WFC_SETTING("wfc_setting",""),
    MENU_RECYCLE("menu_recycle",""),
    CLOUD_STORE("cloudstore",""),
    CLOUD_FORM("cloudstore_form",""),
    CLOUD_APP("cloudstore_app",""),
    /**
     * The subordinate entries use a "menu_" prefix in their ids rather than the "subordinate"
     * wording of the constant names.
     */
    SUBORDINATE_TODO("menu_todo",""),
    SUBORDINATE_DONE("menu_done",""),
    SUBORDINATE_MINE("menu_mine",""),
    SUBORDINATE_SHARE("menu_share",""),
    SUBORDINATE_ATTENTION("menu_attention",""),
    SUBORDINATE_SUBORDINATES("menu_subordinates",""),
    SUBORDINATE_ALL("menu_all",""),
    SUBORDINATE_DRAFT("menu_draft", ""),
    APPROVAL_TO_DOC("approval_to_doc","all");

    private String id;
    private String moduleId;
    FlowMenuIdEnum(String id, String moduleId) {
        this.id = id;
        this.moduleId = moduleId;
    }

    public String getId() {
        return id;
    }

    /**
     * Each enum constant is a single shared instance, so calling a setter changes the value every
     * reader in the same JVM sees for that constant.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
