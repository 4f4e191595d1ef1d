/*
 * Holds the revoke settings: an operate-types string, a remark display type and required flag, and
 * a viewRevokeFlow flag, together with the reminder fields inherited from WfpScoBaseDto.
 */
package com.zalmevel.workflow.common.dto.pathdef.sco;

import java.io.Serializable;

/**
 * 撤回设置 DTO
 */
public class WfpRevokeSetDto extends WfpScoBaseDto implements Serializable {

    private static final long serialVersionUID = 4724311954035713348L;

    /**
     * 操作类型
     */
    private String revokeOperateTypes = "1";

    /**
     * 意见展示方式
     */
    private int revokeRemarkType = 0;

    /**
     * 输入意见
     */
    private int revokeRemarkMust = 0;

    /**
     * 允许查看撤回流程
     */
    private int viewRevokeFlow = 1;


    /**
     * Returns "1" until the setter is called.
     */
    public String getRevokeOperateTypes() {
        return revokeOperateTypes;
    }

    public void setRevokeOperateTypes(String revokeOperateTypes) {
        this.revokeOperateTypes = revokeOperateTypes;
    }

    public int getRevokeRemarkType() {
        return revokeRemarkType;
    }

    public void setRevokeRemarkType(int revokeRemarkType) {
        this.revokeRemarkType = revokeRemarkType;
    }

    public int getRevokeRemarkMust() {
        return revokeRemarkMust;
    }

    public void setRevokeRemarkMust(int revokeRemarkMust) {
        this.revokeRemarkMust = revokeRemarkMust;
    }

    /**
     * viewRevokeFlow starts at 1, while revokeRemarkType and revokeRemarkMust start at 0, so a
     * fresh object reads 1 here and 0 from both remark getters.
     */
    public int getViewRevokeFlow() {
        return viewRevokeFlow;
    }

    public void setViewRevokeFlow(int viewRevokeFlow) {
        this.viewRevokeFlow = viewRevokeFlow;
    }
}
