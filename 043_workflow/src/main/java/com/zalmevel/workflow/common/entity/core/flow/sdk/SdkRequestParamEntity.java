/*
 * Parameters for submitting a request through an SDK module: request id, acting user id, data
 * source, module and request code. They are filled by setters or by one of four constructors, and
 * fields a constructor skips keep Java defaults (0 or null).
 */
package com.zalmevel.workflow.common.entity.core.flow.sdk;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("sdk模块提交参数")
public class SdkRequestParamEntity {

    @ApiModelProperty("请求id")
    private long requestId;

    @ApiModelProperty("操作者userid")
    private long userId;
    /**
     * 数据来源
     */
    @JsonProperty("datasrc")
    @ApiModelProperty("数据来源")
    private int dataSrc;

    @ApiModelProperty("模块标识")
    private int module;

    @ApiModelProperty("请求标识")
    private String requestCode;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * No-argument constructor that Jackson needs to build this class from JSON, since the other
     * constructors carry no creator annotations.
     */
    public SdkRequestParamEntity(){

    }

    /**
     * Leaves userId and dataSrc at 0 and requestCode null.
     */
    public SdkRequestParamEntity(long requestId, int module){
        this.requestId = requestId;
        this.module = module;
    }

    /**
     * Deprecated. It leaves userId at 0; the four-argument constructor sets the same fields plus
     * the user id.
     */
    @Deprecated
    public SdkRequestParamEntity(long requestId, int module, String requestCode){
        this.requestId = requestId;
        this.module = module;
        this.requestCode = requestCode;
    }

    /**
     * Sets every field except dataSrc, which no constructor assigns and which stays 0 until
     * setDataSrc is called.
     */
    public SdkRequestParamEntity(long requestId, long userId, int module, String requestCode){
        this.requestId = requestId;
        this.userId = userId;
        this.module = module;
        this.requestCode = requestCode;
    }
}
