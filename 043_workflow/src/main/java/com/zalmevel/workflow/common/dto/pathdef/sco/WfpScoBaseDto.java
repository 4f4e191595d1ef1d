/*
 * Holds the reminder settings that the open, regain, revoke and stop setting DTOs inherit by
 * extending this class. These are a switch, the reminder types, how recipients are chosen, the
 * chosen node ids, a default-node flag and an apply marker. The fields are protected so subclasses
 * can read them directly, and the accessors store and return values with no checks.
 */
package com.zalmevel.workflow.common.dto.pathdef.sco;

import java.io.Serializable;
import java.util.List;

/**
 * sco 设置类型基本的设置数据
 */
public class WfpScoBaseDto implements Serializable {


    private static final long serialVersionUID = 4724345954012714531L;

    /**
     * 提醒开关
     */
    protected String openRemind = "";

    /**
     * 提醒方式
     */
    protected String remindTypes = "2";

    /**
     * 完全按常规设置提醒 成员
     */
    protected int remindUserType = 0;

    /**
     * 指定提醒人员类型
     */
    protected String assignRemindUserTypes;

    /**
     * 提醒节点
     */
    protected List<Long> remindAssignNodes;

    /**
     * 完全按提醒接口提醒中所设置的selectValue指定的节点提醒
     */
    protected int remindDefaultNode = 0;

    /**
     * 是否是申请 类型
     */
    protected boolean isApply;


    public String getOpenRemind() {
        return openRemind;
    }

    public void setOpenRemind(String openRemind) {
        this.openRemind = openRemind;
    }

    public String getRemindTypes() {
        return remindTypes;
    }

    public void setRemindTypes(String remindTypes) {
        this.remindTypes = remindTypes;
    }

    public int getRemindUserType() {
        return remindUserType;
    }

    public void setRemindUserType(int remindUserType) {
        this.remindUserType = remindUserType;
    }

    public String getAssignRemindUserTypes() {
        return assignRemindUserTypes;
    }

    public void setAssignRemindUserTypes(String assignRemindUserTypes) {
        this.assignRemindUserTypes = assignRemindUserTypes;
    }

    /**
     * Returns the stored list itself, so a caller who adds to it changes this object. The value is
     * null until setRemindAssignNodes is called.
     */
    public List<Long> getRemindAssignNodes() {
        return remindAssignNodes;
    }

    public void setRemindAssignNodes(List<Long> remindAssignNodes) {
        this.remindAssignNodes = remindAssignNodes;
    }

    public int getRemindDefaultNode() {
        return remindDefaultNode;
    }

    public void setRemindDefaultNode(int remindDefaultNode) {
        this.remindDefaultNode = remindDefaultNode;
    }

    /**
     * Under JavaBeans naming this pair exposes a property called apply, backed by the isApply
     * field, which starts false.
     */
    public boolean isApply() {
        return isApply;
    }

    public void setApply(boolean apply) {
        isApply = apply;
    }
}
