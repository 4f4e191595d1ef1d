/*
 * Holds shared constants for the request list code: schema and table names, search-condition ids,
 * sentinel ids and list sizing values. Every member is static final, so the class keeps no state
 * and nothing has to be called in any particular order.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

/**
 * 请求列表中使用到的参数
 */
public class RequestListParamConstant {

	
	public static final int USEDTOCOUNT = 12;


	/**
	 * wfp schema name
	 */
	public static final String WFP_SCHEMA = "weaver_wfp";
	public static final String WFP_BASE_SCHEMA = "wfp_base";
	public static final String WFP_TYPE_SCHEMA = "wfp_type";
	public static final String WFP_MULTILANGSET = "wfp_multilangset";
	public static final String WFL_MULTILANGSET = "workflow_list_multilangset";
	public static final String WFL_MULI_MODULE = "workflow_list";

	/**
	 * WFP 共享模块配置表
	 */
	public static final String WFP_SHARE_CONFIG = "wfp_share_config";

	/**
	 * WFP 存为文档模块配置表
	 */
	public static final String WFP_TODOC_CONFIG = "wfp_todoc_config";

	/**
	 * WFP 接收者范围设置
	 */
	public static final String WFP_RECEIVER_RANGE = "wfp_receiver_range";


	/**
	 * eteams schema name
	 */
	public static final String ETEAMS_SCHEMA = "eteams";

	/**
	 * 请求列表下拉条件前缀
	 */
	public final static String WFCL_LIST_SEARCHAD_ID_PREFIX = "wfcl-searchad";

	/**
	 * These are short list-kind ids kept apart from the two prefix constants around them, one
	 * plain and one starting with "m".
	 */
	public static final String WFCL_LIST_SEARCHAD_ID_TODO = "todo";
	public static final String WFCL_LIST_SEARCHAD_ID_DONE = "done";
	public static final String WFCL_LIST_SEARCHAD_ID_MINE = "mine";
	public static final String WFCL_LIST_SEARCHAD_ID_DRAFT = "draft";
	public static final String WFCL_LIST_SEARCHAD_ID_SHARE = "share";
	public static final String WFCL_LIST_SEARCHAD_ID_SUBORDINATE = "subordinate";
	public static final String WFCL_LIST_SEARCHAD_ID_ALL = "all";
	public static final String WFCL_LIST_SEARCHAD_ID_ATTENTION = "attention";

	public static final String WFCL_MLIST_SEARCHAD_ID_PREFIX = "mwfcl-searchad";

	//定义全局规则语句id
	public static final String WFC_DATARULE_CONDITIONID = "wfc_datarule_conditionid";

	//表单请求过滤条件id
	public static final String WFC_FORM_REQUEST_FILTER_CONDITIONID = "wfc_formrequestfilter_conditionid";

	/**
	 * This is a boxed Long, so comparing it to another Long with == checks identity, not value;
	 * use equals or unbox it first. The float order value below holds 99999 exactly.
	 */
	public final static Long OTHER_WORKFLOW_TYPE_ID = -999L;
	// other 流程类型 排序值
	public final static float OTHER_WORKFLOW_TYPE_ORDER = 99999;

	public final static String DELETE_LOG_TABLE = "trash_bin_log";
	/**
	 * This is another boxed Long sentinel, distinct from the -999L type id and from the primitive
	 * long invalid user id declared below.
	 */
	public final static Long OLD_CREATE_SHARER = -9999L;
	public final static String OLD_SHARE_LOG = "stream";
	/**
	 * 无效的userId
	 */
	public final static long  INVALID_USER_ID = -99999L;
	/**
	 * 无效的租户编码
	 */
	public final static String INVALID_TENANT_KEY = "invalid";

	/**
	 * Recycle list sizing: a table width of 80 and a default page size of 10.
	 */
	public final static int RECYCLE_LIST_TABLE_WIDTH = 80;
	public final static int RECYCLE_LIST_DEF_PAGE_SIZE = 10;

	public final static String RELATE_TABLE = "wfp_relateform";

	public final static String ADD_OPERATELOG_POOL_NAME = "list_operate_log_pool";

	public final static String WFP_NODE_MENU_TABLE = "wfp_node_menu";

	public final static String WFP_FREE_NODE_MENU_TABLE = "wfpf_node";

	public final static String HRM_OPT_ITEM_KEY = "hrmOpt";

	public final static String HRM_SOURCE_OPT_ITEM_KEY = "hrmSourceOpt";

	public final static String FORM_PARAM_NAME = "formParam";

	public final static String WFP_FORWARD_CONFIG_TABLE = "wfp_forward_config";

	public final static String WFP_NODE_FORWARD_TABLE = "wfp_node_forward";

	// 批量提交相关表
	public final static String WFP_BATCH_SUBMIT_TABLE = "wfp_batch_submit";

	public final static String WF_MULTI_DATA = "wf_multi_data";

	public final static String WFP_ASSIGNFLOW_TABLE = "wfp_assignflow";

	/**
	 * Holds the literal name of the field that Java serialization reads from a Serializable class.
	 */
	public final static String WFL_SERIAL_VERSION_UID = "serialVersionUID";


}
