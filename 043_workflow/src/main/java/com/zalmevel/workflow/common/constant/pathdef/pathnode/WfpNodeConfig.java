package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 节点的配置
 *
 */
public enum WfpNodeConfig {
    /**
     * 基本信息
     */
    BASE,
    /**
     * 合并广播审核
     */
    MERGE,
    /**
     * 投票审核
     */
    VOTE,
    /**
     * menu管理
     */
    MENU,
    /**
     * 退回
     */
    REJECT,
    /**
     * 删除权限
     */
    DELETE,
    /**
     * 请求导入
     */
    REQUEST_IMPORT,
    /**
     * 操作者为空时的处理方式
     */
    EMPTY_HANDLE,
    /**
     * 流程控制
     */
    FLOW_CONTROL,
    /**
     * These constants carry no fields, so callers can only tell them apart by name. Renaming one
     * changes anything that stores or matches it by that name.
     */
    ADD_STEP,

    /**
     * 节点标题标签配置，比如紧急程度紧急、特急、非常紧急
     */
    NODE_TITLE,
    /**
     * 加签
     */
    SIGN,
    /**
     * 自动审批
     */
    AUTO_APPROVE,
    /**
     * 自由节点配置
     */
    FREE_NODE_CONFIG_EXT,
    /**
     * 转发
     */
    FORWARD;


}
