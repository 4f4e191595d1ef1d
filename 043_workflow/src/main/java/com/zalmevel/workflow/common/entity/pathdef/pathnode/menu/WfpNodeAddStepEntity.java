/*
 * Holds one node's add-step settings. These are the workflow, node and request it belongs to, and
 * enum choices for field permission, selection mode, insert position, default sign attribute, flow
 * after completion and flow after return. It also holds a receive-range flag and two sync options.
 * The static initEntity factory builds an instance with the six enum settings filled in, and
 * leaves the ids, the range flag and the sync fields for the caller. Getters and setters store and
 * return values as given with no checks, so null enums or out-of-range ints pass straight through.
 * The class extends BaseEntity and adds ElogTransform table and label metadata.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepBackFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepLocEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepSelectModeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 节点加签设置 实体类
 *
 */
@ApiModel("节点加签设置")
@ElogTransform(tablename = "wfp_node_addstep", name = "节点加签设置表",labelId = 70381)
public class WfpNodeAddStepEntity extends BaseEntity implements Serializable {

    /**
     * 流程id
     */
    @ApiModelProperty("流程id")
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;


    /**
     * 节点id
     */
    @ApiModelProperty("节点id")
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;


    /**
     * 请求id
     */
    @ApiModelProperty("请求id")
    @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * 字段权限类型
     */
    @ApiModelProperty("字段权限类型")
    @ElogTransform(name = "字段权限类型", labelId = 70382, valuesKVPairs = "{\"ALL_FIELD_AUTH\":\"58066\",\"KEEP_WITH_CURRENT_NODE\":\"58067\"}")
    WfpAddStepFiledAuthTypeEnum fieldauthType;

    /**
     * 选择模式
     */
    @ElogTransform(name = "选择模式", labelId = 97382, valuesKVPairs = "{\"SIMPLY_MODE\":\"72882\",\"LIST_MODE\":\"115898\",\"WORKFLOW_CHART_MODE\":\"115899\"}")
    private WfpAddStepSelectModeEnum selectMode;

    /**
     * 加签位置
     */
    @ElogTransform(name = "加签位置", labelId = 115900, valuesKVPairs = "{\"BEHIND_CURRENT_NODE\":\"115901\",\"IN_FRONT_OF_THE_END_NODE\":\"115902\"}")
    private WfpAddStepLocEnum addStepLoc;

    /**
     * 默认会签属性
     */
    @ElogTransform(name = "默认会签属性", labelId = 97383, valuesKVPairs = "{\"SIGN\":\"57995\",\"NON_SIGN\":\"57996\",\"HANDLE_ONE_BY_ONE\":\"58919\"}")
    private WfpAddStepDefSignAttrEnum defSignAttr;

    /**
     * 流转结束后默认流转方式
     */
    @ElogTransform(name = "流转结束后默认流转方式", labelId = 97384, valuesKVPairs = "{\"AUTO_FLOW_NEXT_NODE\":\"97380\",\"BACK_TO_CURRENT_NODE\":\"97381\"}")
    private WfpAddStepDefFlowTypeEnum defFlowType;

