/*
 * Returns a list of WfpFieldMappingEntity objects together with a free-text costInfo string; both
 * stay null until set.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;

import java.io.Serializable;
import java.util.List;

public class GetPreNodeFieldMappingConfigResultDto implements Serializable {
    private List<WfpFieldMappingEntity> list;

    /**
     * A plain String with no format defined here.
     */
    private String costInfo;

    public List<WfpFieldMappingEntity> getList() {
        return list;
    }

    public void setList(List<WfpFieldMappingEntity> list) {
        this.list = list;
    }

    public String getCostInfo() {
        return costInfo;
    }

    public void setCostInfo(String costInfo) {
        this.costInfo = costInfo;
    }
}
