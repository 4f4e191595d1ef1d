/*
 * Collects workflow-wide constants: thread pool names, 1/0 flag values, data source and delete
 * type codes, list filter id prefixes, and string keys for actions, logging and transactions. All
 * fields are static and final. Most are compile-time literals copied into callers when they
 * compile, but WFC_IDENTITY_TYPE_AGENT is read from WfcIdentityTypeEnum.AGENT.getCode() when this
 * class is initialised, so it is neither inlined nor usable as a switch case label.
 */
package com.zalmevel.workflow.common.constant.common;

import com.zalmevel.workflow.common.constant.core.WfcIdentityTypeEnum;

public class WorkflowGConst {

    public static final String WORKFLOW_WFC = "wfc";
    public static final String WORKFLOW_WFP = "wfp";
    /**
     * wfc listener调用的线程
     */
    public static final String WFC_LISTENER_THREAD_POOL = "wfcListenerThreadPool";

    public static final String WFC_REQUEST_ASYNC_SUBMIT_THREAD_POOL = "wfcRequestAsyncSubmitThreadPool";

    /**
     * Workflow公共表标记值
     */
    public static final int WF_COMMON_BOOLEAN_TRUE = 1;

    /**
     * Paired with WF_COMMON_BOOLEAN_TRUE; workflow common tables store these flags as the ints 1
     * and 0 rather than as booleans.
     */
    public static final int WF_COMMON_BOOLEAN_FALSE = 0;

    /*
     * Workflow数据来源标记值
     */

    /**
     * e10新创建的数据来源
     */
    public static final int WF_DATA_SRC_NEW = 0;

    /**
     * et迁移出来的数据来源
     */
    public static final int WF_DATA_SRC_ET = 1;

    /**
     * ec迁移出来的数据来源
     */
    public static final int WF_DATA_SRC_EC = 2;

    /**
     * sdk
     */
    public static final int WF_DATA_SRC_SDK = 3;

    /*
     * Workflow删除类型标记值
     */
    /**
     * 唯一更新
     */
    public static final int WF_DELETE_TYPE_NORMAL = 0;

    /**
     * 逻辑删除 ——累计在workflow_requestbase#isdelete
     */
    public static final int WF_DELETE_TYPE_LOGIC = 1;

    /**
     * 转交，原来是待办后来是已办和干预，待办删除一条，已办新增一条
     */
    public static final int WF_DELETE_TYPE_TRANSFER = 2;

    /**
     * 物理删除
     */
    public static final int WF_DELETE_TYPE_PHYSICAL = 3;

    /***************************列表高级属性id前缀***************************/
    public static final String WFC_COMMON_LIST_SEARCHAD_ID_PREFIX ="wfc-common-searchAdd";
    /**
     * 移动端列表高级属性筛选
     */
    public static final String MWFC_COMMON_LIST_SEARCHAD_ID_PREFIX ="mwfc-common-searchAdd";


    /**
     * The leading '|' is part of the value and must be kept when editing.
     */
    public static final String WFC_RIGHT_BTN_VERIFY_SERVICE_SUFFIX = "|RightBtnService";

    public static final int WFC_CC_CO_OPERATOR_SIGN_ORDER = 6;

    //代理审批
    public static final int WFC_IDENTITY_TYPE_AGENT = WfcIdentityTypeEnum.AGENT.getCode();

    /** 0 整数 */
    public final static int WF_ZERO = 0;

    /** 1 整数 */
    public final static int WF_ONE = 1;

    /** 2 整数 */
    public final static int WF_TWO = 2;
    
    /**
     * 动作流日志id
     */
    public static final String ACTION_OPERATE_ID = "operateId";

    public static final String SHOW_ACTION_FLOW_TIP = "showActionFlowTip";

    public static final String LOG_ID = "logId";

    /**
     * Each of these three values is its field name in camel case; keep them distinct, since they
     * serve as separate keys.
     */
    public static final String OPEN_TRANSACTION = "openTransaction";
    public static final String COMMIT_TRANSACTION = "commitTransaction";
    public static final String ROLLBACK_TRANSACTION = "rollbackTransaction";

    public static final String STOP_VIEW_USER = "stopViewUser";
    /**隐藏评论艾特的人**/
    public static final String COMMENT_TRANS_AT_USER = "commentTransAtUser";
    /**隐藏评论的html标签**/
    public static final String COMMENT_REMOVE_HTML = "commentRemoveHtml";

    /**
     * Unlike the other string keys, which are camel case, this value repeats the field name
     * exactly in upper case with underscores.
     */
    public static final String FROM_DOC_CONTROL = "FROM_DOC_CONTROL";
}
