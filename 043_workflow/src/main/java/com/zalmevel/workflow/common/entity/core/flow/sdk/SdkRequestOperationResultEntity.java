/*
 * Adds SDK data-source, module and request-code fields to RequestOperationResultEntity, with plain
 * accessors and no logic.
 */
package com.zalmevel.workflow.common.entity.core.flow.sdk;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * The JsonProperty on dataSrc makes Jackson read and write that value under the key datasrc rather
 * than dataSrc.
 */
@ApiModel("sdk模块流程操作返回对象")
public class SdkRequestOperationResultEntity <T> extends RequestOperationResultEntity implements Serializable {

    /**
     * 数据来源
     */
    @JsonProperty("datasrc")
    @ApiModelProperty("数据来源")
    private int dataSrc;

    /**
     * Plain int, so a result built without setting it reports module 0.
     */
    @ApiModelProperty("模块标识")
    private int module;

    @ApiModelProperty("请求编码")
    private String requestCode;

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

}
