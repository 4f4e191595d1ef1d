/*
 * Groups the records of one department under a shared opinion held in
 * WfcMultiPersonSameOpinionDTO: a department plus the list of its opinion records, with plain
 * accessors and no defaults, so the list stays null until set.
 */
package com.zalmevel.workflow.common.dto.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaDepartMent;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Wfc草拟意见相同部门多人意见</p>
 */
public class WfcMultiPersonSameOpinionRecordDTO implements Serializable {

    @ApiModelProperty("部门")
    private WeaDepartMent department;

    @ApiModelProperty("意见记录List")
    private List<WfcDraftOpinionRecordDTO> opinionRecordList;

    public WeaDepartMent getDepartment() {
        return department;
    }

    public void setDepartment(WeaDepartMent department) {
        this.department = department;
    }

    public List<WfcDraftOpinionRecordDTO> getOpinionRecordList() {
        return opinionRecordList;
    }

    public void setOpinionRecordList(List<WfcDraftOpinionRecordDTO> opinionRecordList) {
        this.opinionRecordList = opinionRecordList;
    }
}
