/*
 * Holds the string keys that name workflow configuration caches, plus a lookup from many of those
 * keys to the database table or tables behind them. Most key values repeat the constant's own
 * name, but two do not, so callers should pass the constant rather than retype its name.
 * tableNameMap is filled once in the static block when the class is initialized, and getTableName
 * only reads it. A key absent from the map, such as REQUEST_ID or WORKFLOW_BASE, resolves to an
 * empty string. A key backed by two tables resolves to both names joined by a comma.
 */
package com.zalmevel.workflow.common.constant.cache;

import java.util.HashMap;
import java.util.Map;

public class WfpCacheKey {
    /**
     * REQUEST_ID and REQUEST_NAME have no entry in tableNameMap, so getTableName returns an empty
     * string for them.
     */
    public static final String REQUEST_ID = "REQUEST_ID";
    public static final String REQUEST_NAME = "REQUEST_NAME"; //流程名称

    /**
     * Each node-level key from here through SYS_FIELD_PERMISSION has a table entry below, and
     * three of them (merge, add-step and reject) map to a pair of tables.
     */
    public static final String WORKFLOW_NODE = "WORKFLOW_NODE";
    public static final String NODE_MENU = "NODE_MENU";
    public static final String NODE_MERGRCONFIG = "NODE_MERGRCONFIG"; //节点合并配置
    public static final String NODE_ADDSTEP = "NODE_ADDSTEP";  //节点加签配置
    public static final String NODE_CIRCULATE = "NODE_CIRCULATE";  //节点传阅配置
    public static final String NODE_REJECT = "NODE_REJECT"; //节点驳回配置
    public static final String NODE_CONSULT = "NODE_CONSULT";  //节点会签配置
    public static final String NODE_FORWARD = "NODE_FORWARD";
    public static final String SYS_FIELD_PERMISSION = "SYS_FIELD_PERMISSION";

    //流程
    public static final String WORKFLOW_BASE = "WORKFLOW_BASE";
    /**
     * WORKFLOW_TITLE, WORKFLOW_PARALLEL_SHUNT and WFP_AUTO_APPROVE each map to their own table,
     * while WORKFLOW_BASE above has no entry.
     */
    public static final String WORKFLOW_TITLE = "WORKFLOW_TITLE";
    public static final String WORKFLOW_PARALLEL_SHUNT = "WORKFLOW_PARALLEL_SHUNT";
    public static final String WFP_AUTO_APPROVE = "WFP_AUTO_APPROVE";
    /**
     * Marked deprecated, yet the static block still maps it to wfp_type, so getTableName keeps
     * resolving it.
     */
    @Deprecated
    public static final String WORKFLOW_TYPE = "WORKFLOW_TYPE";//废弃
    public static final String WORKFLOW_APPLYSET = "WORKFLOW_APPLYSET";
    public static final String WORKFLOW_ADVANCED_WITHDRAW = "WORKFLOW_ADVANCED_WITHDRAW";
    /**
     * WORKFLOW_CONTEXT and WORKFLOW_CONTEXT_WF are distinct keys that both map to wfp_context, so
     * the map cannot be reversed from a table to a single key.
     */
    public static final String WORKFLOW_CONTEXT = "WORKFLOW_CONTEXT";
    public static final String WORKFLOW_CONTEXT_WF = "WORKFLOW_CONTEXT_WF";
    public static final String WORKFLOW_RELATE_FORM = "WORKFLOW_RELATE_FORM";
    public static final String WORKFLOW_RELATE_FORM_WF = "WORKFLOW_RELATE_FORM_WF";
    public static final String WORKFLOW_REMIND_APPLYSET = "WORKFLOW_REMIND_APPLYSET";
    public static final String WORKFLOW_IMPORT_APPROVAL_SET = "WORKFLOW_IMPORT_APPROVAL_SET";

