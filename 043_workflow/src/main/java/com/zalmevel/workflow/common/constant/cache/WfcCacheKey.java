/*
 * Holds the string keys for cache entries. Per the comments, these cover task-scanning jobs for
 * overtime, delegation, supervision, robots, time limits, auto-open, reassignment and delayed
 * subprocess triggers. They also cover marks for batch submits and overtime sync, and preloaded
 * security levels and operators. Each value equals its constant's own name, so changing a value
 * changes the key every lookup uses.
 */
package com.zalmevel.workflow.common.constant.cache;

public class WfcCacheKey {

    /**
     * These two keys carry no explanation here; like the rest, each string is simply the
     * constant's name.
     */
    public static final String SECRET_KEY ="SECRET_KEY";
    public static final String FLOW_MSG_KEY ="FLOW_MSG_KEY";


    //流程超时-扫描全部任务待办信息
    public static final String FLOW_OVERTIME_SCAN_ALL_TASK_KEY = "FLOW_OVERTIME_SCAN_ALL_TASK_KEY";

    //流程代理-扫描全部任务待办信息
    public static final String FLOW_AGENT_SCAN_ALL_TASK_KEY = "FLOW_AGENT_SCAN_ALL_TASK_KEY";


    //流程督办-扫描全部任务待办信息
    public static final String FLOW_CONSUL_SCAN_ALL_TASK_KEY = "FLOW_CONSUL_SCAN_ALL_TASK_KEY";


    //流程机器人-扫描全部任务待办信息
    public static final String FLOW_ROBOT_SCAN_ALL_TASK_KEY = "FLOW_ROBOT_SCAN_ALL_TASK_KEY";

    //流程自动超时-扫描全部任务待办信息
    public static final String FLOW_LIMITTIME_SCAN_ALL_TASK_KEY = "FLOW_LIMITTIME_SCAN_ALL_TASK_KEY";


    //流程自动打开-扫描全部任务待办信息
    public static final String FLOW_AUTO_OPEN_SCAN_ALL_TASK_KEY = "FLOW_AUTO_OPEN_SCAN_ALL_TASK_KEY";

    //标记流水号
    public static final String ASYNC_BATCH_SUBMIT_MARK = "ASYNC_BATCH_SUBMIT_MARK";
    //同步超时任务标记
    public static final String SYNC_OVERTIME_NODE_TASK_KEY = "SYNC_OVERTIME_NODE_TASK_KEY";

    //流程预加载流程安全级别
    public static final String REQUEST_SEC_LEVEL = "REQUEST_SEC_LEVEL";
    //电子印章服务
    public static final String PATH_SERVICE_MARK = "PATH_SERVICE_MARK";

    //委托流程
    public static final String OUTERWF_REQUEST_SETID = "OUTERWF_REQUEST_SETID";
    //委托流程，标记外部流程请求集合
    public static final String HAS_OUTERWF_REQUESTID = "HAS_OUTERWF_REQUESTID";

    //流程自动交接-扫描全部任务待办信息
    public static final String FLOW_REASSIGN_JOB_KEY = "FLOW_REASSIGN_JOB_KEY";

    //流程预加载激活已完成操作者（fromRequest）缓存
    public static final String FLOW_PRE_LOAD_OPERATOR_KEY = "FLOW_PRE_LOAD_OPERATOR_KEY";

    //流程预加载分支选择操作者操作者（节点选择操作）全局缓存
    public static final String SELECT_NEXT_FLOW_OPERATOR_KEY = "SELECT_NEXT_FLOW_OPERATOR_KEY";

    //子流程定时触发任务
    public static final String SUBREQ_DELAYTRI_SCAN_ALL_TASK_KEY = "SUBREQ_DELAYTRI_SCAN_ALL_TASK_KEY";
}
