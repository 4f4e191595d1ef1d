/*
 * Holds SDK mode-switch settings for the list: a flag for showing the switch, the selected mode as
 * a string, and the option list. Nothing here checks that the selected value appears among the
 * options.
 */
package com.zalmevel.workflow.common.entity.ofs.sdk;

import com.zalmevel.common.component.form.item.WeaFormOption;

import java.io.Serializable;
import java.util.List;

/**
 * sdk配置项
 */
public class RequestSdkConfigDto implements Serializable {
    private static final long serialVersionUID = -1411187319716924794L;

    /**
     * 易用性增强，是否显示sdk切换模式
     */
    private boolean showSdkModule;

    /**
     * 当前sdk模式选择
     */
    private String sdkModuleValue;

    /**
     * sdk模式选择
     */
    private List<WeaFormOption> sdkModuleOptions;

    public boolean isShowSdkModule() {
        return showSdkModule;
    }

    public void setShowSdkModule(boolean showSdkModule) {
        this.showSdkModule = showSdkModule;
    }

    public String getSdkModuleValue() {
        return sdkModuleValue;
    }

    public void setSdkModuleValue(String sdkModuleValue) {
        this.sdkModuleValue = sdkModuleValue;
    }

    /**
     * Returns the stored list reference unchanged, or null if it was never set.
     */
    public List<WeaFormOption> getSdkModuleOptions() {
        return sdkModuleOptions;
    }

    public void setSdkModuleOptions(List<WeaFormOption> sdkModuleOptions) {
        this.sdkModuleOptions = sdkModuleOptions;
    }
}
