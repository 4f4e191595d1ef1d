/*
 * Before primary keys are handled during install, this reads bridge_service from the first
 * wfp_base row and decides whether that value is kept. If the value resolves to a
 * BridgeServiceEnum whose SDK module is in service mode, it is put into the context transfer map
 * under "bridgeService". If the module is not in service mode, bridge_service is blanked on every
 * wfp_base row. An empty or unresolved value leaves the data and the transfer map untouched.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.ebuilder.common.installer.handle.context.EbPrePrimaryKeyInstallerServiceContext;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 安装数据写入插件前的处理类
 */
@Component
public class BridgeServiceHandle {
    private static final Logger logger = LoggerFactory.getLogger(BridgeServiceHandle.class);

    @Autowired
    private SdkUtil sdkUtil;

    /**
     * 重写EbPrePrimaryKeyInstallerServiceContext
     *
     * @return 始终返回true
     */
    public Boolean execute(EbPrePrimaryKeyInstallerServiceContext primaryKeyInsallerServiceContext) {
        try {
            logger.info("prePrimaryKeyHandle taskid:{}", primaryKeyInsallerServiceContext.getTaskId());
            // The transfer map is created up front so the put further down never meets a null map.
            if(Objects.isNull(primaryKeyInsallerServiceContext.getTransferMap())){
                primaryKeyInsallerServiceContext.setTransferMap(new HashMap<>());
            }
            String bridgeService = null;
            List<Map<String, Object>> wfpbaseList = null;
            Map<String, List<Map<String, Object>>> dataMap = primaryKeyInsallerServiceContext.getDataMap();
            if(Objects.nonNull(dataMap) && dataMap.containsKey("wfp_base")){
                wfpbaseList = dataMap.get("wfp_base");
                if(Objects.nonNull(wfpbaseList)){
                    // Only the first row is read because the loop breaks after one pass;
                    // bridge_service on later rows is never consulted.
                    for (Map<String, Object> map : wfpbaseList) {
                        // A missing key falls back to an empty string, which the isNotEmpty check
                        // below treats as no bridge service.
                        bridgeService = DataTransUtil.null2String(map.getOrDefault("bridge_service",""));
                        break;
                    }
                }
            }
            BridgeServiceEnum bridgeServiceEnum = null;
            if(StringUtils.isNotEmpty(bridgeService)){
                bridgeServiceEnum =  BridgeServiceEnum.getBridge(bridgeService);
            }
            logger.info("prePrimaryKeyHandle taskid:{},bridgeService:{}", primaryKeyInsallerServiceContext.getTaskId(), bridgeService);
            // A null enum (no value, or one getBridge does not resolve) skips the whole block, so
            // the rows keep their bridge_service.
            if(Objects.nonNull(bridgeServiceEnum)){
                SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(bridgeServiceEnum.getType());
                boolean isServiceMode = sdkUtil.isServiceMode(sdkModuleEnum);
                if(isServiceMode){
                    primaryKeyInsallerServiceContext.getTransferMap().put("bridgeService", bridgeService);
                }else{
                    //置空
                    if(Objects.nonNull(wfpbaseList)){
                        // Blanking applies to every row, not only the first one that was read.
                        for (Map<String, Object> map : wfpbaseList) {
                            map.put("bridge_service", "");
                        }
                    }
                }
                logger.info("prePrimaryKeyHandle taskid:{},sdkModuleEnum:{},isServiceMode:{}", primaryKeyInsallerServiceContext.getTaskId(), sdkModuleEnum, isServiceMode);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return true;
    }

}
