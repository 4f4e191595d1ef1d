/*
 * Holds one stored row of settings for a draft-opinion widget in a workflow. It covers how
 * opinions are grouped, whether countersigning, copy-clear and agent recording are switched on,
 * and which node, operator and range records each of those features links to through long keys.
 * Jackson writes every long field as a JSON string through ToStringSerializer, and it reads and
 * writes the two timestamps with the JSR-310 LocalDateTime serializer pair. The ElogTransform
 * annotations tie the class to the wfp_draft_opinion_widget_set table and give each field a name
 * and a label id. initData builds a fresh instance, and the rest are plain accessors that assign
 * without checks.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 拟签意见控件字段设置表
 */
@ApiModel(value = "拟签意见控件字段设置表")
@ElogTransform(tablename = "wfp_draft_opinion_widget_set", name="拟签意见控件字段设置表"
        , labelId = 178370)
public class WfpDraftOpinionWidgetEntity implements Serializable {

    /**
     * 主键id
     */
    @ApiModelProperty(value = "主键id")
    @ElogTransform(name="主键id", labelId = 72639, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @ElogTransform(name="创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ApiModelProperty(value = "修改时间")
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @ElogTransform(name="修改时间", labelId = 70117, ignore = true)
    private LocalDateTime updateTime;
    /**
     * 创建人id
     */
    @ApiModelProperty(value = "创建人id")
    @ElogTransform(name="创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 删除类型
     */
    @ApiModelProperty(value = "删除类型")
    @ElogTransform(name="删除类型", labelId = 70106, ignore = true)
    private int deleteType;
    /**
     * 租户key
     */
    @ApiModelProperty(value = "租户key")
    @ElogTransform(name="租户key", labelId = 70107, ignore = true)
    private String tenantKey;
    /**
     * Workflow this settings row belongs to. It is written as a JSON string, like every long here,
     * so an id past 2^53 such as 9007199254740993 keeps all its digits in JavaScript clients that
     * parse JSON numbers as doubles.
     */
    @ApiModelProperty(value = "工作流id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="工作流id", labelId = 0, ignore = true)
    private long workflowid;
    /**
     * Widget these settings describe. Nothing in this class enforces that the pair of workflowid
     * and widgetId is unique.
     */
    @ApiModelProperty(value = "控件id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="控件id", labelId = 0, ignore = true)
    private long widgetId;
    /**
     * Stored as 0 or 1 per the property text. The valuesKVPairs JSON pairs each of those two
     * stored values with a label id, so any other value has no entry there.
     */
    @ApiModelProperty(value = "意见类型  0:多人编辑同一条意见 1:一人一条意")
    @ElogTransform(name = "意见类型", labelId = 177771, valuesKVPairs = "{\"0\":\"178353\",\"1\":\"178359\"}")
    private int opinionType;
    /**
     * Kept as an int switch rather than a boolean. Its annotation lists only keys 0 and 1, and the
     * copy-clear and agent-record switches below reuse the same pair of label ids.
     */
    @ApiModelProperty(value = "启用组织意见会签")
    @ElogTransform(name = "启用组织意见会签", labelId = 193801, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableCountersign;
    /**
     * Same 0/1 encoding and the same label pair as enableCountersign.
     */
    @ApiModelProperty(value = "启用抄清")
    @ElogTransform(name = "启用抄清", labelId = 177769, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableCopyClear;
    /**
     * Switch for agent recording, stored under the name enableGenerateRecord, while its node,
     * operator and range fields use the agentRecord prefix.
     */
    @ApiModelProperty(value = "启用代录")
    @ElogTransform(name = "启用代录", labelId = 177783, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableGenerateRecord;
    /**
     * Holds a single long key, per the property text a key into a data multi-select, rather than
     * the node list itself. The param subclass adds a finishNode list next to it.
     */
    @ApiModelProperty(value = "结束会签节点-对应数据多选key")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="结束会签节点", labelId = 0, ignore = true)
    private long finishNodeMultikey;
    /**
     * Key into an organisation multi-select for the operators that finish countersigning. The
     * param subclass adds a finishOperator list alongside it.
     */
    @ApiModelProperty(value = "结束会签操作者-对应组织多选key")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="结束会签操作者", labelId = 0, ignore = true)
    private long finishOperatorMultikey;
    /**
     * The valuesKVPairs JSON gives four stored values, 0 through 3, and pairs each with its own
     * label id.
     */
    @ApiModelProperty(value = "会签维度 0:部门 1：一级部门 2：分部  2：一级分部")
    @ElogTransform(name = "会签维度", labelId = 177784, valuesKVPairs = "{\"0\":\"100876\",\"1\":\"178356\",\"2\":\"100887\",\"3\":\"178361\"}")
    private int conterSignType;
    /**
     * Takes values 0 to 2 per the property text. Unlike typeAfSign, its ElogTransform is marked
     * ignore and has no valuesKVPairs.
     */
    @ApiModelProperty(value = "结束会签前 0:所有部门可互相查看 1：部门内可互相查看 2：不允许互相查看")
    @ElogTransform(name = "结束会签前", labelId = 0, ignore = true)
    private int typeBfSign;
    /**
     * Takes 0 or 1, and each value is paired with a label id in valuesKVPairs.
     */
    @ApiModelProperty(value = "结束会签后 0:显示最后一次意见 1:显示全部意见")
    @ElogTransform(name = "结束会签后", labelId = 193802, valuesKVPairs = "{\"0\":\"178354\",\"1\":\"178352\"}")
    private int typeAfSign;
    /**
     * Single key into a data multi-select. The param subclass keeps a matching list in
     * copyClearNode.
     */
    @ApiModelProperty(value = "抄清节点，数据多选key")
    @ElogTransform(name = "抄清节点", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long copyClearNodeMultikey;
    /**
     * Single key into a data multi-select. The param subclass keeps a matching list in
     * agentRecordNode.
     */
    @ApiModelProperty(value = "代录节点，数据多选key")
    @ElogTransform(name = "代录节点", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long agentRecordNodeMultikey;
    /**
     * Takes 0 or 1 per the property text. agentRecordOperate reuses these two label ids unchanged.
     */
    @ApiModelProperty(value = "抄清操作者 0:所有人 1：选择节点操作者")
    @ElogTransform(name = "抄清操作者", labelId = 177764, valuesKVPairs = "{\"0\":\"58881\",\"1\":\"178358\"}")
    private int copyClearOperate;
    /**
     * Same 0/1 encoding and label pair as copyClearOperate.
     */
    @ApiModelProperty(value = "代录操作者 0:所有人 1：选择节点操作者")
    @ElogTransform(name = "代录操作者", labelId = 177765, valuesKVPairs = "{\"0\":\"58881\",\"1\":\"178358\"}")
    private int agentRecordOperate;
    /**
     * Group id of the linked copy-clear operators. It is a long, so it is written as a JSON
     * string.
     */
    @ApiModelProperty(value = "关联抄清操作者groupid")
    @ElogTransform(name = "关联抄清操作者groupid", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long copyClearOpGroupid;
    /**
     * Group id of the linked agent-record operators, serialized the same way as
     * copyClearOpGroupid.
     */
    @ApiModelProperty(value = "关联代录操作者groupid")
    @ElogTransform(name = "关联代录操作者groupid", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long agentRecordOpGroupid;
    /**
     * The only field here whose ElogTransform has neither an ignore flag nor valuesKVPairs. The
     * param subclass redeclares title, so a subclass instance reads and writes its own copy and
     * leaves this field unset.
     */
    @ApiModelProperty(value = "标题")
    @ElogTransform(name="标题", labelId = 57986)
    private String title;
    /**
     * Primary key of the linked copy-clear range-limit record, per the property text.
     */
    @ApiModelProperty(value = "关联抄清范围限制主键")
    @ElogTransform(name = "关联抄清范围限制主键", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long clearCopyId;
    /**
     * Primary key of the linked agent-record range-limit record.
     */
    @ApiModelProperty(value = "关联代录范围限制主键")
    @ElogTransform(name = "关联代录范围限制主键", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long agentRecordId;

    /**
     * Creates a blank instance and sets eight option fields to 0 by name. Because int fields
     * already start at 0, the result equals a plain new instance. Ids, keys and typeBfSign stay 0,
     * and the timestamps, tenantKey and title stay null for the caller to fill.
     */
    public static WfpDraftOpinionWidgetEntity initData() {
        WfpDraftOpinionWidgetEntity result = new WfpDraftOpinionWidgetEntity();
        result.setOpinionType(0);
        result.setEnableCountersign(0);
        result.setConterSignType(0);
        result.setTypeAfSign(0);
        result.setEnableCopyClear(0);
        result.setCopyClearOperate(0);
        result.setEnableGenerateRecord(0);
        result.setAgentRecordOperate(0);
        return result;
    }

    public long getId() {
        return id;
    }

    /**
     * Accepts any long, including 0, which is also the id of a fresh instance.
     */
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

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    /**
     * Assigns as given; nothing links this value to widgetId.
     */
    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public long getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(long widgetId) {
        this.widgetId = widgetId;
    }

    public int getOpinionType() {
        return opinionType;
    }

    /**
     * No setter in this class validates or clamps, so a code outside the documented range is
     * stored unchanged.
     */
    public void setOpinionType(int opinionType) {
        this.opinionType = opinionType;
    }

    public int getEnableCountersign() {
        return enableCountersign;
    }

    public void setEnableCountersign(int enableCountersign) {
        this.enableCountersign = enableCountersign;
    }

    public int getEnableCopyClear() {
        return enableCopyClear;
    }

    public void setEnableCopyClear(int enableCopyClear) {
        this.enableCopyClear = enableCopyClear;
    }

    public int getEnableGenerateRecord() {
        return enableGenerateRecord;
    }

    public void setEnableGenerateRecord(int enableGenerateRecord) {
        this.enableGenerateRecord = enableGenerateRecord;
    }

    public long getFinishNodeMultikey() {
        return finishNodeMultikey;
    }

    public void setFinishNodeMultikey(long finishNodeMultikey) {
        this.finishNodeMultikey = finishNodeMultikey;
    }

    public long getFinishOperatorMultikey() {
        return finishOperatorMultikey;
    }

    public void setFinishOperatorMultikey(long finishOperatorMultikey) {
        this.finishOperatorMultikey = finishOperatorMultikey;
    }

    public int getConterSignType() {
        return conterSignType;
    }

    /**
     * Accessor names keep the conterSign spelling of the field.
     */
    public void setConterSignType(int conterSignType) {
        this.conterSignType = conterSignType;
    }

    public int getTypeBfSign() {
        return typeBfSign;
    }

    public void setTypeBfSign(int typeBfSign) {
        this.typeBfSign = typeBfSign;
    }

    public int getTypeAfSign() {
        return typeAfSign;
    }

    public void setTypeAfSign(int typeAfSign) {
        this.typeAfSign = typeAfSign;
    }

    public long getCopyClearNodeMultikey() {
        return copyClearNodeMultikey;
    }

    public void setCopyClearNodeMultikey(long copyClearNodeMultikey) {
        this.copyClearNodeMultikey = copyClearNodeMultikey;
    }

    public long getAgentRecordNodeMultikey() {
        return agentRecordNodeMultikey;
    }

    public void setAgentRecordNodeMultikey(long agentRecordNodeMultikey) {
        this.agentRecordNodeMultikey = agentRecordNodeMultikey;
    }

    public int getCopyClearOperate() {
        return copyClearOperate;
    }

    public void setCopyClearOperate(int copyClearOperate) {
        this.copyClearOperate = copyClearOperate;
    }

    public int getAgentRecordOperate() {
        return agentRecordOperate;
    }

    public void setAgentRecordOperate(int agentRecordOperate) {
        this.agentRecordOperate = agentRecordOperate;
    }

    public long getCopyClearOpGroupid() {
        return copyClearOpGroupid;
    }

    public void setCopyClearOpGroupid(long copyClearOpGroupid) {
        this.copyClearOpGroupid = copyClearOpGroupid;
    }

    public long getAgentRecordOpGroupid() {
        return agentRecordOpGroupid;
    }

    public void setAgentRecordOpGroupid(long agentRecordOpGroupid) {
        this.agentRecordOpGroupid = agentRecordOpGroupid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * These accessors read and write the clearCopyId field, whose name uses clearCopy while the
     * related fields use copyClear.
     */
    public long getClearCopyId() {
        return clearCopyId;
    }

    public void setClearCopyId(long clearCopyId) {
        this.clearCopyId = clearCopyId;
    }

    public long getAgentRecordId() {
        return agentRecordId;
    }

    public void setAgentRecordId(long agentRecordId) {
        // Like every setter here, it only assigns the field.
        this.agentRecordId = agentRecordId;
    }
}
