package com.zalmevel.workflow.common.bridge.util;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.util.ModuleUtil;

public class BridgeServiceUtil {

    /**
     * Name of the HTTP header that WfEngineInterceptor reads to pick the bridge service.
     */
    public static final String WORKFLOW_BRIDGE_SERVICE = "WorkflowBridgeService";

    /**
     * TransmittableThreadLocal also hands the value to tasks run on thread pools wrapped by the
     * TTL library, so it must be removed when a request ends or pooled threads keep it.
     */
    private static TransmittableThreadLocal<BridgeServiceEnum> context = new TransmittableThreadLocal<>();

    public static BridgeServiceEnum getBridgeServiceEnum(){
        return context.get();
    }

    public static void setBridgeServiceEnum(BridgeServiceEnum bridgeServiceEnum){
        context.set(bridgeServiceEnum);
    }

    public static void removeBridgeServiceEnum() {
        context.remove();
    }

    public static String getMySecModuleByBridgeService(String bridgeService){
        // Outside workflow the result is ""; inside it, null or unknown names give the workflow
        // name, ODOC gives the ODOC name, and FNA gives the literal workflow_fna.
        int module = ModuleUtil.getModule();
        String secModule = "";
        // 非流程模块不按桥接服务区分权限标识
        if(module != ModuleType.WORKFLOW.getType()){
            return secModule;
        }

        BridgeServiceEnum bridge = BridgeServiceEnum.getBridge(bridgeService);
        if(bridge == null){
            return ModuleType.WORKFLOW.getEntityType().name();
        }
        switch (bridge){
            case ODOC: {
                secModule = ModuleType.ODOC.getEntityType().name();
                break;
            }
            case FNA:{
                secModule = "workflow_fna";
                break;
            }
            default:{
                secModule = ModuleType.WORKFLOW.getEntityType().name();
                break;
            }
        }

        return secModule;
    }

    public static String getMySecModuleByBridgeService4PersonTodo(String bridgeService){

        String secModule = "";

        BridgeServiceEnum bridge = BridgeServiceEnum.getBridge(bridgeService);
        if(bridge == null){
            return ModuleType.WORKFLOW.getEntityType().name();
        }
        // Unlike the method above, FNA is not special-cased here and falls through to the workflow
        // name.
        switch (bridge){
            case ODOC: {
                secModule = ModuleType.ODOC.getEntityType().name();
                break;
            }
            default:{
                secModule = ModuleType.WORKFLOW.getEntityType().name();
                break;
            }
        }

        return secModule;
    }
}
