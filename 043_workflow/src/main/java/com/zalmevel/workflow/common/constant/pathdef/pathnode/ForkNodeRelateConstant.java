package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 合发节点用到的常量
 */
public class ForkNodeRelateConstant {

    /**
     * 虚拟组id
     */
    public static final long VIRTUAL_GROUP_ID = 123456;

}
