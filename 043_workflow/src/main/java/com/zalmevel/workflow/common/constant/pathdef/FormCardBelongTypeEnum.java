package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 卡片所属区域
 *
 *
 */
public enum FormCardBelongTypeEnum {
    /**
     * 流程发起
     */
    APPLY,
    /**
     * 流程路径
     */
    PATH,
    /**
     * 流程节点
     */
    NODE;

}
