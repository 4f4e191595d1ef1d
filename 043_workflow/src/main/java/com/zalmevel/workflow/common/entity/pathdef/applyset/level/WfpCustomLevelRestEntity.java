/*
 * Groups one level record with three style DTOs so they can be passed as a single object. The four
 * grouped fields are public and also have getters and setters, so callers can assign them directly
 * without going through a setter. The one-argument constructor fills only baseInfo and leaves the
 * three DTO fields null.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.level;

import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;

import java.io.Serializable;

/**
 * 紧急程度参数列表
 */
public class WfpCustomLevelRestEntity implements Serializable {
    /**
     * This id is separate from baseInfo's id. Nothing here copies one into the other, and toString
     * leaves this one out.
     */
    private long id;

    public  WfpCustomLevelEntity baseInfo ;
    public  WfpLevelListDisplayRpcDto            listDisplayInfo ;
    public  WfpLevelDetailPageRpcDto             detailPageInfo ;
    public  WfpLevelListTitleRpcDto            listTitleInfo ;


    public WfpCustomLevelRestEntity() {
    }

    /**
     * Stores the reference it is given, so later changes to that WfpCustomLevelEntity show through
     * baseInfo.
     */
    public WfpCustomLevelRestEntity(WfpCustomLevelEntity baseInfo) {
        this.baseInfo = baseInfo;
    }

    public long getId() {
    	return id;
    }

    public void setId(long id) {
    	this.id = id;
    }

    public WfpCustomLevelEntity getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(WfpCustomLevelEntity baseInfo) {
        this.baseInfo = baseInfo;
    }

    public WfpLevelListDisplayRpcDto getListDisplayInfo() {
        return listDisplayInfo;
    }

    public void setListDisplayInfo(WfpLevelListDisplayRpcDto listDisplayInfo) {
        this.listDisplayInfo = listDisplayInfo;
    }

    public WfpLevelDetailPageRpcDto getDetailPageInfo() {
        return detailPageInfo;
    }

    public void setDetailPageInfo(WfpLevelDetailPageRpcDto detailPageInfo) {
        this.detailPageInfo = detailPageInfo;
    }

    public WfpLevelListTitleRpcDto getListTitleInfo() {
        return listTitleInfo;
    }

    public void setListTitleInfo(WfpLevelListTitleRpcDto listTitleInfo) {
        this.listTitleInfo = listTitleInfo;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString. baseInfo expands into all of its fields, and
        // any part that is unset prints as null.
        return "WfpCustomLevelRestEntity{" +
                "baseInfo=" + baseInfo +
                ", listDisplayInfo=" + listDisplayInfo +
                ", detailPageInfo=" + detailPageInfo +
                ", listTitleInfo=" + listTitleInfo +
                '}';
    }
}
