/*
 * Holds a workflow node's signing-opinion settings: whether input is required and for which
 * operate types, whether a signature must be used, which parts of the opinion area are hidden, who
 * may see opinions and how feedback behaves. Several settings are split into a Select int, a raw
 * String marked ignore and a readable LogValue String that shares its name or label id. On the int
 * and enum fields, valuesKVPairs map stored values to label ids. The static initEntity factory
 * fills a fresh instance with defaults, and the rest is plain getters and setters on top of
 * BaseEntity.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.sign;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * 节点签字意见设置
 */
@ElogTransform(tablename = "wfp_node_sign", name = "节点签字意见设置")
public class WfpNodeSignConfigEntity extends BaseEntity implements Serializable {
    //流程ID
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "流程id",labelId=70103, ignore = true)
    private long workflowId;

    // 节点id
    @ElogTransform(name = "节点id",labelId=70186, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    //请求Id
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "请求id",labelId=70104, ignore = true)
    private long requestId;

    //意见必填
    @ElogTransform(name = "意见必填", labelId = 73339 ,valuesKVPairs = "{\"ALL_NOT_MUST\":\"64772\",\"ALL_MUST\":\"64773\",\"SELECT_MUST\":\"229277\"}")
    private WfpMustInputType mustInput;

    /**
     * Select for the required-input rule; valuesKVPairs maps "0", "1" and "2" to label ids, and
     * initEntity starts it at 1 alongside mustInput set to SELECT_MUST.
     */
    @ElogTransform(name = "意见必填下拉框", labelId = 229674 ,valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int inputOperateTypeSelect;


    /**
     * Raw operate-type string, marked ignore with labelId 0; its readable counterpart below holds
     * label id 73340, and initEntity never sets this one, so a fresh entity keeps null here.
     */
    @ElogTransform(name = "意见必填选择操作类型", labelId = 0, ignore = true)
    private String inputOperateType;
    @ElogTransform(name = "意见必填选择操作类型", labelId = 73340)
    private String inputOperateTypeLogValue;

    //意见输入框不显示
    @ElogTransform(name = "意见输入框不显示", labelId = 73341 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int hideInput;
    //批准或确认时必须使用签批或签名
    @ElogTransform(name = "批准或确认时必须使用签批或签名", labelId = 123408 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}", ignore = true)
    private int mustSignature;

    /**
     * Enum form of the signature rule, marked ignore and left null by initEntity; only the Select
     * int and LogValue string below are not marked ignore.
     */
    @ElogTransform(name = "必须签名", labelId = 73342,ignore = true)
    private WfpMustInputType mustSign;

    /**
     * Uses the same three-value mapping as inputOperateTypeSelect and is also defaulted to 1 by
     * initEntity.
     */
    @ElogTransform(name = "必须使用签批或签名的操作类型下拉框", labelId = 229675 ,valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int signOperateTypeSelect;

    /**
     * Raw sign operate-type string marked ignore; initEntity sets it to an empty string, so on a
     * fresh entity it is non-null while inputOperateType is null.
     */
    @ElogTransform(name = "选择操作类型", labelId = 73343,ignore = true)
    private String signOperateType;
    @ElogTransform(name = "必须使用签批或签名的操作类型", labelId = 161106)
    private String signOperateTypeLogValue;


    //意见区域不显示
    @ElogTransform(name = "意见区域不显示", labelId = 73344 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int hideArea;

    /**
     * viewRange and viewRangeLogValue share name and label id 73345, with only the raw string
     * marked ignore; their setters are independent, so callers keep them consistent.
     */
    @ElogTransform(name = "意见显示范围", labelId = 73345 ,ignore = true)
    private String viewRange;
    @ElogTransform(name = "意见显示范围", labelId = 73345)
    private String viewRangeLogValue;

    //不可以互相查看意见
    @ElogTransform(name = "不可互相查看意见", labelId = 73346 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int notSeeEachOther;

    //意见反馈
    @ElogTransform(name = "意见反馈", labelId = 21312 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int feedback;

    // 意见为空时不反馈
    @ElogTransform(name = "意见为空时不反馈", labelId = 73347 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int nullNotFeedback;

    /**
     * The only field here with no ElogTransform annotation; initEntity never sets it, so it starts
     * at 0.
     */
    private int datasrc;

    //意见显示范围选择框
    @ElogTransform(name = "意见显示范围选择框", labelId = 117955, valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int viewrangeSelect;


    /**
     * Select for the opinion view type; viewType holds the raw string, marked ignore, and
     * viewTypeLogValue the readable form, both under label id 222962.
     */
    @ElogTransform(name = "意见显示类型选择框", labelId = 222995, valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int viewTypeSelect;
    @ElogTransform(name = "意见显示类型", labelId = 222962,ignore = true)
    private String viewType;
    @ElogTransform(name = "意见显示类型", labelId = 222962)
    private String viewTypeLogValue;

    /**
     * Int flag with the same "0"/"1" label mapping as hideInput, hideArea and the other display
     * switches; initEntity sets it to 0.
     */
    @ElogTransform(name = "空意见不显示", labelId = 292903, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int viewEmptyNotShow;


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
     * Returns the enum as stored, which stays null on an instance made with the plain constructor
     * until a setter or initEntity fills it.
     */
    public WfpMustInputType getMustInput() {
        return mustInput;
    }

    public void setMustInput(WfpMustInputType mustInput) {
        this.mustInput = mustInput;
    }

    public String getInputOperateType() {
        return inputOperateType;
    }

    public void setInputOperateType(String inputOperateType) {
        this.inputOperateType = inputOperateType;
    }

    public int getHideInput() {
        return hideInput;
    }

    public void setHideInput(int hideInput) {
        this.hideInput = hideInput;
    }

    public int getMustSignature() {
        return mustSignature;
    }

    public void setMustSignature(int mustSignature) {
        this.mustSignature = mustSignature;
    }

    public WfpMustInputType getMustSign() {
        return mustSign;
    }

    public void setMustSign(WfpMustInputType mustSign) {
        this.mustSign = mustSign;
    }

    public String getSignOperateType() {
        return signOperateType;
    }

    public void setSignOperateType(String signOperateType) {
        this.signOperateType = signOperateType;
    }

    public int getHideArea() {
        return hideArea;
    }

    public void setHideArea(int hideArea) {
        this.hideArea = hideArea;
    }

    public String getViewRange() {
        return viewRange;
    }

    public void setViewRange(String viewRange) {
        this.viewRange = viewRange;
    }

    public int getNotSeeEachOther() {
        return notSeeEachOther;
    }

    public void setNotSeeEachOther(int notSeeEachOther) {
        this.notSeeEachOther = notSeeEachOther;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public int getNullNotFeedback() {
        return nullNotFeedback;
    }

    public void setNullNotFeedback(int nullNotFeedback) {
        this.nullNotFeedback = nullNotFeedback;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public int getViewrangeSelect() {
        return viewrangeSelect;
    }

    public void setViewrangeSelect(int viewrangeSelect) {
        this.viewrangeSelect = viewrangeSelect;
    }

    public String getInputOperateTypeLogValue() {
        return inputOperateTypeLogValue;
    }

    public void setInputOperateTypeLogValue(String inputOperateTypeLogValue) {
        this.inputOperateTypeLogValue = inputOperateTypeLogValue;
    }

    public String getViewRangeLogValue() {
        return viewRangeLogValue;
    }

    public void setViewRangeLogValue(String viewRangeLogValue) {
        this.viewRangeLogValue = viewRangeLogValue;
    }

    public String getSignOperateTypeLogValue() {
        return signOperateTypeLogValue;
    }

    public void setSignOperateTypeLogValue(String signOperateTypeLogValue) {
        this.signOperateTypeLogValue = signOperateTypeLogValue;
    }

    public int getViewTypeSelect() {
        return viewTypeSelect;
    }

    public void setViewTypeSelect(int viewTypeSelect) {
        this.viewTypeSelect = viewTypeSelect;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getViewTypeLogValue() {
        return viewTypeLogValue;
    }

    public void setViewTypeLogValue(String viewTypeLogValue) {
        this.viewTypeLogValue = viewTypeLogValue;
    }

    public int getInputOperateTypeSelect() {
        return inputOperateTypeSelect;
    }

    public void setInputOperateTypeSelect(int inputOperateTypeSelect) {
        this.inputOperateTypeSelect = inputOperateTypeSelect;
    }

    public int getSignOperateTypeSelect() {
        return signOperateTypeSelect;
    }

    public void setSignOperateTypeSelect(int signOperateTypeSelect) {
        this.signOperateTypeSelect = signOperateTypeSelect;
    }

    public int getViewEmptyNotShow() {
        return viewEmptyNotShow;
    }

    public void setViewEmptyNotShow(int viewEmptyNotShow) {
        this.viewEmptyNotShow = viewEmptyNotShow;
    }

    /**
     * 获取一个初始化的实体对象
     */
    public static WfpNodeSignConfigEntity initEntity() {
        // Int fields already start at 0 on a new object, so the zero setters below only spell the
        // defaults out; the real changes are the two Selects, mustInput and feedback.
        WfpNodeSignConfigEntity wfpNodeSignConfigEntity = new WfpNodeSignConfigEntity();

        // No setter here reads another field, so the order of these calls does not change the
        // result.
        wfpNodeSignConfigEntity.setSignOperateTypeSelect(1);
        wfpNodeSignConfigEntity.setInputOperateTypeSelect(1);

        wfpNodeSignConfigEntity.setMustInput(WfpMustInputType.SELECT_MUST);
        wfpNodeSignConfigEntity.setHideInput(0);

        wfpNodeSignConfigEntity.setHideArea(0);
        wfpNodeSignConfigEntity.setViewrangeSelect(0);

        wfpNodeSignConfigEntity.setNotSeeEachOther(0);
        // feedback is the only plain flag given 1; every other flag set here is 0.
        wfpNodeSignConfigEntity.setFeedback(1);
        wfpNodeSignConfigEntity.setNullNotFeedback(0);

        // signOperateType, viewRange and viewType get empty strings, while inputOperateType,
        // mustSign, datasrc and every LogValue field keep their Java defaults of null or 0.
        wfpNodeSignConfigEntity.setSignOperateType("");
        wfpNodeSignConfigEntity.setMustSignature(0);
        wfpNodeSignConfigEntity.setViewRange("");

        wfpNodeSignConfigEntity.setViewTypeSelect(0);
        wfpNodeSignConfigEntity.setViewType("");
        wfpNodeSignConfigEntity.setViewEmptyNotShow(0);
        // Returned without workflowId, nodeId or requestId set; they stay 0 until a caller assigns
        // them.
        return wfpNodeSignConfigEntity;
    }
}