    /**
     * Of the three global-menu keys, only the EXT_QUERY one has a table entry; SYNC and QUERY
     * resolve to an empty string.
     */
    public static final String APPLYSET_GLOBALMENU_SYNC = "APPLYSET_GLOBALMENU_SYNC";
    public static final String APPLYSET_GLOBALMENU_QUERY = "APPLYSET_GLOBALMENU_QUERY";
    public static final String APPLYSET_GLOBALMENU_EXT_QUERY = "APPLYSET_GLOBALMENU_EXT_QUERY";
    /**
     * WORKFLOW_CHART_STATUS, WORKFLOW_TO_DOC_CONFIG and WORKFLOW_WATER_MARK have no table entry,
     * while WORKFLOW_TO_DOC maps to wfp_workflow_to_doc.
     */
    public static final String WORKFLOW_CHART_STATUS = "WORKFLOW_CHART_STATUS";
    public static final String WORKFLOW_TO_DOC = "WORKFLOW_TO_DOC";
    public static final String WORKFLOW_TO_DOC_CONFIG = "WORKFLOW_TO_DOC_CONFIG";
    public static final String WORKFLOW_WATER_MARK = "WORKFLOW_WATER_MARK";

    //审批意见自定义级别
    public static final String APPLYSET_CUSTOM_LEVEL = "APPLYSET_CUSTOM_LEVEL";
    public static final String APPLYSET_CUSTOM_LEVEL_LISTDISPLAY =  "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY";
    public static final String APPLYSET_CUSTOM_LEVEL_DETAILPAGE =  "APPLYSET_CUSTOM_LEVEL_DETAILPAGE";
    public static final String APPLYSET_CUSTOM_LEVEL_LISTTITLE =  "APPLYSET_CUSTOM_LEVEL_LISTTITLE";

    //二次验证
    public static final String APPLYSET_SECONDVERIFY = "APPLYSET_SECONDVERIFY";
    /**
     * The apply-level and node-level second verification keys map to separate tables,
     * wfp_apply_secondverifyset and wfp_node_secondverifyset.
     */
    public static final String NODESET_SECONDVERIFY = "NODESET_SECONDVERIFY";

    //提醒
    public static final String WORK_REMIND = "WORK_REMIND";

    //签章
    public static final String NODESET_SIGNCONFIG = "NODESET_SIGNCONFIG";
    public static final String APPLYSET_SIGNCOMENT = "APPLYSET_SIGNCOMENT";
    public static final String APPLYSET_HANDSIGNATURE = "APPLYSET_HANDSIGNATURE";
    public static final String APPLYSET_ELECSIGNATURE = "APPLYSET_ELECSIGNATURE";
    public static final String PATH_SIGNCONFIG = "PATH_SIGNCONFIG";

    /**
     * PATH_ALL_VERSION_WORKFLOWID resolves to wfp_base; WORKFLOW_NEW_VERSION_DOING and
     * PATH_BASE_FLOW_EXT have no table entry.
     */
    public static final String PATH_ALL_VERSION_WORKFLOWID = "PATH_ALL_VERSION_WORKFLOWID";
    public static final String WORKFLOW_NEW_VERSION_DOING = "WORKFLOW_NEW_VERSION_DOING";
    public static final String WORKFLOW_SUBMIT_CONFIRM_SET = "WORKFLOW_SUBMIT_CONFIRM_SET";
    public static final String PATH_BASE_FLOW_EXT = "PATH_BASE_FLOW_EXT";
    public static final String PATH_REJECTREASON = "PATH_REJECTREASON";
    public static final String KV_STORAGE = "KV_STORAGE";
    public static final String APPLY_SDK_SHOW = "APPLY_SDK_SHOW";
    public static final String RELATE_MATTER = "RELATE_MATTER";
    /**
     * PATH_EXT_SET is the key that resolves to wfp_base_ext; the similarly named
     * PATH_BASE_FLOW_EXT above resolves to an empty string.
     */
    public static final String PATH_EXT_SET = "PATH_EXT_SET";
    public static final String PATH_COMMENT_SET = "PATH_COMMENT_SET";

    //流程页面分tab页设置
    public static final String FLOWPAGE_TAB_SET = "FLOWPAGE_TAB_SET";
    public static final String FLOWPAGE_TAB_CUSTOMLINK = "FLOWPAGE_TAB_CUSTOMLINK";


