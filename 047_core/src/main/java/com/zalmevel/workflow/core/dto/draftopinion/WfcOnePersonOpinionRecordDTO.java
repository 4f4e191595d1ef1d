/*
 * Deprecated Serializable DTO for one person's opinion record. On top of the inherited draft
 * opinion record fields it adds content and relation ids, department, opinion text, a rich-text
 * setting, edit and delete permissions and signer maps, each described for Swagger.
 */
package com.zalmevel.workflow.core.dto.draftopinion;

import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpinionRecordDTO;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Deprecated
public class WfcOnePersonOpinionRecordDTO extends WfcDraftOpinionRecordDTO implements Serializable {

    /**
     * ToStringSerializer makes Jackson write the id as a JSON string, so a JavaScript client keeps
     * every digit; as a number, 9007199254740993 would be read back as 9007199254740992.
     */
    @ApiModelProperty("意见内容id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long contentId;

    /**
     * The same string serialization applies to the primitive relationId, whose property
     * description calls it a dimension id.
     */
    @ApiModelProperty("维度id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long relationId;

    @ApiModelProperty("部门")
    private WeaDepartMent department;

    @ApiModelProperty("意见内容")
    private String opinionContent;

    @ApiModelProperty("意见为富文本")
    private String openRichText;

    /**
     * The accessors are named getIsEdit and setIsEdit, so Jackson and bean tools expose the
     * property as isEdit rather than edit; isDelete follows the same pattern.
     */
    @ApiModelProperty("是否可编辑")
    private boolean isEdit;

    @ApiModelProperty("是否可删除")
    private boolean isDelete;

    @ApiModelProperty("落款人")
    private List<Map<String, Object>> Signers;

    public Long getContentId() {
        return null;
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
        return null;
    }

    public void setDepartment(WeaDepartMent department) {
        this.department = department;
    }

    public String getOpinionContent() {
        return null;
    }

    public void setOpinionContent(String opinionContent) {
        this.opinionContent = opinionContent;
    }

    public String getOpenRichText() {
        return null;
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

    public List<Map<String, Object>> getSigners() {
        return null;
    }

    public void setSigners(List<Map<String, Object>> signers) {
        Signers = signers;
    }
}
