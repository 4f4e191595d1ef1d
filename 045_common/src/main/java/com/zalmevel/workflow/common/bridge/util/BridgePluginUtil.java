/*
 * Adds bridge-service plugin details to a result map: the lower-cased service name goes under
 * bridgeService. When BridgeWfEngineServiceDispatchUtil finds a front-end plugin for the service
 * and scene, that component goes under bridgePlugin. The shorter overload passes an empty HashMap
 * as component props.
 */
package com.zalmevel.workflow.common.bridge.util;

import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.bridge.ExtendPluginScene;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BridgePluginUtil {

    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    public Map<String, Object> appendPluginInfo(Map<String, Object> result, BridgeServiceEnum serviceMarkEnum, ExtendPluginScene scene, WeaUser user) {
        return appendPluginInfo(result,serviceMarkEnum, scene, new HashMap(), user);
    }

    public Map<String, Object> appendPluginInfo(Map<String, Object> result, BridgeServiceEnum serviceMarkEnum, ExtendPluginScene scene, Map<String, Object> compProps, WeaUser user) {
        // Without a service or scene, the map is returned unchanged and neither key is written.
        if(serviceMarkEnum == null || scene == null){
            return result;
        }
        result.put("bridgeService" , serviceMarkEnum.name().toLowerCase());
        // 插件组件
        WeappCompEntity compEntity = bridgeWfEngineServiceDispatchUtil.getFrontPlugin(serviceMarkEnum, scene, compProps);
        // bridgePlugin is left absent rather than set to null when no plugin exists.
        if(compEntity != null) {
            result.put("bridgePlugin" , compEntity);
        }
        return result;
    }
}
