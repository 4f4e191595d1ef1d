/*
 * Holds whether one engine function is enabled and, optionally, which app component serves it. The
 * constructors differ in whether they build that component, accept one or leave it out.
 */
package com.zalmevel.workflow.common.entity.pathdef.enginecollect;

import com.zalmevel.workflow.common.entity.component.WeappCompEntity;

import java.io.Serializable;

/**
 * <p>
 * 引擎方法配置
 */
public class EngineFunctionConfig implements Serializable {

    private boolean enable;

    private WeappCompEntity weappComponent;

    /**
     * Leaves enable false and weappComponent null until the setters run.
     */
    public EngineFunctionConfig() {
    }

    public EngineFunctionConfig(boolean enable) {
        this.enable = enable;
    }

    /**
     * Builds a new WeappCompEntity from the two names, so each config made this way gets its own
     * component object.
     */
    public EngineFunctionConfig(boolean enable,String appName,String compName) {
        this.enable = enable;
        WeappCompEntity compEntity =new WeappCompEntity();
        compEntity.setAppName(appName);
        compEntity.setCompName(compName);
        this.weappComponent=compEntity;
    }

    /**
     * Stores the given reference without copying, so later changes to that object show through
     * getWeappComponent.
     */
    public EngineFunctionConfig(boolean enable,WeappCompEntity weappComponent) {
        this.enable = enable;
        this.weappComponent = weappComponent;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public WeappCompEntity getWeappComponent() {
        return weappComponent;
    }

    public void setWeappComponent(WeappCompEntity weappComponent) {
        this.weappComponent = weappComponent;
    }
}
