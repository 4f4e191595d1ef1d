/*
 * Holds the circulation settings for one workflow node as a plain bean. It stores the workflow,
 * node and request ids, four on/off switches for what recipients may do, custom names for three of
 * those switches, and a default approval opinion. Each field is reached through its getter and
 * setter pair, and nothing beyond Java's defaults is checked or applied, so an unset switch reads
 * 0 and an unset name reads null. The three id fields are written to JSON as strings and carry
 * ignore = true in their ElogTransform annotation, while the switch, name and opinion fields do
 * not.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * Fields inherited from BaseEntity come on top of the eleven declared below, and the switch fields
 * use int rather than boolean.
 */
@ElogTransform(tablename = "wfp_node_circulate", name = "传阅设置实体类")
public class WfpNodeCirculateSetEntity extends BaseEntity implements Serializable {
    /**
     * 流程ID
     */
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 节点ID
     */
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     * 请求ID
     */
    @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    /**
     * 抄送人是否可传阅
     */
    @ElogTransform(name = "抄送人可传阅", labelId = 86038, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int ccAllowCirculate;
    /**
     * 是否提交签字意见
     */
    @ElogTransform(name = "是否可提交签字意见", labelId = 86563, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isSubmitSign;
    /**
     * 可提交签字意见自定义名称
     */
    @ElogTransform(name = "可提交签字意见-自定义名称", labelId = 93308)
    private String isSubmitSignCusName;
    /**
     * 是否可继续传阅
     */
    @ElogTransform(name = "是否可继续传阅", labelId = 86564, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isCirculate;
    /**
     * 是否可继续传阅自定义名称
     */
    @ElogTransform(name = "是否可继续传阅-自定义名称", labelId = 93309)
    private String isCirculateCusName;
    /**
     * 阅后通知
     */
    @ElogTransform(name = "是否阅后通知", labelId = 86565, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isRemind;
    /**
     * 阅后通知自定义名称
     */
    @ElogTransform(name = "阅后通知-自定义名称", labelId = 93310)
    private String isRemindCusName;
    /**
     * 默认审批意见
     */
    @ElogTransform(name = "默认审批意见", labelId = 58116)
    private String defaultSign;

    /**
     * Returned as a primitive, so a bean that was never given a workflow reads 0 rather than null,
     * and a check for "no workflow" has to compare against 0.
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
     * Like the other ids, requestId is serialized by ToStringSerializer, so JSON shows "123"
     * rather than 123; this keeps ids above 2^53 exact for JavaScript readers.
     */
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getCcAllowCirculate() {
        return ccAllowCirculate;
    }

    /**
     * Stores any int without a check, but the annotation's value pairs list only the keys 0 and 1,
     * so any other value has no entry there.
     */
    public void setCcAllowCirculate(int ccAllowCirculate) {
        this.ccAllowCirculate = ccAllowCirculate;
    }

    public int getIsSubmitSign() {
        return isSubmitSign;
    }

    public void setIsSubmitSign(int isSubmitSign) {
        this.isSubmitSign = isSubmitSign;
    }

    public int getIsCirculate() {
        return isCirculate;
    }

    public void setIsCirculate(int isCirculate) {
        this.isCirculate = isCirculate;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public String getDefaultSign() {
        return defaultSign;
    }

    public void setDefaultSign(String defaultSign) {
        this.defaultSign = defaultSign;
    }

    /**
     * Each custom name pairs with the switch of the same stem, for example isSubmitSignCusName
     * with isSubmitSign. The two are set independently, and nothing here clears the name when its
     * switch is 0.
     */
    public String getIsSubmitSignCusName() {
        return isSubmitSignCusName;
    }

    public void setIsSubmitSignCusName(String isSubmitSignCusName) {
        this.isSubmitSignCusName = isSubmitSignCusName;
    }

    public String getIsCirculateCusName() {
        return isCirculateCusName;
    }

    public void setIsCirculateCusName(String isCirculateCusName) {
        this.isCirculateCusName = isCirculateCusName;
    }

    public String getIsRemindCusName() {
        return isRemindCusName;
    }

    public void setIsRemindCusName(String isRemindCusName) {
        this.isRemindCusName = isRemindCusName;
    }
}
