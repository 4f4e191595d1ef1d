/*
 * Pairs one SDK module with a map from each EngineFunction to its EngineFunctionConfig, so callers
 * can look up a module's settings by enum key.
 */
package com.zalmevel.workflow.common.entity.pathdef.enginecollect;

import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>
 * 模块功能配置
 */
public class ModuleFunctionConfig implements Serializable {

    /**
     * 模块信息
     */
    private SdkModuleEnum sdkModuleEnum ;

    /**
     * Stays null until setEngineFunctionConfig runs, because the constructor sets only the module,
     * so callers must check it before lookups.
     */
    private Map<EngineFunction,EngineFunctionConfig> engineFunctionConfig;

    public ModuleFunctionConfig(SdkModuleEnum sdkModuleEnum) {
        this.sdkModuleEnum = sdkModuleEnum;
    }

    public SdkModuleEnum getSdkModuleEnum() {
        return sdkModuleEnum;
    }

    public void setSdkModuleEnum(SdkModuleEnum sdkModuleEnum) {
        this.sdkModuleEnum = sdkModuleEnum;
    }

    public Map<EngineFunction, EngineFunctionConfig> getEngineFunctionConfig() {
        return engineFunctionConfig;
    }

    /**
     * Keeps the caller's map reference, so later edits to that map change this config.
     */
    public void setEngineFunctionConfig(Map<EngineFunction, EngineFunctionConfig> engineFunctionConfig) {
        this.engineFunctionConfig = engineFunctionConfig;
    }
}
