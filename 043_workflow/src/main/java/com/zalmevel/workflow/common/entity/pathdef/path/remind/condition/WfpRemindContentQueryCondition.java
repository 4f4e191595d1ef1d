/*
 * Carries the query for reminder content settings, narrowed by scene, workflow, node and an
 * external reference id. Two optional lists limit the result to given form field types and
 * reminder types. It is a serializable holder with getters and setters only. The two lists start
 * as empty ArrayLists rather than null, while sceneEnum starts null and the ids start at 0.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind.condition;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WfpRemindContentQueryCondition implements Serializable {
    //场景
    private WfpRemindSetSceneEnum sceneEnum;
    //流程id
    private long workflowId;
    //节点id
    private long nodeId;
    //外参id
    private long refId;
    //要取的表单字段范围,不传取所有
    private List<WfpRemindTypeEnum> contentTypes = new ArrayList<>();
    //要取的提醒方式范围,不传取所有
    private List<RemindTypeEnum> remindTypes = new ArrayList<>();

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    /**
     * Unlike the two lists, sceneEnum has no default, so it stays null until set.
     */
    public WfpRemindSetSceneEnum getSceneEnum() {
        return sceneEnum;
    }

    public void setSceneEnum(WfpRemindSetSceneEnum sceneEnum) {
        this.sceneEnum = sceneEnum;
    }

    /**
     * Returns the live list held by this object, so adding to it changes the condition itself.
     */
    public List<WfpRemindTypeEnum> getContentTypes() {
        return contentTypes;
    }

    /**
     * Replaces the list reference; passing null swaps out the empty default, and a reader of the
     * getter must then handle null.
     */
    public void setContentTypes(List<WfpRemindTypeEnum> contentTypes) {
        this.contentTypes = contentTypes;
    }

    public List<RemindTypeEnum> getRemindTypes() {
        return remindTypes;
    }

    /**
     * Same as setContentTypes: the reference is stored unchanged, so a later change to the
     * caller's list is seen here.
     */
    public void setRemindTypes(List<RemindTypeEnum> remindTypes) {
        this.remindTypes = remindTypes;
    }
}
