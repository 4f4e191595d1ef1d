/*
 * Collects string keys for the log center. It holds two index names, one for log storage and one
 * for log detail storage, plus field names for params, the redo and cancel contexts, and a result
 * description.
 */
package com.zalmevel.workflow.core.constant.elog;

/**
 * @Description 日志中心常量类，用于存放数据存储的index以及其他一些通用常量
 */
public class WfcELogConst {

    public static final String ELOG_CENTER_LOGS_ES = "elog_center_logs_es";

    public static final String ELOG_CENTER_LOGS_DETAIL_ES = "elog_center_logsdetail_es";


    public static final String PARAMS = "params";

    public static final String REDO_CONTEXT = "redocontext";

    public static final String CANCEL_CONTEXT = "cancelcontext";

    public static final String RESULT_DESC = "resultdesc";

    public static final String H4S = "H4s";
}
