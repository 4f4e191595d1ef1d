package com.zalmevel.workflow.pathdef.api.rest.sdk;

import com.zalmevel.workflow.common.dto.sdk.SdkModuleResultDto;
import com.zalmevel.workflow.common.dto.sdk.SdkModuleSearchDto;

/**
 * RPC interface listing the workflow SDK modules for a search.
 */
public interface FLowSdkRest {

    SdkModuleResultDto getSdkModuleList(SdkModuleSearchDto sdkModuleSearchDto);
}

