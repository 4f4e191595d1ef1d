/*
 * Extends the base opinion record with one person's own opinion: content ids, department and
 * sub-company, the text, edit, delete and draft flags, and a list of signers as loose maps.
 * Because it inherits operator, dates and node from WfcDraftOpinionRecordDTO, a single instance
 * carries both who acted and what they wrote.
 */
package com.zalmevel.workflow.common.dto.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>Wfc一人一意见记录</p>
 */
public class WfcOnePersonOpinionRecordDTO extends WfcDraftOpinionRecordDTO implements Serializable {

    /**
     * A boxed Long here, unlike the primitive long in WfcMultiPersonSameOpinionDTO, so an unset
     * content id stays null instead of 0; relationId is still primitive and reads 0 when unset.
     */
    @ApiModelProperty("意见内容id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long contentId;

    @ApiModelProperty("维度id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long relationId;

    @ApiModelProperty("部门")
    private WeaDepartMent department;

    @ApiModelProperty("分部")
    private WeaSubCompany subcompany;

    @ApiModelProperty("意见内容")
    private String opinionContent;

    /**
     * A String, not a boolean, matching the same field in WfcMultiPersonSameOpinionDTO.
     */
    @ApiModelProperty("意见为富文本")
    private String openRichText;

    /**
     * getIsEdit, getIsDelete and getIsDraft expose these flags as the bean properties isEdit,
     * isDelete and isDraft.
     */
    @ApiModelProperty("是否可编辑")
    private boolean isEdit;

    @ApiModelProperty("是否可删除")
    private boolean isDelete;

    @ApiModelProperty("是否草稿")
    private boolean isDraft;

    /**
     * Each signer is an untyped string-keyed map; the getSigners and setSigners pair exposes this
     * field as the bean property signers.
     */
    @ApiModelProperty("落款人")
    private List<Map<String, Object>> Signers;

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public WeaDepartMent getDepartment() {
        return department;
    }

    public void setDepartment(WeaDepartMent department) {
        this.department = department;
    }

    public WeaSubCompany getSubcompany() {
        return subcompany;
    }

    public void setSubcompany(WeaSubCompany subcompany) {
        this.subcompany = subcompany;
    }

    public String getOpinionContent() {
        return opinionContent;
    }

    public void setOpinionContent(String opinionContent) {
        this.opinionContent = opinionContent;
    }

    public String getOpenRichText() {
        return openRichText;
    }

    public void setOpenRichText(String openRichText) {
        this.openRichText = openRichText;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(boolean draft) {
        isDraft = draft;
    }

    public List<Map<String, Object>> getSigners() {
        return Signers;
    }

    public void setSigners(List<Map<String, Object>> signers) {
        Signers = signers;
    }
}
