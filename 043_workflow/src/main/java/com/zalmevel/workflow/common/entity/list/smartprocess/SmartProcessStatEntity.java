package com.zalmevel.workflow.common.entity.list.smartprocess;

import lombok.Data;

import java.io.Serializable;

@Data
public class SmartProcessStatEntity implements Serializable {

    private int id;
    private int cardKey;
    private String contentColor;
    private String mobileIcon;
    private int statCount;
    private String title;
    private String titleColor;

    private java.util.List<com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto> detailInfo;
    public java.util.List<com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto> getDetailInfo() { return detailInfo; }
    public void setDetailInfo(java.util.List<com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto> detailInfo) { this.detailInfo = detailInfo; }
}
