/*
 * Holds the open-action settings of a workflow: an operate-types string and two int flags for how
 * remarks are shown and whether one is required. It also carries the reminder fields inherited
 * from WfpScoBaseDto.
 */
package com.zalmevel.workflow.common.dto.pathdef.sco;

import java.io.Serializable;

/**
 * 流程打开设置 数据
 */
public class WfpOpenSetDto extends WfpScoBaseDto implements Serializable {

    private static final long serialVersionUID = 4724311954035715031L;

    /**
     * 操作类型
     */
    private String openOperateTypes = "1";

    /**
     * 意见展示方式
     */
    private int openRemarkType = 0;

    /**
     * 填写意见
     */
    private int openRemarkMust = 0;


    /**
     * A fresh object returns "1" here and 0 from both remark getters.
     */
    public String getOpenOperateTypes() {
        return openOperateTypes;
    }

    public void setOpenOperateTypes(String openOperateTypes) {
        this.openOperateTypes = openOperateTypes;
    }

    public int getOpenRemarkType() {
        return openRemarkType;
    }

    public void setOpenRemarkType(int openRemarkType) {
        this.openRemarkType = openRemarkType;
    }

    public int getOpenRemarkMust() {
        return openRemarkMust;
    }

    public void setOpenRemarkMust(int openRemarkMust) {
        this.openRemarkMust = openRemarkMust;
    }
}