    public static final String APPLY_FLOW_SET = "APPLY_FLOW_SET";
    //SDK 集成查询最近使用功能模块
    public static final String SDK_MODULE_INFO = "SDK_MODULE_INFO";
    /**
     * WORKFLOW_CHART_NODE_STAGE, SDK_MODULE_INFO above and the three flow-action keys below have
     * no table entry and resolve to an empty string.
     */
    public static final String WORKFLOW_CHART_NODE_STAGE = "WORKFLOW_CHART_NODE_STAGE";
    //add  for  flowAction
    public static final String WORKFLOW_ADD_ACTION = "WORKFLOW_ADD_ACTION";
    public static final String WORKFLOW_FIELD_MAPPING = "WORKFLOW_FIELD_MAPPING";
    public static final String WORKFLOW_STAGE_SET = "WORKFLOW_STAGE_SET";

    //签章保存
    public static final String APPLYSET_SIGNSTYLETCONFIG = "APPLYSET_SIGNTHEMEVIEWSET";


    public static final String NODE_FORM_RELATE = "NODE_FORM_RELATE";

    //资源共享配置
    public static final String WORKFLOW_RESOURCE_CONFIG = "WORKFLOW_RESOURCE_CONFIG";

    //签章样式
    public static final String APPLYSET_SIGNSTYLETEMPLATE = "APPLYSET_SIGNSTYLETEMPLATE";
    public static final String GENERAL_VARIABLE = "GENERAL_VARIABLE";
    public static final String VARIABLE_MAPPING = "VARIABLE_MAPPING";
    public static final String PATH_AUTHRESP_SET = "PATH_AUTHRESP_SET";

    public static final String PATH_LIMIT_RECEIVER_SET = "PATH_LIMIT_RECEIVER_SET";

    //自定义操作类型设置
    public static final String APPLYSET_CUSTOM_OPERATION_SET = "APPLYSET_CUSTOM_OPERATION_SET";

    //默认边距设置
    public static final String APPLYSET_DEFAULT_MARGIN_SET = "APPLYSET_DEFAULT_MARGIN_SET";

    /**
     * ALL_EXTERNAL_FORM_WFID and FREE_PATH_FORM_RANGE below have no table entry and resolve to an
     * empty string.
     */
    public static final String ALL_EXTERNAL_FORM_WFID = "ALL_EXTERNAL_FORM_WFID";
    //版本升级日志
    public static final String WFP_UPGRADE_LOG = "WFP_UPGRADE_LOG";

    public static final String FREE_PATH_FORM_RANGE = "FREE_PATH_FORM_RANGE";

    /**
     * WFP_BPM_TASK has no table entry. Neither does WFP_CHART_XML_INFO below, whose value is
     * WFP_CHART_XML_DOWNLOAD_URL rather than its own name.
     */
    public static final String WFP_BPM_TASK = "WFP_BPM_TASK";

    //xml查询接口返回结果（含下载地址）
    public static final String WFP_CHART_XML_INFO = "WFP_CHART_XML_DOWNLOAD_URL";
    //批量删除流程
    public static final String WORKFLOW_BATCH_DELETE_DOING = "WORKFLOW_BATCH_DELETE_DOING";
    public static final String APPLY_SYS_FIELD_SET = "APPLY_SYS_FIELD_SET";
    //高级功能设置
    public static final String WFP_ADVANCED_FUNCTION_SET = "WFP_ADVANCED_FUNCTION_SET";
    /**
     * APPLYSET_PATH_APPROVE maps to wfp_path_approve; WORKFLOW_BATCH_DELETE_DOING above and
     * PATH_IS_APPROVING below have no table entry.
     */
    public static final String APPLYSET_PATH_APPROVE = "APPLYSET_PATH_APPROVE";
    //路径的草稿意见 - 全局配置
    public static final String APPLYSET_DRAFT_OPINION_CONFIG = "APPLYSET_DRAFT_OPINION_CONFIG";
    //路径的草稿意见 - 各个路径的配置
    public static final String WFP_DRAFT_OPINION_CONFIG= "WFP_DRAFT_OPINION_CONFIG";
    //流程列表审批中缓存
    public static final String PATH_IS_APPROVING = "PATH_IS_APPROVING";
    //导出导入说明文档配置
    public static final String WFP_FILE_CONFIG = "WFP_FILE_CONFIG";
    //批量提交缓存
    public static final String WFP_BATCH_SUBMIT = "WFP_BATCH_SUBMIT";

