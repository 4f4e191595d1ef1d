/*
 * Deprecated Serializable DTO that groups a list of draft opinion records under a department, with
 * Swagger property descriptions for API documentation.
 */
package com.zalmevel.workflow.core.dto.draftopinion;

import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpinionRecordDTO;

import com.zalmevel.workflow.common.entity.org.WeaDepartMent;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class WfcMultiPersonSameOpinionRecordDTO implements Serializable {

    @ApiModelProperty("部门")
    private WeaDepartMent department;

    @ApiModelProperty("意见记录List")
    private List<WfcDraftOpinionRecordDTO> opinionRecordList;

    public WeaDepartMent getDepartment() {
        return null;
    }

    public void setDepartment(WeaDepartMent department) {
        this.department = department;
    }

    public List<WfcDraftOpinionRecordDTO> getOpinionRecordList() {
        return null;
    }

    /**
     * Stores the very list reference it receives; nothing copies it.
     */
    public void setOpinionRecordList(List<WfcDraftOpinionRecordDTO> opinionRecordList) {
        this.opinionRecordList = opinionRecordList;
    }
}
