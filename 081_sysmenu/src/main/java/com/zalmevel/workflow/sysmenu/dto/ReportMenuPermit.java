/*
 * Carries one report-menu permission, a numeric code and the data-right entries to attach.
 * RequestListMenuUtil.reportMenu2SysMenu matches the code, as a string, against a
 * FlowCommonMenuEnum permission code, then attaches the rights to the matched menu.
 */
package com.zalmevel.workflow.sysmenu.dto;

import com.zalmevel.cusapp.entity.DataRightVO;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 报表菜单权限
 **/
public class ReportMenuPermit {
    @ApiModelProperty("权限code")
    private Integer permissionCode;

    @ApiModelProperty("权限集")
    private List<DataRightVO> permits;

    public Integer getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(Integer permissionCode) {
        this.permissionCode = permissionCode;
    }

    public List<DataRightVO> getPermits() {
        return permits;
    }

    /**
     * The list is stored as given, and reportMenu2SysMenu later changes its entries in place.
     */
    public void setPermits(List<DataRightVO> permits) {
        this.permits = permits;
    }
}
