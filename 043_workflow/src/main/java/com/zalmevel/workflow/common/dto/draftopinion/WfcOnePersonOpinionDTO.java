/*
 * Wraps the list of opinions where each person gives their own text.
 */
package com.zalmevel.workflow.common.dto.draftopinion;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Wfc一人一意见</p>
 */
public class WfcOnePersonOpinionDTO implements Serializable {

    /**
     * Starts as an empty ArrayList, so reading it before any set gives an empty list rather than
     * null; the setter may still replace it with null.
     */
    @ApiModelProperty("意见记录List")
    private List<WfcOnePersonOpinionRecordDTO> onePersonOpinionRecordDTOList = new ArrayList<>();

    public List<WfcOnePersonOpinionRecordDTO> getOnePersonOpinionRecordDTOList() {
        return onePersonOpinionRecordDTOList;
    }

    public void setOnePersonOpinionRecordDTOList(List<WfcOnePersonOpinionRecordDTO> onePersonOpinionRecordDTOList) {
        this.onePersonOpinionRecordDTOList = onePersonOpinionRecordDTOList;
    }
}
