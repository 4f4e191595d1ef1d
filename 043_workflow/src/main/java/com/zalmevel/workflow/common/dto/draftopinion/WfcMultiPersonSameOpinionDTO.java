/*
 * Represents one opinion text shared by several people in different departments: the content with
 * its ids and edit, delete and draft flags, plus a list grouping the people who signed it by
 * department. Each group is a WfcMultiPersonSameOpinionRecordDTO holding WfcDraftOpinionRecordDTO
 * entries, giving content, then departments, then individual records.
 */
package com.zalmevel.workflow.common.dto.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Wfc草拟意见不同部门相同意见</p>
 */
public class WfcMultiPersonSameOpinionDTO implements Serializable {
    /**
     * ToStringSerializer writes this long id as a JSON string, so JavaScript clients, whose
     * numbers are exact only up to 2^53, receive the full value; relationId below is written the
     * same way.
     */
    @ApiModelProperty("意见内容id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long contentId;

    @ApiModelProperty("维度id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long relationId;

    @ApiModelProperty("意见内容")
    private String opinionContent;

    /**
     * Kept as a String rather than a boolean, so its values are whatever the producer stores.
     */
    @ApiModelProperty("意见为富文本")
    private String openRichText;

    @ApiModelProperty("部门id")
    private String departMentId;

    /**
     * The getters are getIsEdit, getIsDelete and getIsDraft, so the bean properties are isEdit,
     * isDelete and isDraft, unlike the copyClear naming in WfcDraftOpinionRecordDTO.
     */
    @ApiModelProperty("是否可编辑")
    private boolean isEdit;

    @ApiModelProperty("是否可编辑")
    private boolean isDelete;

    @ApiModelProperty("是否草稿")
    private boolean isDraft;

    @ApiModelProperty("意见记录List")
    private List<WfcMultiPersonSameOpinionRecordDTO> multiPersonSameOpinionRecordDTOList;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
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

    public String getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(String departMentId) {
        this.departMentId = departMentId;
    }

    public boolean getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(boolean draft) {
        isDraft = draft;
    }

    public List<WfcMultiPersonSameOpinionRecordDTO> getMultiPersonSameOpinionRecordDTOList() {
        return multiPersonSameOpinionRecordDTOList;
    }

    public void setMultiPersonSameOpinionRecordDTOList(List<WfcMultiPersonSameOpinionRecordDTO> multiPersonSameOpinionRecordDTOList) {
        this.multiPersonSameOpinionRecordDTOList = multiPersonSameOpinionRecordDTOList;
    }
}
