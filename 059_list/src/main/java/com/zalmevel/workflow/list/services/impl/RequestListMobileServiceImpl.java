/*
 * Assembles the mobile request-list configuration and exposes quick-order and default-config
 * lookups, each built as a command run with the current user. The main config call starts from the
 * configuration command's map and enriches it in place with custom settings and sharding-table
 * data. When a bridge service enum is present, it also adds plugin configuration. Plugin failures
 * are logged, and the rest of the map is still returned. The other two methods delegate straight
 * to their commands.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.list.plugin.RequestListPluginParamsDto;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestMobileListQuickOrderEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.listconfig.GetDefaultMobileListConfigCmd;
import com.zalmevel.workflow.list.cmd.listconfig.GetMobileRequestListConfigCmd;
import com.zalmevel.workflow.list.cmd.listorder.RequestListMobileOrderCmd;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListMobileService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestListMobileServiceImpl  extends WeaService implements RequestListMobileService {
    /**
     * Fetches the request-list plugin configuration from the bridge service for a given entity
     * type and dimension.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    private static final Logger logger = LoggerFactory.getLogger(RequestListMobileServiceImpl.class);
    /**
     * 获取流程列表移动端列表配置信息
     * @param params
     * @param subordinateId
     * @param conditionId
     */
    @Override
    public Map<String, Object> getMobileListConfig(Map<String, Object> params,Long subordinateId,Long conditionId) {
        // The returned map is mutated below, so the command must return a modifiable, non-null
        // map.
        Map<String, Object> mobileListConfig = commandExecutor.execute(new GetMobileRequestListConfigCmd(params, subordinateId,conditionId,user));
        // Read before the help-tip settings are merged in, so the dimension comes from the
        // configuration command's own map. null2String turns a missing entry into a string before
        // the enum lookup.
        RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(mobileListConfig.get("dimension")));
        List<RequestListDimensionEnum> unNeedShardingDimensions = ShardingTableUtil.getUnNeedShardingDimensions();

        // Reads the per-user flag recording whether the sharding tips have been shown. It is used
        // only to derive showShardingTips and is not copied into the result.
        Map<String, Object> personSetMap =ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getCustomSet(new GetCustomSetParamsEntity(
                        new ArrayList<>(Collections.singletonList(CustomSetTypeEnum.HAS_SHOW_SHARDING_TABLE_TIPS.getCode())), RequestListDimensionEnum.PERSONSET.getDimension(),""
                ));
        // Merges the mobile help-tip settings from the OTHER dimension. putAll overwrites any
        // entry already in the config map that has the same key.
        mobileListConfig.putAll(ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getCustomSet(new GetCustomSetParamsEntity(
                new ArrayList<>(Arrays.asList(CustomSetTypeEnum.MOBILE_HELP_TIPS.getCode())), RequestListDimensionEnum.OTHER.getDimension(),""
        )));
        // The tips are shown unless the personal setting equals the string "1"; a missing setting
        // or any other value yields true.
        mobileListConfig.put("showShardingTips", !"1".equals(personSetMap.get(CustomSetTypeEnum.HAS_SHOW_SHARDING_TABLE_TIPS.getSetName())));
        mobileListConfig.put("shardingTableInfo",ServiceUtil.getService(RequestShardingTableServiceImpl.class, user).getShardingTableInfo());
        // Converts the dimension enums to their dimension strings for the client.
        mobileListConfig.put("unNeedShardingDimensions",unNeedShardingDimensions.stream().map(RequestListDimensionEnum::getDimension).collect(Collectors.toList()));
        //获取流程列表扩展点信息
        try {
            BridgeServiceEnum bridgeServiceEnum = BridgeServiceUtil.getBridgeServiceEnum();
            // With no bridge service enum, the requestListPluginConfig entry is simply absent from
            // the result.
            if(bridgeServiceEnum != null){
                // The entity type name comes from the module type that matches the bridge
                // service's type, paired with the dimension read earlier.
                RequestListPluginParamsDto requestListPluginParamsDto =
                        new RequestListPluginParamsDto(
                                ModuleType.getModuleType(bridgeServiceEnum.getType()).getEntityType().name(),
                                dimension
                        );
                mobileListConfig.put("requestListPluginConfig", bridgeWfEngineServiceDispatchUtil.getRequestListPluginConfig(BridgeServiceUtil.getBridgeServiceEnum(),requestListPluginParamsDto));
            }
        }catch (Exception e){
            // A failure anywhere in the plugin lookup is swallowed after logging, so the base
            // configuration is still returned.
            logger.error("获取流程列表插件信息异常",e);
        }
        return mobileListConfig;
    }
    /**
     *  获取流程列表移动端快速排序设置信息
     * @param dimension
     */
    @Override
    public List<RequestMobileListQuickOrderEntity> getMobileQuickOrder(String dimension) {
        return commandExecutor.execute(new RequestListMobileOrderCmd(dimension,user));
    }

    /**
     * 获取流程列表默认移动端列表配置信息
     * @param params
     */
    @Override
    public Map<String, Object> getDefaultMobileListConfig(Map<String, Object> params) {
        return commandExecutor.execute(new GetDefaultMobileListConfigCmd(params,user));
    }
}