    /**
     * Keyed by the constant values above. Each value is either one table name or two joined by a
     * comma with no space, e.g. NODE_REJECT gives wfp_node_reject,wfpf_node_reject. A caller that
     * needs single table names must split on the comma.
     */
    public static Map<String, String> tableNameMap = new HashMap<>();

    static {
        // Runs once during class initialization, which completes before any getTableName call can
        // read the map.
        tableNameMap.put(WORKFLOW_NODE,"wfp_node");
        tableNameMap.put(NODE_MENU, "wfp_node_menu");
        // Node settings that also have a wfpf_ table list both tables in one value, the wfp_ table
        // first.
        tableNameMap.put(NODE_MERGRCONFIG,"wfp_node_mergeconfig,wfpf_node_mergeconfig");
        tableNameMap.put(NODE_ADDSTEP, "wfp_node_addstep,wfpf_node_addstep");
        tableNameMap.put(NODE_CIRCULATE, "wfp_node_circulate");
        tableNameMap.put(NODE_REJECT, "wfp_node_reject,wfpf_node_reject");
        tableNameMap.put(NODE_CONSULT, "wfp_node_consult");

        tableNameMap.put(WORKFLOW_TITLE, "wfp_title_config");
        tableNameMap.put(WFP_AUTO_APPROVE, "wfp_auto_approve");
        tableNameMap.put(WORKFLOW_TYPE, "wfp_type");
        tableNameMap.put(WORKFLOW_APPLYSET, "wfp_apply_set");
        tableNameMap.put(WORKFLOW_ADVANCED_WITHDRAW, "wfp_withdraw_config");
        tableNameMap.put(WORK_REMIND,"wfp_remind_config");
        tableNameMap.put(WORKFLOW_REMIND_APPLYSET,"wfp_apply_remind_set");
        tableNameMap.put(WORKFLOW_IMPORT_APPROVAL_SET,"wfp_import_approval_set");
        tableNameMap.put(WORKFLOW_TO_DOC,"wfp_workflow_to_doc");

        tableNameMap.put(APPLYSET_CUSTOM_LEVEL,"wfp_customlevel");
        tableNameMap.put(APPLYSET_CUSTOM_LEVEL_LISTTITLE,"wfp_customlevel_listtitle");
        tableNameMap.put(APPLYSET_CUSTOM_LEVEL_LISTDISPLAY,"wfp_customlevel_listdisplay");
        tableNameMap.put(APPLYSET_CUSTOM_LEVEL_DETAILPAGE,"wfp_customlevel_detailpage");

        tableNameMap.put(APPLYSET_SECONDVERIFY,"wfp_apply_secondverifyset");
        tableNameMap.put(NODESET_SECONDVERIFY,"wfp_node_secondverifyset");
        tableNameMap.put(NODESET_SIGNCONFIG, "wfp_node_signconfig");
        tableNameMap.put(APPLYSET_SIGNCOMENT, "wfp_apply_sign_comment_set");
        tableNameMap.put(APPLYSET_HANDSIGNATURE, "wfp_apply_handsign");
        tableNameMap.put(APPLYSET_ELECSIGNATURE, "wfp_apply_elecsignature");
        tableNameMap.put(PATH_SIGNCONFIG,"wfp_sign_setting");


        tableNameMap.put(NODE_FORWARD,"wfp_node_forward");
        tableNameMap.put(SYS_FIELD_PERMISSION,"wfp_sysfield_permission");

        // Resolves the all-versions key to wfp_base, the same table type that
        // WfpComInfoClazz.WFP_BASE names.
        tableNameMap.put(PATH_ALL_VERSION_WORKFLOWID, "wfp_base");
        tableNameMap.put(WORKFLOW_SUBMIT_CONFIRM_SET,"wfp_submit_confirm");
        tableNameMap.put(PATH_REJECTREASON, "wfp_reject_reason_set");
        tableNameMap.put(KV_STORAGE, "wfp_kv_storage");
        tableNameMap.put(APPLY_SDK_SHOW,"wfp_apply_sdkshow");
        tableNameMap.put(RELATE_MATTER ,"wfp_relatematter_set");
        tableNameMap.put(PATH_EXT_SET,"wfp_base_ext");
        tableNameMap.put(PATH_COMMENT_SET,"wfp_comment_set");

        tableNameMap.put(FLOWPAGE_TAB_SET,"wfp_flowpage_tabconfig");
        tableNameMap.put(FLOWPAGE_TAB_CUSTOMLINK,"wfp_tab_customlink");

        tableNameMap.put(NODE_FORM_RELATE,"wfp_node_form_relate");
        tableNameMap.put(APPLY_FLOW_SET,"wfp_apply_flowset");

        // The key stored here is the string APPLYSET_SIGNTHEMEVIEWSET, not the constant's own
        // name, so a lookup must use the constant or that exact string to get
        // wfp_sign_theme_content.
        tableNameMap.put(APPLYSET_SIGNSTYLETCONFIG,"wfp_sign_theme_content");

        tableNameMap.put(WORKFLOW_RESOURCE_CONFIG,"wfp_resourceshare_config");
        tableNameMap.put(APPLYSET_SIGNSTYLETEMPLATE,"wfp_signstyle_template");
        tableNameMap.put(GENERAL_VARIABLE,"wfp_variables");
        tableNameMap.put(VARIABLE_MAPPING,"wfp_variables_mapping");
        tableNameMap.put(PATH_AUTHRESP_SET,"wfp_authresp_set");
        tableNameMap.put(WORKFLOW_PARALLEL_SHUNT,"wfp_parallel_shunt_config");
        tableNameMap.put(PATH_LIMIT_RECEIVER_SET,"wfp_limit_receiver");
        // This key and WORKFLOW_RELATE_FORM_WF below both resolve to wfp_relateform.
        tableNameMap.put(WORKFLOW_RELATE_FORM, "wfp_relateform");
        tableNameMap.put(WORKFLOW_CONTEXT, "wfp_context");
        //- 独立建模
        tableNameMap.put(WORKFLOW_RELATE_FORM_WF, "wfp_relateform");

        tableNameMap.put(APPLYSET_CUSTOM_OPERATION_SET, "wfp_custom_operation_type");
        tableNameMap.put(APPLYSET_DEFAULT_MARGIN_SET, "wfp_flowpage_margin");

        //流程分组排序
        tableNameMap.put(APPLYSET_GLOBALMENU_EXT_QUERY, "wfp_global_menu_ext");

        tableNameMap.put(WFP_UPGRADE_LOG, "wfp_upgrade_task");
        // Shares wfp_context with WORKFLOW_CONTEXT, so both keys return the same table name.
        tableNameMap.put(WORKFLOW_CONTEXT_WF, "wfp_context");

        tableNameMap.put(APPLY_SYS_FIELD_SET, "wfp_apply_sysfieldset");

        //高级功能
        tableNameMap.put(WFP_ADVANCED_FUNCTION_SET, "wfp_function_set");
        tableNameMap.put(APPLYSET_DRAFT_OPINION_CONFIG, "wfp_draft_opinion_set");
        // The global and per-path draft opinion keys both resolve to wfp_draft_opinion_set.
        tableNameMap.put(WFP_DRAFT_OPINION_CONFIG, "wfp_draft_opinion_set");

        tableNameMap.put(APPLYSET_PATH_APPROVE, "wfp_path_approve");

        tableNameMap.put(WFP_FILE_CONFIG, "wfp_file_config");

        tableNameMap.put(WFP_BATCH_SUBMIT, "wfp_batch_submit");

    }

    /**
     * Looks the key up in tableNameMap and returns an empty string instead of null when it is
     * absent. For example, REQUEST_ID gives an empty string while NODE_ADDSTEP gives
     * wfp_node_addstep,wfpf_node_addstep. A null key also yields an empty string, because HashMap
     * accepts null in lookups. Callers should therefore test for emptiness, not null.
     */
    public static String getTableName(String cacheKey){
        return tableNameMap.getOrDefault(cacheKey, "");
    }
}
