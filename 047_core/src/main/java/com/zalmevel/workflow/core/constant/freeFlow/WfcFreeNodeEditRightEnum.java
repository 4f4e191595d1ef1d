package com.zalmevel.workflow.core.constant.freeFlow;

import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;

/**
 * 自由节点编辑权限枚举
 */
public enum  WfcFreeNodeEditRightEnum {
    NO_RIGHT,
    FULL_CONTROL,
    PARTIAL_PERMISSIONS;

    /**
     * Each enum constant is one shared instance, so the prop is held per thread: a prop set here
     * is seen only by the request running on the same thread until it is set again.
     */
    private final ThreadLocal<WfcFreeNodePropEntity> currentNodeProp = new ThreadLocal<>();


    /**
     * 获取 currentNodeProp
     *
     * @return WfcFreeNodePropEntity
     */
    public WfcFreeNodePropEntity getCurrentNodeProp() {
        return currentNodeProp.get();
    }

    /**
     * 设置 currentNodeProp
     *
     * @param currentNodeProp
     */
    public void setCurrentNodeProp(WfcFreeNodePropEntity currentNodeProp) {
        this.currentNodeProp.set(currentNodeProp);
    }
}
