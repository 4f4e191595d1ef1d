/*
 * Default FLowSdkRest implementation: getSdkModuleList ignores the search DTO and returns null, so
 * callers must allow for a null module result.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.sdk;

import com.zalmevel.workflow.common.dto.sdk.SdkModuleResultDto;
import com.zalmevel.workflow.common.dto.sdk.SdkModuleSearchDto;
import com.zalmevel.workflow.pathdef.api.rest.sdk.FLowSdkRest;

public class FlowSdkDefImplRest implements FLowSdkRest {
    @Override
    public SdkModuleResultDto getSdkModuleList(SdkModuleSearchDto sdkModuleSearchDto) {
        return null;
    }
}
