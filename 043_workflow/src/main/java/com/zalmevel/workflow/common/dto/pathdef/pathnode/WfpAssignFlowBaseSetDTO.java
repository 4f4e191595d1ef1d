/*
 * Holds a workflow node's intervention settings: the main switch, operator and node range codes,
 * operator relationship and sign-range codes, inheritance (sync) of intervention by node or line,
 * comment display switches, carbon-copy type and a single-operator list. Codes arrive either as
 * ints or as strings holding digits, and nothing here checks them. The isSync and isChanged fields
 * each have two getter/setter pairs over the same field, so either property name reads and writes
 * one value. toString prints every field.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * 流程节点 -  干预设置
 */
public class WfpAssignFlowBaseSetDTO implements Serializable {
    /**
     * Ids are serialized as JSON strings so that values above 2^53 keep all their digits in
     * JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId ;
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId ;
    /**
     *    是否启用流程干预
     */
    private boolean enable ;
    /**
     *     多选时的操作范围 (0:所有干预人 1:所有的之前的干预人 2:所有的之后的干预人)
     *     0 :所有干预人
     *     1:所有的之前的干预人
     *     2:所有的之后的干预人
     */
    private int rangeType;
    /**字符串 节点展示方式 (0：提交时展示 1:操作时展示）*/
    private String nodeBrowser;
    /**
     *  节点数量范围
     *  0 全部节点 1 前面节点 2 后面节点
     *  */
    private int nodeRangeType ;

    /**
     * 是否显示-自动干预第一个节点
     */
    private boolean autoFirstNode;

    /**
     * 干预人设置-干预人可修改
     */
    private boolean modifyOperator ;

    /**
     * 干预人自动选择当前用户-默认选择干预人发起事件的用户
     */
    private boolean autoOperator ;

    /**
     * 操作者设置
     * 1:并发
     * 3:整合
     * 2:串联
     */
    private int signRelationship ;


    /**是否开启继承干预功能*/
    private boolean isSync ;

    /**
     *  继承选择是点还是线
     *  0：点 <br > 1：线
     * */
    private int syncType ;
    /**字符串 节点勾选：[] 为空则表示 所有节点（节点id）  */
    private String syncNodes ;

    /**
     * 节点继承的节点范围
     * 0：全部流程
     * 1：之前的流程分支
     * 2：之后的流程分支
     * */
    private String syncRanges ;

    /**继承时候的范围 批注设置里的同步
     * 0：发送到后续节点
     * 1：发送到所有节点
     * */
    private String targetNodeSyncType ;

    /**是否保存了创建节点*/
    private boolean isChanged;

    /** 是否启用单独干预时添加批注设置 true false */
    private boolean enableComments;
    /** 单独干预时添加批注默认一直展示*/
    private boolean alwaysShowComments;

    /**加签范围*/
    private int signRelationshipNew;

    /** 抄送类型*/
    private int ccType;

    /** 单独干预时展示添加更新操作*/
    private boolean enableNodeAlone;
    /** 单独干预时打开弹框*/
    private boolean enableOpenDialog;

    /**仅允许一个操作人*/
    private List<String> singleOperator ;

    /**
     * getIsChanged/setIsChanged and isChanged/setChanged all reach one field; by JavaBeans naming
     * they form properties named isChanged and changed, so input under either name sets the same
     * flag, and whichever setter runs last decides it.
     */
    public boolean getIsChanged() {
        return isChanged;
    }

    public void setIsChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    /**
     * Same pattern as isChanged: this pair exposes the flag as the property isSync, while
     * isSync()/setSync() expose it as sync, all over the one field.
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    /**
     * Stored without a range check, so values other than 0 (node) and 1 (line) pass through
     * unchanged.
     */
    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    /**
     * Kept as raw text, e.g. "[]" or node ids written out as text; turning it into ids is left to
     * the caller.
     */
    public String getSyncNodes() {
        return syncNodes;
    }

    public void setSyncNodes(String syncNodes) {
        this.syncNodes = syncNodes;
    }

    /**
     * syncRanges, targetNodeSyncType and nodeBrowser are strings, so their codes arrive as text
     * such as "0", unlike the int 0 used by nodeRangeType and rangeType.
     */
    public String getSyncRanges() {
        return syncRanges;
    }

    public void setSyncRanges(String syncRanges) {
        this.syncRanges = syncRanges;
    }

