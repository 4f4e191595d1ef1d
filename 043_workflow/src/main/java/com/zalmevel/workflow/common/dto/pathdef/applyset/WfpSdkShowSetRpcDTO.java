/*
 * Carries the SDK display setting for RPC. It keeps the same two int fields but types the range as
 * a list of SdkModuleEnum constants instead of maps, and has only the implicit no-arg constructor.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;

import java.io.Serializable;
import java.util.List;

public class WfpSdkShowSetRpcDTO implements Serializable {

    private int enableShow;

    private int rangeSelect;

    /**
     * Null until set; the stored list is shared with the caller.
     */
    private List<SdkModuleEnum> rangeSdkModule;

    public int getEnableShow() {
        return enableShow;
    }

    public void setEnableShow(int enableShow) {
        this.enableShow = enableShow;
    }

    public int getRangeSelect() {
        return rangeSelect;
    }

    public void setRangeSelect(int rangeSelect) {
        this.rangeSelect = rangeSelect;
    }

    public List<SdkModuleEnum> getRangeSdkModule() {
        return rangeSdkModule;
    }

    public void setRangeSdkModule(List<SdkModuleEnum> rangeSdkModule) {
        this.rangeSdkModule = rangeSdkModule;
    }
}
