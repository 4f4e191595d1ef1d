/*
 * Holds a node's base receiver-range settings: source, workflow and node ids, an isopen switch,
 * scene and modetype codes, operator-related switches, sync settings and an isChanged flag. The
 * three ids go to JSON as strings through ToStringSerializer. The class has only accessors and a
 * toString, and modetype starts at -1 while the other numbers start at 0.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpReceiverRangeBaseSetDTO implements Serializable {
    // 来源ID
    @JsonSerialize(using= ToStringSerializer.class)
    private long mainId;
    // 工作流ID
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;
    // 节点ID
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    // 是否限制
    private boolean isopen;
    // 0：操作者 1：对象
    private int scene;
    //操作者限制对象范围
    private boolean allowOperator;
    // 0：按提交人（创建人）或指定人  1：按授权（多授权/单授权） 2：指定人员
    private int modetype=-1;
    // 是否同步节点接收规则（用于按多授权接收）true：同步 false:不同步
    private boolean isSync;
    // 同步节点 （id,id）
    private String syncNodes;
    // 同步关系 0：和同步节点的关系都满足 1：和同步节点的关系有一个满足即可
    private String syncType;
    //是否限定操作者对象
    private boolean limitOperatorRange;

    /**
     * The getter is getIsChanged rather than isIsChanged, so JavaBeans and Jackson name the
     * property isChanged; getIsSync and setIsSync below follow the same pattern and yield isSync.
     */
    private boolean isChanged;

    public boolean getIsChanged() {
        return isChanged;
    }

    public void setIsChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public boolean isLimitOperatorRange() {
        return limitOperatorRange;
    }

    public void setLimitOperatorRange(boolean limitOperatorRange) {
        this.limitOperatorRange = limitOperatorRange;
    }

    public long getMainId() {
        return mainId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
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
     * Since the field itself is named isopen, isIsopen and setIsopen give a property named isopen
     * that matches the field.
     */
    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public boolean isAllowOperator() {
        return allowOperator;
    }

    public void setAllowOperator(boolean allowOperator) {
        this.allowOperator = allowOperator;
    }

    /**
     * Returns -1 for an instance whose modetype was never set, a value outside the 0 to 2 codes
     * listed on the field.
     */
    public int getModetype() {
        return modetype;
    }

    public void setModetype(int modetype) {
        this.modetype = modetype;
    }

    public boolean getIsSync() {return isSync;}

    public void setIsSync(boolean sync) {isSync = sync;}

    public String getSyncNodes() {
        return syncNodes;
    }

    public void setSyncNodes(String syncNodes) {
        this.syncNodes = syncNodes;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    /**
     * Prints nine of the twelve fields; mainId, limitOperatorRange and isChanged are left out, so
     * log lines built from it won't show them.
     */
    @Override
    public String toString() {
        return "WfpReceiverRangeBaseSetDTO{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", isopen=" + isopen +
                ", scene=" + scene +
                ", allowOperator=" + allowOperator +
                ", modetype=" + modetype +
                ", isSync=" + isSync +
                ", syncNodes='" + syncNodes + '\'' +
                ", syncType='" + syncType + '\'' +
                '}';
    }
}