    /**
     * 限制接收人可选范围
     */
    @ElogTransform(name = "限制接收人可选范围", labelId = 84640, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int limitReceiveRange;

    /**
     * 是否同步
     */
    @JsonProperty("isSync")
    @ElogTransform(name = "是否同步", labelId = 100595, ignore = true)
    private boolean isSync;

    /**
     * 同步节点
     */
    @ElogTransform(name = "同步节点", labelId = 84007, ignore = true)
    private String syncNodes;

    /**
     * 同步类型
     */
    @ElogTransform(name = "同步类型", labelId = 11840, ignore = true)
    private String syncType;

    /**
     * 回到本节点后流转方式
     */
    @ElogTransform(name = "回到本节点后流转方式", labelId = 293300, valuesKVPairs = "{\"OPERATOR_SELECT\":\"293298\",\"FLOW_TO_NEXT_NODE\":\"122823\",\"FLOW_TO_ADD_STEP_NODE\":\"130299\"}")
    private WfpAddStepBackFlowTypeEnum backFlowType;

    /**
     * The id getters return a primitive long, so an unset id reads as 0 rather than null. In JSON,
     * ToStringSerializer writes each id as a string, which keeps values above 2^53 exact for
     * JavaScript readers.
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

    /**
     * An instance made with the plain constructor returns null here, as the other enum getters do.
     * Only initEntity fills in a value, here KEEP_WITH_CURRENT_NODE.
     */
    public WfpAddStepFiledAuthTypeEnum getFieldauthType() {
        return fieldauthType;
    }

    public void setFieldauthType(WfpAddStepFiledAuthTypeEnum fieldauthType) {
        this.fieldauthType = fieldauthType;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Null unless set. initEntity fills in LIST_MODE, and the log annotation maps three selection
     * modes to labels.
     */
    public WfpAddStepSelectModeEnum getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(WfpAddStepSelectModeEnum selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * initEntity fills in BEHIND_CURRENT_NODE. The other mapped value is IN_FRONT_OF_THE_END_NODE,
     * and null is returned if neither was set.
     */
    public WfpAddStepLocEnum getAddStepLoc() {
        return addStepLoc;
    }

    public void setAddStepLoc(WfpAddStepLocEnum addStepLoc) {
        this.addStepLoc = addStepLoc;
    }

    public WfpAddStepDefSignAttrEnum getDefSignAttr() {
        return defSignAttr;
    }

    public void setDefSignAttr(WfpAddStepDefSignAttrEnum defSignAttr) {
        this.defSignAttr = defSignAttr;
    }

    public WfpAddStepDefFlowTypeEnum getDefFlowType() {
        return defFlowType;
    }

    public void setDefFlowType(WfpAddStepDefFlowTypeEnum defFlowType) {
        this.defFlowType = defFlowType;
    }


    public int getLimitReceiveRange() {
        return limitReceiveRange;
    }

    /**
     * Any int is stored, but the field's log annotation only maps 0 and 1 to labels. A fresh
     * instance, including one from initEntity, holds 0.
     */
    public void setLimitReceiveRange(int limitReceiveRange) {
        this.limitReceiveRange = limitReceiveRange;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    /**
     * syncNodes and syncType are free-form strings with no parsing here. Both stay null until set,
     * including on instances from initEntity.
     */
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
     * initEntity fills in OPERATOR_SELECT. The log annotation also maps FLOW_TO_NEXT_NODE and
     * FLOW_TO_ADD_STEP_NODE.
     */
    public WfpAddStepBackFlowTypeEnum getBackFlowType() {
        return backFlowType;
    }

    public void setBackFlowType(WfpAddStepBackFlowTypeEnum backFlowType) {
        this.backFlowType = backFlowType;
    }


    /**
     * 初始化 需要默认值的 属性
     * @return WfpNodeAddStepEntity
     */
    public static WfpNodeAddStepEntity initEntity() {
        // Starts from the no-argument constructor. So workflowId, nodeId, requestId and
        // limitReceiveRange are 0, isSync is false and both sync strings are null; the caller
        // supplies the ids afterwards.
        WfpNodeAddStepEntity wfpNodeAddStepEntity = new WfpNodeAddStepEntity();
        // 字段权限类型 默认 KEEP_WITH_CURRENT_NODE
        wfpNodeAddStepEntity.setFieldauthType(WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE);
        // 选择方式 默认 LIST_MODE
        wfpNodeAddStepEntity.setSelectMode(WfpAddStepSelectModeEnum.LIST_MODE);
        // 加签位置 默认 BEHIND_CURRENT_NODE
        wfpNodeAddStepEntity.setAddStepLoc(WfpAddStepLocEnum.BEHIND_CURRENT_NODE);
        // 默认会签属性 默认 SIGN
        wfpNodeAddStepEntity.setDefSignAttr(WfpAddStepDefSignAttrEnum.SIGN);
        // 流转结束后默认流转方式 默认 AUTO_FLOW_NEXT_NODE
        wfpNodeAddStepEntity.setDefFlowType(WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE);
        // 回到本节点后流转方式 默认 OPERATOR_SELECT
        wfpNodeAddStepEntity.setBackFlowType(WfpAddStepBackFlowTypeEnum.OPERATOR_SELECT);
        // Each call returns a new instance, so changing one does not affect another. Only the six
        // enum fields differ from plain constructor defaults.
        return wfpNodeAddStepEntity;
    }
}
