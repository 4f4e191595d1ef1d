/*
 * Holds a node's forwarding settings for three kinds of item, to-do, done and archived, with the
 * same three switches for each: whether forwarding is open, whether a forward may carry a comment,
 * and whether the item can be forwarded on, the last two with a custom name. It extends BaseEntity
 * and is keyed by workflow, node and request ids, all primitive longs written to JSON as strings.
 * The entity only carries values and has no logic that ties a switch to its name or one kind of
 * item to another.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.forward;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * The log annotation maps this class to its table; the three ids are marked ignore, while each
 * switch and each custom name has its own label id.
 */
@ElogTransform(tablename = "wfp_node_forward", name = "转发设置实体类")
public class WfpNodeForwardSetEntity extends BaseEntity implements Serializable {
    /**
     * 流程id
     */
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 节点id
     */
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     * 请求id
     */
    @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * 待办事宜允许转发
     */
    @ElogTransform(name = "待办事宜允许转发", labelId = 86554, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int todoOpen;

    /**
     * 待办转发可以提交意见
     */
    @ElogTransform(name = "待办转发可以提交意见", labelId = 86555, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int todoRemark;

    /**
     * 待办转发可以提交意见-自定义名称
     */
    @ElogTransform(name = "待办转发可以提交意见-自定义名称", labelId = 93302)
    private String todoRemarkCusName;

    /**
     * 待办可转发
     */
    @ElogTransform(name = "待办可转发", labelId = 86556, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int todoBeforward;

    /**
     * 待办可转发-自定义名称
     */
    @ElogTransform(name = "待办可转发-自定义名称", labelId = 93303)
    private String todoBeforwardCusName;

    /**
     * 已办事宜允许转发
     */
    @ElogTransform(name = "已办事宜允许转发", labelId = 86557, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int doneOpen;

    /**
     * 已办转发可提交意见
     */
    @ElogTransform(name = "已办转发可提交意见", labelId = 86558, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int doneRemark;

    /**
     * 已办转发可提交意见-自定义名称
     */
    @ElogTransform(name = "已办转发可提交意见-自定义名称", labelId = 93304)
    private String doneRemarkCusName;

    /**
     * 已办可转发
     */
    @ElogTransform(name = "已办可转发", labelId = 86559, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int doneBeforward;

    /**
     * 已办可转发-自定义名称
     */
    @ElogTransform(name = "已办可转发-自定义名称", labelId = 93305)
    private String doneBeforwardCusName;

    /**
     * 归档事宜允许转发
     */
    @ElogTransform(name = "归档事宜允许转发", labelId = 86560, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int endOpen;

    /**
     * 归档转发可提交意见
     */
    @ElogTransform(name = "归档转发可提交意见", labelId = 86561, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int endRemark;

    /**
     * 归档转发可提交意见-自定义名称
     */
    @ElogTransform(name = "归档转发可提交意见-自定义名称", labelId = 93306)
    private String endRemarkCusName;

    /**
     * 归档可转发
     */
    @ElogTransform(name = "归档可转发", labelId = 86562, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int endBeforward;

    /**
     * 归档可转发-自定义名称
     */
    @ElogTransform(name = "归档可转发-自定义名称", labelId = 93307)
    private String endBeforwardCusName;

    /**
     * The ids are primitives, so an unset workflow, node or request id reads as 0.
     */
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

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Each switch is a plain int and the setters accept any value, although the log mapping lists
     * only the codes 0 and 1, with the same two label ids for every switch.
     */
    public int getTodoOpen() {
        return todoOpen;
    }

    public void setTodoOpen(int todoOpen) {
        this.todoOpen = todoOpen;
    }

    /**
     * The remark and beforward switches repeat for done and end items with the same suffixes, so a
     * new switch needs a field, accessors and a log annotation for each of the three kinds.
     */
    public int getTodoRemark() {
        return todoRemark;
    }

    public void setTodoRemark(int todoRemark) {
        this.todoRemark = todoRemark;
    }

    public int getTodoBeforward() {
        return todoBeforward;
    }

    public void setTodoBeforward(int todoBeforward) {
        this.todoBeforward = todoBeforward;
    }

    /**
     * These are the done-item switches; like every int field here, they default to 0 on a new
     * instance.
     */
    public int getDoneOpen() {
        return doneOpen;
    }

    public void setDoneOpen(int doneOpen) {
        this.doneOpen = doneOpen;
    }

    public int getDoneRemark() {
        return doneRemark;
    }

    public void setDoneRemark(int doneRemark) {
        this.doneRemark = doneRemark;
    }

    public int getDoneBeforward() {
        return doneBeforward;
    }

    public void setDoneBeforward(int doneBeforward) {
        this.doneBeforward = doneBeforward;
    }

    /**
     * The end switches use the same 0 and 1 coding as the to-do and done switches.
     */
    public int getEndOpen() {
        return endOpen;
    }

    public void setEndOpen(int endOpen) {
        this.endOpen = endOpen;
    }

    public int getEndRemark() {
        return endRemark;
    }

    public void setEndRemark(int endRemark) {
        this.endRemark = endRemark;
    }

    public int getEndBeforward() {
        return endBeforward;
    }

    public void setEndBeforward(int endBeforward) {
        this.endBeforward = endBeforward;
    }

    /**
     * Custom-name strings are null until set, and nothing here links them to their switches, so a
     * name can be stored while its matching switch is 0.
     */
    public String getTodoRemarkCusName() {
        return todoRemarkCusName;
    }

    public void setTodoRemarkCusName(String todoRemarkCusName) {
        this.todoRemarkCusName = todoRemarkCusName;
    }

    public String getTodoBeforwardCusName() {
        return todoBeforwardCusName;
    }

    public void setTodoBeforwardCusName(String todoBeforwardCusName) {
        this.todoBeforwardCusName = todoBeforwardCusName;
    }

    public String getDoneRemarkCusName() {
        return doneRemarkCusName;
    }

    public void setDoneRemarkCusName(String doneRemarkCusName) {
        this.doneRemarkCusName = doneRemarkCusName;
    }

    public String getDoneBeforwardCusName() {
        return doneBeforwardCusName;
    }

    public void setDoneBeforwardCusName(String doneBeforwardCusName) {
        this.doneBeforwardCusName = doneBeforwardCusName;
    }

    /**
     * The end names complete the set: each of the three kinds has one name for remark and one for
     * beforward, six strings in all.
     */
    public String getEndRemarkCusName() {
        return endRemarkCusName;
    }

    public void setEndRemarkCusName(String endRemarkCusName) {
        this.endRemarkCusName = endRemarkCusName;
    }

    public String getEndBeforwardCusName() {
        return endBeforwardCusName;
    }

    public void setEndBeforwardCusName(String endBeforwardCusName) {
        this.endBeforwardCusName = endBeforwardCusName;
    }
}
