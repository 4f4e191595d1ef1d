/*
 * Holds the id and key mappings gathered while copying a workflow, so later steps can point
 * references from old layouts, form control keys and nodes at their copies. Each map goes from an
 * old value to its new one, and the two workflow ids name the source and the copy. It is
 * Serializable so the whole bundle can be passed along as one object. The setters keep each map by
 * reference, as given.
 */
package com.zalmevel.workflow.pathdef.global.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 复制工作流时组件相关的映射参数：布局id、表单控件key、节点id映射
 *
 **/
public class WfpCopyComponentParamDto implements Serializable {

    /**
     * 原布局id与新布局id之间的映射关系
     */
    private Map<Long, Long> layoutIdMap;
    /**
     * 原控件key与新表单控件key的映射
     */
    private Map<String, String> componentKeyMap;
    /**
     * 原节点id与新版工作流节点id的映射
     */
    private Map<Long, Long> nodeIdMapping;
    /**
     * 旧工作流id
     */
    private long oldWorkflowId;
    /**
     * 新工作流id
     */
    private long newWorkflowId;
    /**
     * 是否复制新版本的布局
     */
    private boolean newVersionCopyLayout;

    /**
     * Null until set; a lookup for an old layout id that has no copy also gets null from Map.get,
     * so callers must handle both cases.
     */
    public Map<Long, Long> getLayoutIdMap() {
        return layoutIdMap;
    }

    public void setLayoutIdMap(Map<Long, Long> layoutIdMap) {
        this.layoutIdMap = layoutIdMap;
    }

    public Map<String, String> getComponentKeyMap() {
        return componentKeyMap;
    }

    public void setComponentKeyMap(Map<String, String> componentKeyMap) {
        this.componentKeyMap = componentKeyMap;
    }

    public long getOldWorkflowId() {
        return oldWorkflowId;
    }

    public void setOldWorkflowId(long oldWorkflowId) {
        this.oldWorkflowId = oldWorkflowId;
    }

    public long getNewWorkflowId() {
        return newWorkflowId;
    }

    public void setNewWorkflowId(long newWorkflowId) {
        this.newWorkflowId = newWorkflowId;
    }

    public Map<Long, Long> getNodeIdMapping() {
        return nodeIdMapping;
    }

    public void setNodeIdMapping(Map<Long, Long> nodeIdMapping) {
        this.nodeIdMapping = nodeIdMapping;
    }

    @Override
    public String toString() {
        return "WfpCopyComponentParamDto{" +
                "layoutIdMap=" + layoutIdMap +
                ", componentKeyMap=" + componentKeyMap +
                ", nodeIdMapping=" + nodeIdMapping +
                ", oldWorkflowId=" + oldWorkflowId +
                ", newWorkflowId=" + newWorkflowId +
                ", newVersionCopyLayout=" + newVersionCopyLayout +
                '}';
    }

    /**
     * Primitive flag, so it reads false until setNewVersionCopyLayout(true) is called.
     */
    public boolean isNewVersionCopyLayout() {
        return newVersionCopyLayout;
    }

    public void setNewVersionCopyLayout(boolean newVersionCopyLayout) {
        this.newVersionCopyLayout = newVersionCopyLayout;
    }
}
