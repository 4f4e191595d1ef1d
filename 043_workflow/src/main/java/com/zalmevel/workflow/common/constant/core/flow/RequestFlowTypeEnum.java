/*
 * Lists the ways a request can move between nodes (submit, several kinds of return, intervention,
 * forced end and others), each with a numeric key and a Chinese description. Keys 11 and 12 each
 * belong to two constants, so a key alone cannot select one constant.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestFlowTypeEnum {
    /**
     * 普通流转
     */
    SUBMIT_TO_NEXT(1, "流转至下一节点"),
    /**
     * 按出口退回
     */
    REJECT_BY_LINK(2, "按出口退回"),
    /**
     * 逐级退回
     */
    REJECT_BY_STEP(3, "逐级退回"),
    /**
     * 自由退回
     */
    REJECT_TO_NODE(4, "退回至指定节点（自由退回）"),
    /**
     * 流程干预
     */
    INTERVENTION(5, "流程干预"),
    /**
     * 提交至指定节点
     */
    SUBMIT_TO_NODE(6, "提交至指定节点"),
    /**
     * 提交至退回节点
     */
    SUBMIT_TO_REJECTNODE(11, "提交至退回节点"),
    /**
     * 提交至分叉中间节点
     */
    SUBMIT_TO_REJECT_MIDDLE_NODE(12, "提交至分叉中间节点"),
    /**
     * 指定流转
     */
    SELECT_NEXT_FLOW(7, "指定流转"),
    /**
     * 提交至自由节点
     */
    SUBMIT_TO_FREE_NODE(8, "提交至自由节点"),
    /**
     * 强制归档
     */
    SUBMIT_TO_END(9, "强制结束"),
    /**
     * 结束本人处理
     */
    FINISH_TODO(10, "结束本人处理"),
    /**
     * 保留意见
     */
    RESERVED_OPINIONS(11, "保留意见"),
    /**
     * 投票节点、投反对票但是流程没执行退回的情况
     */
    VOTE_REJECT(12, "投票节点、投反对票但是流程没执行退回的情况");

    /**
     * Both fields are private and have no getters, so only code inside this enum can read them.
     */
    private int key;
    private String desc;

    RequestFlowTypeEnum(int key, String desc) {
        this.key = key;
        this.desc = desc;
    }
}
