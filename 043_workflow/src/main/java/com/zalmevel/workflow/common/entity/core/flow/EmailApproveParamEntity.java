/*
 * Carries the parameters for approving a request by email: the request id, the id of its
 * wfc_operate row, the operator's email, src, the signing remark and, optionally, a button type.
 * Swagger annotations describe each field for API docs. Because only the two constructors are
 * declared, plain Java code must supply every value except menuType when creating an instance.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class EmailApproveParamEntity implements Serializable{

    @ApiModelProperty(value = "请求id")
    private long requestId;
    @ApiModelProperty(value = "对应wfc_operate表id")
    private long operateId;
    @ApiModelProperty(value = "操作者email")
    private String operateEmail;
    @ApiModelProperty(value = "操作者email")
    private String src;
    @ApiModelProperty(value = "签字意见")
    private String remark;
    @ApiModelProperty(value = "按钮类型")
    private String menuType;

    /**
     * Leaves menuType null, so getMenuType returns null for objects built this way.
     */
    public EmailApproveParamEntity(long requestId, long operateId, String operateEmail, String src, String remark) {
        this.requestId = requestId;
        this.operateId = operateId;
        this.operateEmail = operateEmail;
        this.src = src;
        this.remark = remark;
    }

    /**
     * Same as the five-argument form but also sets menuType.
     */
    public EmailApproveParamEntity(long requestId, long operateId, String operateEmail, String src, String remark, String menuType) {
        this.requestId = requestId;
        this.operateId = operateId;
        this.operateEmail = operateEmail;
        this.src = src;
        this.remark = remark;
        this.menuType = menuType;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public String getOperateEmail() {
        return operateEmail;
    }

    public void setOperateEmail(String operateEmail) {
        this.operateEmail = operateEmail;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Null unless the six-argument constructor or setMenuType supplied a value.
     */
    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }
}
