/*
 * Maps each translatable column of the workflow definition tables, given as a source table and a
 * field, to how its multi-language text is stored. Each entry records whether the typed input
 * value is kept, which key column identifies the owning row, and which WfpMultiLangTable holds the
 * translations. getTableField resolves a "table.field" string to an entry, and getTableFieldStr
 * builds that string back from an entry. Every value is fixed at construction and only read
 * through getters.
 */
package com.zalmevel.workflow.pathdef.multilang.constant;

public enum WfpMultiLangTableFieldConfEnum {
	/**
	 * Arguments are, in order: source table, field, input-value flag, key column of the owning
	 * row, and the WfpMultiLangTable that stores the text. Node names, workflow names and
	 * descriptions, and link names use dedicated tables. Most other entries use the input or
	 * rich-text tables.
	 */
	wfp_node_nodename("wfp_node", "nodename", false, "nodeid", WfpMultiLangTable.NODELINK_TABLENAME),
	wfp_base_workflowname("wfp_base", "workflowname", false, "workflowid", WfpMultiLangTable.WFBASE_TABLENAME),
	wfp_base_workflowdesc("wfp_base", "workflowdesc", false, "workflowid", WfpMultiLangTable.WFBASE_TABLENAME),
	wfp_node_forward_todo_remark("wfp_node_forward", "todo_remark", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
    wfp_node_forward_todo_beforward("wfp_node_forward", "todo_beforward", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
    wfp_node_forward_done_remark("wfp_node_forward", "done_remark", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
    wfp_node_forward_done_beforward("wfp_node_forward", "done_beforward", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
    wfp_node_forward_end_remark("wfp_node_forward", "end_remark", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
    wfp_node_forward_end_beforward("wfp_node_forward", "end_beforward", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
    wfp_node_circulate_is_submit_sign("wfp_node_circulate","is_submit_sign", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
   	wfp_node_circulate_is_circulate("wfp_node_circulate","is_circulate" , true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
   	wfp_node_circulate_is_remind("wfp_node_circulate","is_remind", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
   	wfp_node_consult_end_circulate_name("wfp_node_consult","end_circulate_name", true, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
   	/**
   	 * The enum constant name says tab_name, but the matched field is custom_name in
   	 * wfp_flowpage_tabconfig. Lookups go by the field string, not the constant name.
   	 */
   	wfp_flowpage_tab_name("wfp_flowpage_tabconfig","custom_name", true, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
   	wfp_node_show_title("wfp_node","show_title", false, "nodeid", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	/**
	 * These conformance fields are camelCase. getTableField compares with equals, so the caller's
	 * string must match the case exactly.
	 */
	wfp_conformance_remark_and_title("wfp_cpt_base","remarkAndTitle", false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_conformance_remark_or_title("wfp_cpt_base","remarkOrTitle", false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_conformance_rule_name("wfp_cpt_set","ruleName", false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	/**
	 * Pass and no-pass tips go to the rich-text table, while the rule name on the line above uses
	 * the input table.
	 */
	wfp_conformance_rule_pass_tip("wfp_cpt_set","rulePassTip", false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_conformance_rule_no_pass_tip("wfp_cpt_set","ruleNoPassTip", false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_global_menuconfig_customname("wfp_global_menuconfig","customname", true, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_global_menuconfig_customsign("wfp_global_menuconfig", "customsign", true, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_link_tips_info("wfp_link", "tipsinfo", false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_node_robotconfig_operatorname("wfp_node_robotset", "operatorname", true, "nodeid",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_node_robotconfig_operatortypename("wfp_node_robotset", "operatortypename", true, "nodeid",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_node_robotconfig_exceptionremark("wfp_node_robotset", "exceptionremark", true, "nodeid",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_applyset_transfer_defOperatorName("wfp_transfer_set", "rns_operatorname", true, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_applyset_transfer_defOperateTypeName("wfp_transfer_set", "rns_operatetypename", true, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_link_linkname("wfp_link", "linkname", false, "id", WfpMultiLangTable.NODELINK_TABLENAME),
	wfp_node_menu_default_sign("wfp_node_menu", "default_sign", false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_customlevel("wfp_customlevel", "custom_name",false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_remind_contentdef_email_contentName("wfp_remind_content", "cus_content",false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_remind_contentdef_email_title("wfp_remind_content", "title",false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_remind_contentdef_sms_contentName("wfp_remind_content", "cus_content_sms",false, "id",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_remind_contentdef_system_contentName("wfp_remind_content", "cus_content_system",false, "id",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_node_menu_no_feedback_title("wfp_node_menu","no_feedback_title", true, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_type_name("wfp_type", "typename" ,false, "id", WfpMultiLangTable.WFTYPE_TABLENAME),
	wfp_global_todoremind_mail_content("wfp_global_todoremind", "mail_content",false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_global_todoremind_msg_content("wfp_global_todoremind", "msg_content",false, "id",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_email_approve_email_title("wfp_email_approve","title", false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_email_approve_email_content("wfp_email_approve","content", false, "id",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_reject_reason_option_text("wfp_reject_reason_option","reason_text", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	/**
	 * Keyed by workflowid rather than a row id, so there is one sign content per workflow.
	 */
	wfp_auto_approval_sign_content("wfp_auto_approve","sign_content", false, "workflowid",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_node_groupname("wfp_opt_group","groupname", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_type_desc("wfp_type", "typedesc" ,false, "id", WfpMultiLangTable.WFTYPE_TABLENAME),
	wfp_chart_group_name("wfp_chart_controls", "textinfo" ,false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	/**
	 * The wfp_title_config entries key by workflowid, while their wfp_apply_set counterparts below
	 * key by id.
	 */
	wfp_tab_title_content("wfp_title_config", "page_title",false, "workflowid",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_apply_tab_title_content("wfp_apply_set", "page_title",false, "id",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_flowpage_title_content("wfp_title_config", "flow_page_title" ,false, "workflowid",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_apply_flowpage_title_content("wfp_apply_set", "flow_page_title" ,false, "id",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_list_title_content("wfp_title_config", "list_custom_content" ,false, "workflowid",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_apply_list_title_content("wfp_apply_set", "cus_titletemplate" ,false, "id",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_submit_title_content("wfp_title_config", "submit_title",false, "workflowid",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_flowsegment_name("wfp_public_segment", "segment_name", false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_draft_opinion_menu_name("wfp_draft_opinion_menu_set", "menu_name", false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_variable_name("wfp_variables", "var_name", true, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_applyset_signgroup_mouldName("wfp_signgroup","mould_name", true, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_applyset_signgroup_groupName("wfp_signgroup_col", "group_name", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_applyset_signgroup_relate_groupName("wfp_signgroup_relate", "group_name", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_applyset_signgroup_fieldName("wfp_signgroup_col_dt", "field_name", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_external_form("wfp_external_form", "form_name", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_limit_receiver_remind_prompt("wfp_limit_receiver", "remind_prompt", false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_limit_receiver_forbid_prompt("wfp_limit_receiver", "forbid_prompt", false, "id", WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_applyset_custom_operation_type("wfp_custom_operation_type","operation_type_name", false,"id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	/**
	 * The table-field pairs are unique across entries. Keep them that way, because getTableField
	 * returns the first match and would never reach a later duplicate.
	 */
	wfp_public_markdef_publicname("wfp_markdef", "public_name" ,true, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_node_robot_remark("wfp_node_robotset", "remark", false, "nodeid",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_workflow_limit_remark("wfp_limittime", "limitremark", false, "id",WfpMultiLangTable.RICHTEXT_MULTILANG_TABLENAME),
	wfp_overtime_flow_remark("wfp_overtime", "flowremark", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_subset_triname("wfp_subset", "triname", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_external_system("wfp_external_system", "system_name", false, "id", WfpMultiLangTable.INPUT_MULTILANG_TABLENAME),
	wfp_overtime_operator_name("wfp_overtime", "operator_name", false, "id",WfpMultiLangTable.INPUT_MULTILANG_TABLENAME);

    /**
     * Source table name, which is the part before the dot in the "table.field" key.
     */
    private String table;

    /**
     * Column name within table, which is the part after the dot in the key.
     */
    private String field;

    /**
     * True for entries such as the forward, circulate and robot settings, and false for names,
     * titles and rich-text content.
     */
    private boolean needRecodInputValue;

    /**
     * Name of the column that identifies the owning row. Across the entries it is "nodeid",
     * "workflowid" or "id".
     */
    private String targetIdType;

    /**
     * Storage table that holds this field's translations.
     */
    private WfpMultiLangTable multiLangTable;

    /**
     * Stores the arguments as given, without checking them.
     */
    WfpMultiLangTableFieldConfEnum(String table, String field, boolean needRecodInputValue, String targetIdType, WfpMultiLangTable multiLangTable) {
        this.table = table;
        this.field = field;
        this.needRecodInputValue = needRecodInputValue;
        this.targetIdType = targetIdType;
        this.multiLangTable = multiLangTable;
    }

    public String getTable() {
        return table;
    }

    public String getField() {
        return field;
    }

    public boolean isNeedRecodInputValue() {
        return needRecodInputValue;
    }

    public String getTargetIdType() {
        return targetIdType;
    }

    public WfpMultiLangTable getMultiLangTable() {
        return multiLangTable;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose table and field
     * both equal the two dot-separated parts. For example, "wfp_link.linkname" splits into
     * ["wfp_link", "linkname"]. wfp_link_tips_info matches the table but not the field, so the
     * scan goes on to wfp_link_linkname. A null argument throws NullPointerException.
     */
    public static WfpMultiLangTableFieldConfEnum getTableField(String tablefield) {
        for (WfpMultiLangTableFieldConfEnum tableField : WfpMultiLangTableFieldConfEnum.values()) {
            // The dot is escaped because split takes a regex, and a bare "." would match every
            // character. The string is split again on each pass. Parts after the second one are
            // ignored, and trailing empty parts are dropped, so "wfp_node." yields one element.
            String[] tablefieldarr = tablefield.split("\\.");
            // The && stops before index 1 unless the table part matches. "foo" finds no table and
            // ends in null. "wfp_node" or "wfp_node." matches wfp_node_nodename's table and then
            // throws ArrayIndexOutOfBoundsException.
            if (tableField.getTable().equals(tablefieldarr[0]) && tableField.getField().equals(tablefieldarr[1])) {
                return tableField;
            }
        }
        // Returned when no entry matches, so callers must check for null.
        return null;
    }

    /**
     * Inverse of getTableField for any constant. For example, wfp_type_desc gives
     * "wfp_type.typedesc". A null argument throws NullPointerException.
     */
    public static String getTableFieldStr(WfpMultiLangTableFieldConfEnum tableFieldEnum) {
        return tableFieldEnum.getTable() + "." + tableFieldEnum.getField();
    }
}
