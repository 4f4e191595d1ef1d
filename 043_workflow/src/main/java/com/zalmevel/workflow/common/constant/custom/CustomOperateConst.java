/*
 * Holds shared keys for intervention operations: string keys that callers must match by their
 * exact text, plus the sort position 99 for the sign opinion and the form.
 */
package com.zalmevel.workflow.common.constant.custom;

public class CustomOperateConst {


    /**干预操作：干预操作人员类型*/
    public static final String INTERVENTION_OPERATOR_TYPE = "custom-interventionOperatorType";
    /**干预操作：干预权限*/
    public static final String INTERVENTION_OPERATOR_RIGHT = "custom-interventionOperatorRight";

    /**干预操作 签字意见/表单排序位置*/
    public static final int OPERATOR_SET_SIGN_ORDER = 99;

    /**
     * Unlike the keys above, each of these values is the same as its own field name.
     */
    public static final String customExecuteAction = "customExecuteAction";
    public static final String forceOverNodeId = "forceOverNodeId";
    /**
     * 超时干预 取消通知
     */
    public static final String excludeCc = "excludeCc";

    /** 干预操作流程 */
    public static final String fromCustomOperate = "fromCustomOperate";
}
