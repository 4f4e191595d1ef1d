/*
 * Response body for the SDK modules the approval flow integrates with, held as one
 * Swagger-documented list of SdkModuleDto entries.
 */
package com.zalmevel.workflow.common.dto.sdk;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 获取流程对接所有sdk模块返回值
 */
@ApiModel(value = "获取流程对接的所有sdk模块返回值")
public class SdkModuleResultDto implements Serializable {

    /**
     * Has no default list, so it is null until setSdkModuleDtoList is called.
     */
    @ApiModelProperty(value = "审批对接的所有sdk模块")
    private List<SdkModuleDto> sdkModuleDtoList;

    public List<SdkModuleDto> getSdkModuleDtoList() {
        return sdkModuleDtoList;
    }

    public void setSdkModuleDtoList(List<SdkModuleDto> sdkModuleDtoList) {
        this.sdkModuleDtoList = sdkModuleDtoList;
    }
}
