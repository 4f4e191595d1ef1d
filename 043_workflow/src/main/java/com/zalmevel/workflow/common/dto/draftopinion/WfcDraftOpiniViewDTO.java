/*
 * Gathers what is needed to show one draft opinion: its ids and template, int status and type
 * codes, the opinion payload, the buttons with their style data, and the configuration objects for
 * the opinion and its fields. Each field is set and read through a plain getter and setter with no
 * checks, so any field left unset stays null, or 0 for the int codes.
 */
package com.zalmevel.workflow.common.dto.draftopinion;

import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>Wfc草稿意见视图数据</p>
 */
public class WfcDraftOpiniViewDTO implements Serializable {

    @ApiModelProperty("拟签主表id")
    private String opinionId;

    @ApiModelProperty("拟签模板")
    private String opinionModel;

    /**
     * Names of the fields that hold opinion content; this is null until set, not an empty list.
     */
    @ApiModelProperty("拟签意见内容字段")
    private List<String> opinionFields;

    /**
     * signStatus, opinionType and enableCountersign are int codes; unset they read 0, so a reader
     * cannot tell an unset code from an explicit 0.
     */
    @ApiModelProperty("拟签状态")
    private int signStatus;

    @ApiModelProperty("拟签类型")
    private int opinionType;

    @ApiModelProperty("是否开启会签")
    private int enableCountersign;

    /**
     * Typed as Object, so any payload shape is accepted and serializers write whatever runtime
     * type is stored; readers must cast it to use it.
     */
    @ApiModelProperty("拟签数据")
    private Object opinion;

    @ApiModelProperty("拟签意见按钮")
    private List<WfpDraftOpinionMenuStyleEntity> menuInfoList;

    /**
     * Style values keyed by string with untyped values, kept apart from the button list above.
     */
    @ApiModelProperty("拟签意见按钮样式")
    private Map<String, Object> menuStyleInfo;

    /**
     * draftOpinionSet and draftOpinionFieldSet hold the settings for the opinion as a whole and
     * for its fields; the getters return the stored objects themselves, so changes made through
     * them show here.
     */
    @ApiModelProperty("拟签意见设置")
    private WfpDraftOpinionRpcDTO draftOpinionSet;

    @ApiModelProperty("拟签意见字段设置")
    private WfpDraftOpinionWidgetRpcDTO draftOpinionFieldSet;


    public String getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(String opinionId) {
        this.opinionId = opinionId;
    }

    public String getOpinionModel() {
        return opinionModel;
    }

    public void setOpinionModel(String opinionModel) {
        this.opinionModel = opinionModel;
    }

    public List<String> getOpinionFields() {
        return opinionFields;
    }

    public void setOpinionFields(List<String> opinionFields) {
        this.opinionFields = opinionFields;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getOpinionType() {
        return opinionType;
    }

    public void setOpinionType(int opinionType) {
        this.opinionType = opinionType;
    }

    public int getEnableCountersign() {
        return enableCountersign;
    }

    public void setEnableCountersign(int enableCountersign) {
        this.enableCountersign = enableCountersign;
    }

    public Object getOpinion() {
        return opinion;
    }

    public void setOpinion(Object opinion) {
        this.opinion = opinion;
    }

    public List<WfpDraftOpinionMenuStyleEntity> getMenuInfoList() {
        return menuInfoList;
    }

    public void setMenuInfoList(List<WfpDraftOpinionMenuStyleEntity> menuInfoList) {
        this.menuInfoList = menuInfoList;
    }

    public Map<String, Object> getMenuStyleInfo() {
        return menuStyleInfo;
    }

    public void setMenuStyleInfo(Map<String, Object> menuStyleInfo) {
        this.menuStyleInfo = menuStyleInfo;
    }

    public WfpDraftOpinionRpcDTO getDraftOpinionSet() {
        return draftOpinionSet;
    }

    public void setDraftOpinionSet(WfpDraftOpinionRpcDTO draftOpinionSet) {
        this.draftOpinionSet = draftOpinionSet;
    }

    public WfpDraftOpinionWidgetRpcDTO getDraftOpinionFieldSet() {
        return draftOpinionFieldSet;
    }

    public void setDraftOpinionFieldSet(WfpDraftOpinionWidgetRpcDTO draftOpinionFieldSet) {
        this.draftOpinionFieldSet = draftOpinionFieldSet;
    }
}
