/*
 * Holds public int constants, one per insert task, for other code to read. WFC_OPERATE_TODO and
 * WFC_OPERATE_DONE share the value 30, and WFL_CACHE_TREE and WFL_SYNCTABLE_WFINFO both use 250.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

public class RequestListInsertNumConstant {

    /**
     * 添加流程监控范围设置数据
     **/
    public static final int ADD_REQUEST_MONITOR_SCOPE_SET = 260;

    /**
     * 添加流程监控当前数据
     **/
    public static final int ADD_REQUEST_MONITOR_WFID = 160;

    /**
     * 批量插入数据
     **/
    public static final int BATCH_INSERT_MENU = 140;

    /**
     * 存量待办流程
     **/
    public static final int WFC_OPERATE_TODO = 30;

    /**
     * 存量已办流程
     **/
    public static final int WFC_OPERATE_DONE = 30;

    public static final int WFL_CACHE_TREE = 250;

    public static final int WFL_FORM_DATA = 190;

    public static final int WFL_SYNCTABLE_LOG = 180;

    public static final int WFL_SYNCTABLE_WFINFO = 250;

    /**
     * 【超时待办 手动停滞】导入数据对数据进行插入
     **/
    public static final int WFL_BUILD_STOP_TASK = 150;
}
