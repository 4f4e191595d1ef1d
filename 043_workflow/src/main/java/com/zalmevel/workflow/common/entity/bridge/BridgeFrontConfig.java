/*
 * Front-end extension settings grouped by scene: one component per plugin scene and a list of
 * extra tab configs per tab scene.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.zalmevel.workflow.common.constant.bridge.ExtendPluginScene;
import com.zalmevel.workflow.common.constant.bridge.ExtendTabScene;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BridgeFrontConfig implements Serializable {

    /**
     * A map holds one component per scene, so putting a second for the same scene replaces the
     * first.
     */
    private Map<ExtendPluginScene, WeappCompEntity> pluginMap;

    /**
     * Several tabs can share one scene, each described by its own config.
     */
    private Map<ExtendTabScene, List<ExtendTabConfig>> extendTabMap;

    public Map<ExtendPluginScene, WeappCompEntity> getPluginMap() {
        return pluginMap;
    }

    public void setPluginMap(Map<ExtendPluginScene, WeappCompEntity> pluginMap) {
        this.pluginMap = pluginMap;
    }

    public Map<ExtendTabScene, List<ExtendTabConfig>> getExtendTabMap() {
        return extendTabMap;
    }

    public void setExtendTabMap(Map<ExtendTabScene, List<ExtendTabConfig>> extendTabMap) {
        this.extendTabMap = extendTabMap;
    }
}
