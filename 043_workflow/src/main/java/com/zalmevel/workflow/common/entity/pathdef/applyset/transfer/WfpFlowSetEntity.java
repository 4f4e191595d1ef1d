/*
 * Holds one tenant's set of flow-handling switches, tagged in its ElogTransform annotation with
 * the table name wfp_apply_flowset. Alongside audit columns (id, timestamps, creator, tenantKey,
 * deleteType), it keeps a group of int switches that are read and written only through plain
 * getters and setters, with no range checks. Jackson annotations turn id into a JSON string and
 * route both timestamps through the jsr310 LocalDateTime serializer and deserializer. initEntity
 * holds the only logic: it returns a fresh instance with a starting value for each switch. Audit
 * fields stay at Java defaults (0 or null) until a caller fills them.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.transfer;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 操作者读取设置实体类
 *
 */
@ElogTransform(tablename = "wfp_apply_flowset",name="操作者读取设置表",labelId = 152147)
public class WfpFlowSetEntity implements Serializable {

    /**
     * ToStringSerializer writes the long as a JSON string, so a large id such as 2^53 + 1 keeps
     * its exact digits in clients that parse JSON numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163,ignore = true)
    private long id;

    /**
     * Naming the jsr310 serializer and deserializer directly on the field lets LocalDateTime
     * round-trip through JSON even when no JavaTimeModule is registered.
     */
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * Nothing in this class sets either timestamp, not even initEntity, so both stay null until
     * the caller assigns them.
     */
    @ElogTransform(name = "修改时间", labelId = 16741,ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * As a primitive long this is 0 when never set, so an unset creator cannot be told apart from
     * an id of 0.
     */
    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private long creator;

    /**
     * Null on a new instance, including one from initEntity.
     */
    @ElogTransform(name = "租户key", labelId = 70107,ignore = true)
    private String tenantKey;

    /**
     * initEntity does not touch this, so new instances carry the int default of 0.
     */
    @ElogTransform(name = "删除类型", labelId = 70106,ignore = true)
    private int deleteType;
    /**
     * 目标节点操作者设置
     */
    @ElogTransform(name = "退回至目标节点时读取节点操作者设置", labelId = 152153
            ,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int targetReadOperator;
    /**
     * 直达节点操作者设置
     */
    @ElogTransform(name = "退回后直达本节点时读取操作者设置", labelId = 152154
            ,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int directReadOperator;
    /**
     * 加签后回到本节点时读取操作者设置
     */
    @ElogTransform(name = "加签回到本节点时读取节点操作者设置", labelId = 152155
            ,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int addStepReadOperator;
    /**
     * 所属模块
     */
    @ElogTransform(name = "所属模块",ignore = true)
    private int sdkModule;

    /**
     * 干预意见为空时是否在意见区留痕
     */
    @ElogTransform(name = "干预意见为空时仍在意见区留痕",ignore = true)
    private int interveneKeepTrace;

    /**
     * 前台指定流转操作视图
     */
    @ElogTransform(name = "前台指定流转操作视图",ignore = true)
    private int assignFlowView;

    /**
     * 委托人可在待办中处理流程
     */
    @ElogTransform(name = "委托人可在待办中处理流程", ignore = true)
    private int agentInTodo;

    /**
     * 流程操作耗时计算方式
     */
    @ElogTransform(name = "操作耗时计算方式", labelId = 222176
            ,valuesKVPairs = "{\"0\":\"222203\",\"1\":\"222204\"}")
    private int operTimeCalmethod;

    /**
     * 流程提交并自动抄送时意见显示方式
     */
    @ElogTransform(name = "流程提交并自动抄送时意见显示方式", labelId = 225226
            ,valuesKVPairs = "{\"0\":\"225282\",\"1\":\"225283\"}")
    private int ccCommentDisplay;

    /**
     * 流程加审并批准时意见显示方式
     */
    @ElogTransform(name = "流程加审并批准时意见显示方式", labelId = 247326
            ,valuesKVPairs = "{\"0\":\"225282\",\"1\":\"225283\"}")
    private int joinSignCommentDisplay;
    /**
     * 流程减审并批准时意见显示方式
     */
    @ElogTransform(name = "流程减审并批准时意见显示方式", labelId = 247327
            ,valuesKVPairs = "{\"0\":\"225282\",\"1\":\"225283\"}")
    private int minusApprovalCommentDisplay;
    /**
     * 干预至目标节点时读取节点操作者设置
     */
    @ElogTransform(name = "干预至目标节点时读取节点操作者设置",ignore = true)
    private int interveneReadOperator;
    /**
     * 干预时当前节点未操作的转发、抄送及传阅流程自动转到已办
     */
    @ElogTransform(name = "干预时当前节点未操作的转发、抄送及传阅流程自动转到已办",ignore = true)
    private int autoDoneIntervene;

    /**
     * 强制结束时当前节点未操作的转发、抄送及传阅流程自动转到已办
     */
    @ElogTransform(name = "强制结束时当前节点未操作的转发、抄送及传阅流程自动转到已办",ignore = true)
    private int autoDoneForceEnd;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * The annotation lists only the codes 0 and 1, but the setter stores any int it is given.
     */
    public int getTargetReadOperator() {
        return targetReadOperator;
    }

    public void setTargetReadOperator(int targetReadOperator) {
        this.targetReadOperator = targetReadOperator;
    }

    public int getDirectReadOperator() {
        return directReadOperator;
    }

    public void setDirectReadOperator(int directReadOperator) {
        this.directReadOperator = directReadOperator;
    }

    public int getAddStepReadOperator() {
        return addStepReadOperator;
    }

    public void setAddStepReadOperator(int addStepReadOperator) {
        this.addStepReadOperator = addStepReadOperator;
    }
    /**
     * initEntity leaves this at 0. VariableEntity.init, by contrast, takes the module as an
     * argument.
     */
    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public int getInterveneKeepTrace() {
        return interveneKeepTrace;
    }

    public void setInterveneKeepTrace(int interveneKeepTrace) {
        this.interveneKeepTrace = interveneKeepTrace;
    }

    public int getAssignFlowView() {
        return assignFlowView;
    }

    public void setAssignFlowView(int assignFlowView) {
        this.assignFlowView = assignFlowView;
    }

    public int getAgentInTodo() {
        return agentInTodo;
    }

    public void setAgentInTodo(int agentInTodo) {
        this.agentInTodo = agentInTodo;
    }

    /**
     * The annotation lists codes 0 and 1 for the calculation method, but no check here keeps the
     * value inside that range.
     */
    public int getOperTimeCalmethod() {
        return operTimeCalmethod;
    }

    public void setOperTimeCalmethod(int operTimeCalmethod) {
        this.operTimeCalmethod = operTimeCalmethod;
    }

    public int getCcCommentDisplay() {
        return ccCommentDisplay;
    }

    public void setCcCommentDisplay(int ccCommentDisplay) {
        this.ccCommentDisplay = ccCommentDisplay;
    }

    public int getJoinSignCommentDisplay() {
        return joinSignCommentDisplay;
    }

    public void setJoinSignCommentDisplay(int joinSignCommentDisplay) {
        this.joinSignCommentDisplay = joinSignCommentDisplay;
    }

    public int getMinusApprovalCommentDisplay() {
        return minusApprovalCommentDisplay;
    }

    public void setMinusApprovalCommentDisplay(int minusApprovalCommentDisplay) {
        this.minusApprovalCommentDisplay = minusApprovalCommentDisplay;
    }

    /**
     * Defaults to 1 through initEntity, like the three return and add-sign read-operator switches.
     */
    public int getInterveneReadOperator() {
        return interveneReadOperator;
    }

    public void setInterveneReadOperator(int interveneReadOperator) {
        this.interveneReadOperator = interveneReadOperator;
    }

    public int getAutoDoneIntervene() {
        return autoDoneIntervene;
    }

    public void setAutoDoneIntervene(int autoDoneIntervene) {
        this.autoDoneIntervene = autoDoneIntervene;
    }

    public int getAutoDoneForceEnd() {
        return autoDoneForceEnd;
    }

    public void setAutoDoneForceEnd(int autoDoneForceEnd) {
        this.autoDoneForceEnd = autoDoneForceEnd;
    }

    /**
     * Builds a new instance and sets six switches to 1: the target, direct and add-step
     * read-operator flags, interveneReadOperator, and both autoDone flags. It sets the other seven
     * to 0. The audit fields and sdkModule are left unset, so a caller must supply id, tenant and
     * timestamps before the instance is complete.
     */
    public static WfpFlowSetEntity initEntity(){
        WfpFlowSetEntity initData = new WfpFlowSetEntity();
        initData.setTargetReadOperator(1);
        initData.setDirectReadOperator(1);
        initData.setAddStepReadOperator(1);
        // The explicit zeros here match the int default, so they do not change the result. Setting
        // any of them to something else changes the starting value of every instance this method
        // returns.
        initData.setInterveneKeepTrace(0);
        initData.setAssignFlowView(0);
        initData.setAgentInTodo(0);
        initData.setOperTimeCalmethod(0);
        initData.setCcCommentDisplay(0);
        initData.setJoinSignCommentDisplay(0);
        initData.setMinusApprovalCommentDisplay(0);
        // This must be set explicitly, because left alone it would be 0 rather than 1 like the
        // other read-operator switches.
        initData.setInterveneReadOperator(1);
        initData.setAutoDoneIntervene(1);
        initData.setAutoDoneForceEnd(1);
        return initData;
    }

}