    public String getTargetNodeSyncType() {
        return targetNodeSyncType;
    }

    public void setTargetNodeSyncType(String targetNodeSyncType) {
        this.targetNodeSyncType = targetNodeSyncType;
    }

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

    /**
     * Main switch of the settings; the other fields are still stored and returned when it is
     * false.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public String getNodeBrowser() {
        return nodeBrowser;
    }

    public void setNodeBrowser(String nodeBrowser) {
        this.nodeBrowser = nodeBrowser;
    }

    public int getNodeRangeType() {
        return nodeRangeType;
    }

    public void setNodeRangeType(int nodeRangeType) {
        this.nodeRangeType = nodeRangeType;
    }

    public boolean isAutoFirstNode() {
        return autoFirstNode;
    }

    public void setAutoFirstNode(boolean autoFirstNode) {
        this.autoFirstNode = autoFirstNode;
    }

    public boolean isModifyOperator() {
        return modifyOperator;
    }

    public void setModifyOperator(boolean modifyOperator) {
        this.modifyOperator = modifyOperator;
    }

    public boolean isAutoOperator() {
        return autoOperator;
    }

    public void setAutoOperator(boolean autoOperator) {
        this.autoOperator = autoOperator;
    }

    public int getSignRelationship() {
        return signRelationship;
    }

    public void setSignRelationship(int signRelationship) {
        this.signRelationship = signRelationship;
    }

    /**
     * Second accessor pair for the isSync field, which JavaBeans-based tools see as the property
     * sync.
     */
    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    /**
     * Second accessor pair for the isChanged field, seen as the property changed.
     */
    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public boolean isEnableComments() {
        return enableComments;
    }

    public void setEnableComments(boolean enableComments) {
        this.enableComments = enableComments;
    }

    public boolean isAlwaysShowComments() {
        return alwaysShowComments;
    }

    public void setAlwaysShowComments(boolean alwaysShowComments) {
        this.alwaysShowComments = alwaysShowComments;
    }

    /**
     * No value list is given for signRelationshipNew or ccType here; both are 0 when unset and are
     * stored as given.
     */
    public int getSignRelationshipNew() {
        return signRelationshipNew;
    }

    public void setSignRelationshipNew(int signRelationshipNew) {
        this.signRelationshipNew = signRelationshipNew;
    }

    public int getCcType() {
        return ccType;
    }

    public void setCcType(int ccType) {
        this.ccType = ccType;
    }

    public boolean isEnableNodeAlone() {
        return enableNodeAlone;
    }

    public void setEnableNodeAlone(boolean enableNodeAlone) {
        this.enableNodeAlone = enableNodeAlone;
    }

    public boolean isEnableOpenDialog() {
        return enableOpenDialog;
    }

    public void setEnableOpenDialog(boolean enableOpenDialog) {
        this.enableOpenDialog = enableOpenDialog;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object; it is null until
     * set.
     */
    public List<String> getSingleOperator() {
        return singleOperator;
    }

    public void setSingleOperator(List<String> singleOperator) {
        this.singleOperator = singleOperator;
    }

    /**
     * Prints the isSync and isChanged flags once each under their field names; the list is
     * rendered by its own toString.
     */
    @Override
    public String toString() {
        return "WfpAssignFlowBaseSetDTO{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", enable=" + enable +
                ", rangeType=" + rangeType +
                ", nodeBrowser='" + nodeBrowser + '\'' +
                ", nodeRangeType=" + nodeRangeType +
                ", autoFirstNode=" + autoFirstNode +
                ", modifyOperator=" + modifyOperator +
                ", autoOperator=" + autoOperator +
                ", signRelationship=" + signRelationship +
                ", isSync=" + isSync +
                ", syncType=" + syncType +
                ", syncNodes='" + syncNodes + '\'' +
                ", syncRanges='" + syncRanges + '\'' +
                ", targetNodeSyncType='" + targetNodeSyncType + '\'' +
                ", isChanged=" + isChanged +
                ", enableComments=" + enableComments +
                ", alwaysShowComments=" + alwaysShowComments +
                ", signRelationshipNew=" + signRelationshipNew +
                ", ccType=" + ccType +
                ", enableNodeAlone=" + enableNodeAlone +
                ", enableOpenDialog=" + enableOpenDialog +
                ", singleOperator=" + singleOperator +
                '}';
    }
}
