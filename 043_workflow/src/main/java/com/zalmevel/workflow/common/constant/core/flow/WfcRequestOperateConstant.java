/*
 * Holds string keys for workflow request operation parameters, and each value is its constant's
 * name written in camel case.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * @description: 流程操作参数
 **/
public class WfcRequestOperateConstant {
    public final static String SAME_OPERATE_ID = "sameOperateId";

    public final static String FLOW_IS_CREATE_SUCCESS = "flowIsCreateSuccess";


    //记录同步智能加签实际删除的关联关系，用来后面的逻辑中做判断，如果是直接查询的是获取到的会有在待办中查询到，因为没有修改数据库，只有最后nodestep中生效了
    public final static String SIMPLE_ADD_SIGN_DEL_LINK_IDS = "simpleAddSignDelLinkIds";
}
