/*
 * Holds the reject settings that a custom menu button applies for one action, and converts them
 * into a WfpNodeRejectEntity so that the button's reject is described in the node-level reject
 * model. Callers fill the fields through plain setters. The only logic is
 * transToWfpNodeRejectEntity: it copies most settings, joins the reminder node ids into a
 * comma-separated string, maps both enums through their static lookups, and turns rejectToNode
 * into the node entity's reject range. Every field carries ElogTransform metadata with a display
 * name, and most also carry a label id for the log; the two reminder-node fields are instead
 * flagged ignore=true.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomRejectSubmitEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomRejectTypeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 自定义按钮退回动作
 */
@ApiModel("自定义按钮退回动作")
@ElogTransform(tablename = "wfp_custommenu_reject", name = "自定义菜单退回动作表", labelId = 240334)
public class WfpCustomMenuRejectEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 132158787971784577L;

    /**
     * Jackson writes this long as a JSON string rather than a number, so ids above 2^53 keep every
     * digit in JavaScript clients; for example 9007199254740993 is sent as "9007199254740993".
     */
    @ApiModelProperty("动作id")
    @ElogTransform(name = "动作id", labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    /**
     * An int setting that the conversion copies unchanged to the node entity; the annotation maps
     * each stored value (0, 1 or 2) to its own label id for the log.
     */
    @ElogTransform(name = "审批退回提醒", labelId = 97372, valuesKVPairs = "{\"0\":\"110357\",\"1\":\"205168\",\"2\":\"205173\"}")
    private int rejectRemind;

    @ElogTransform(name = "选择提醒节点 数据多选外键", ignore = true)
    private long rejectRemindNode;

    /**
     * Reminder nodes chosen for the reject; the conversion joins them into one comma-separated
     * string on the node entity.
     */
    @ElogTransform(name = "选择提醒节点 数据多选外键", ignore = true)
    private List<Long> rejectRemindNodeIds;

    @ElogTransform(name = "仅节点审批人", labelId = 205164, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int onlyNodeApprover;

    @ApiModelProperty("退回方式")
    @ElogTransform(name = "退回方式", labelId = 20080)
    private CustomRejectTypeEnum rejectType;

    @ElogTransform(name = "节点未设置退回出口时退至创建节点", labelId = 70417, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int rejectToCreateNode;

    /**
     * Target node id for a reject to a given node; the conversion passes it on as the node
     * entity's reject range in decimal string form.
     */
    @ElogTransform(name = "退回至指定节点", labelId = 61627)
    private long rejectToNode;

    /**
     * The conversion passes this through only when rejectType is not REJECT_TO_SENDER. With a
     * value of 1, REJECT_TO_SENDER gives 0 on the node entity, while any other type, including
     * null, gives 1, because the enum check uses ==.
     */
    @ElogTransform(name = "允许修改退回节点操作者", labelId = 263417, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int allowModifyOperator;

    @ApiModelProperty("退回提交方式")
    @ElogTransform(name = "退回提交方式", labelId = 240317)
    private CustomRejectSubmitEnum rejectSubmitType;

    @ElogTransform(name = "默认退回后提交类型", labelId = 70416, valuesKVPairs = "{\"0\":\"30009\",\"1\":\"11951\",\"2\":\"58126\"}")
    private int submitDefaultMethod;

    @ElogTransform(name = "直达本节点时排除已批准人员", labelId = 143416, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableExcludeUser;

    @ElogTransform(name = "执行节点附加操作", labelId = 121503, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int executeAction;

    /**
     * Copied by the conversion into the node entity's field of a different name,
     * excludeCcOperator.
     */
    @ElogTransform(name = "退回至目标节点排除抄送人", labelId = 284682, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int rejectExcludeCc;


    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public CustomRejectTypeEnum getRejectType() {
        return rejectType;
    }

    public void setRejectType(CustomRejectTypeEnum rejectType) {
        this.rejectType = rejectType;
    }

    public int getRejectRemind() {
        return rejectRemind;
    }

    public void setRejectRemind(int rejectRemind) {
        this.rejectRemind = rejectRemind;
    }

    public long getRejectRemindNode() {
        return rejectRemindNode;
    }

    public void setRejectRemindNode(long rejectRemindNode) {
        this.rejectRemindNode = rejectRemindNode;
    }

    public List<Long> getRejectRemindNodeIds() {
        return rejectRemindNodeIds;
    }

    public void setRejectRemindNodeIds(List<Long> rejectRemindNodeIds) {
        this.rejectRemindNodeIds = rejectRemindNodeIds;
    }

    public int getOnlyNodeApprover() {
        return onlyNodeApprover;
    }

    public void setOnlyNodeApprover(int onlyNodeApprover) {
        this.onlyNodeApprover = onlyNodeApprover;
    }

    public int getRejectToCreateNode() {
        return rejectToCreateNode;
    }

    public void setRejectToCreateNode(int rejectToCreateNode) {
        this.rejectToCreateNode = rejectToCreateNode;
    }

    public long getRejectToNode() {
        return rejectToNode;
    }

    public void setRejectToNode(long rejectToNode) {
        this.rejectToNode = rejectToNode;
    }

    public int getAllowModifyOperator() {
        return allowModifyOperator;
    }

    public void setAllowModifyOperator(int allowModifyOperator) {
        this.allowModifyOperator = allowModifyOperator;
    }

    public CustomRejectSubmitEnum getRejectSubmitType() {
        return rejectSubmitType;
    }

    public void setRejectSubmitType(CustomRejectSubmitEnum rejectSubmitType) {
        this.rejectSubmitType = rejectSubmitType;
    }

    public int getSubmitDefaultMethod() {
        return submitDefaultMethod;
    }

    public void setSubmitDefaultMethod(int submitDefaultMethod) {
        this.submitDefaultMethod = submitDefaultMethod;
    }

    public int getEnableExcludeUser() {
        return enableExcludeUser;
    }

    public void setEnableExcludeUser(int enableExcludeUser) {
        this.enableExcludeUser = enableExcludeUser;
    }

    public int getExecuteAction() {
        return executeAction;
    }

    public void setExecuteAction(int executeAction) {
        this.executeAction = executeAction;
    }

    public int getRejectExcludeCc() {
        return rejectExcludeCc;
    }

    public void setRejectExcludeCc(int rejectExcludeCc) {
        this.rejectExcludeCc = rejectExcludeCc;
    }

    /**
     * 自定义菜单退回动作实体转 节点退回动作实体
     */
    public WfpNodeRejectEntity transToWfpNodeRejectEntity() {

        // A new node entity is built on each call and this entity is only read, so repeated calls
        // give equal results as long as the fields do not change.
        WfpNodeRejectEntity wfpNodeRejectEntity = new WfpNodeRejectEntity();
        wfpNodeRejectEntity.setRejectRemind(this.rejectRemind);

        // CollectionUtils.isEmpty treats both null and an empty list as empty. For example, [12,
        // 34] is joined as "12,34", while null or [] skips the setter and leaves
        // rejectRemindNodeStr unset.
        if (!CollectionUtils.isEmpty(this.rejectRemindNodeIds)) {
            wfpNodeRejectEntity.setRejectRemindNodeStr(StringUtils.join(this.rejectRemindNodeIds.toArray(), ","));
        }

        wfpNodeRejectEntity.setOnlyNodeApprover(this.onlyNodeApprover);
        // CustomRejectTypeEnum.getRejectType turns the menu-level enum into the node entity's
        // reject type, and its result is set as returned.
        wfpNodeRejectEntity.setRejectType(
                CustomRejectTypeEnum
                        .getRejectType(this.rejectType));
        wfpNodeRejectEntity.setRejectToCreateNode(this.rejectToCreateNode);
        // 允许修改退回节点操作者 ：若退回方式为退回至发起人，则不允许修改操作者
        wfpNodeRejectEntity.setAllowModifyNodeOper(
                this.rejectType == CustomRejectTypeEnum.REJECT_TO_SENDER ? 0 : this.allowModifyOperator);
        // The submit type goes through CustomRejectSubmitEnum.getWfpRejectSubmitType, the
        // counterpart of the reject-type lookup above.
        wfpNodeRejectEntity.setRejectSubmitType(
                CustomRejectSubmitEnum
                        .getWfpRejectSubmitType(this.rejectSubmitType));
        wfpNodeRejectEntity.setSubmitDefaultMethod(this.submitDefaultMethod);
        wfpNodeRejectEntity.setEnableExcludeUser(this.enableExcludeUser);
        // String concatenation gives the decimal form of the id, so 1024 becomes "1024" and an
        // unset id of 0 becomes "0", never null or empty.
        wfpNodeRejectEntity.setRejectRange(rejectToNode + "");
        wfpNodeRejectEntity.setExcludeCcOperator(this.rejectExcludeCc);
        return wfpNodeRejectEntity;
    }
}
