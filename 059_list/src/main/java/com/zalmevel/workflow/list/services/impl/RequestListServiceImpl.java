/*
 * Assembles the configuration map for the request list page and forwards the other list queries to
 * commands. Those commands run through the inherited command executor with the current user.
 * getListConfig starts from a list-config command result, either the combined or the single list.
 * It then layers onto that result's data map the page title and right, the dimension's custom
 * settings, personal settings and a series of dimension-dependent flags. Later puts overwrite
 * earlier ones, so the order of these steps decides final values such as tabStyle and tableType.
 */
package com.zalmevel.workflow.list.services.impl;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.FlowListMenuTypeEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.list.plugin.RequestListPluginParamsDto;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestSubordinateTodoStatisEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.cmd.IsRequestParticipantCmd;
import com.zalmevel.workflow.list.cmd.approvalstatis.GetRequestApprovalStatisCmd;
import com.zalmevel.workflow.list.cmd.approvalstatis.GetSubordinateTodoStatisCmd;
import com.zalmevel.workflow.list.cmd.listconfig.GetRequestCombListConfigCmd;
import com.zalmevel.workflow.list.cmd.listconfig.GetRequestListConfigCmd;
import com.zalmevel.workflow.list.cmd.listconfig.GetRequestListPageRightCmd;
import com.zalmevel.workflow.list.cmd.listconfig.GetRequestListPageTitleCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetRequestIsremarkCmd;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListService;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 流程处理列表业务实现
 */
public class RequestListServiceImpl extends WeaService implements RequestListService {

    /**
     * Used only for the no-disturb summary flag of the to-do list.
     */
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;
    /**
     * Supplies the export page size cap and the controlPageModeToMore switch.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;
    /**
     * Fetches the list plugin configuration from the bridge service.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    private final Logger logger = LoggerFactory.getLogger(RequestListServiceImpl.class);

    @Override
    public WeaResult<Map<String, Object>> getListConfig(Map<String, Object> params) {
        RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));
        // Only the string "1" turns on combined-list mode. Any other value selects the single-list
        // config command.
        boolean isCombList = "1".equals(DataTransUtil.null2String(params.get("combList")));

        // 获取配置信息
        WeaResult<Map<String, Object>> configInfo = null;
        if (isCombList) {
            configInfo = commandExecutor.execute(new GetRequestCombListConfigCmd(params, user));
        } else {
            configInfo = commandExecutor.execute(new GetRequestListConfigCmd(params, user));
        }

        String dimensionTitle = commandExecutor.execute(new GetRequestListPageTitleCmd(dimension, user, params));
        // The page right is evaluated with an empty map, not with the request parameters.
        Boolean pageRight = commandExecutor.execute(new GetRequestListPageRightCmd(dimension, user, new HashMap<>()));
        configInfo.getData().put("title", dimensionTitle);
        configInfo.getData().put("pageRight", pageRight);

        // 获取自定义流程设置 并不包括个人设置 且部分属性不用
        List<CustomSetTypeEnum> needCustomSets = CustomSetTypeEnum.getCustomSetByDimension(dimension.getDimension());
        // Button and tab show-and-order settings are dropped from the dimension's setting codes.
        // The remaining codes are fetched for the current page uid.
        List<Integer> needCustomSetCodes = needCustomSets.stream().filter(child -> CustomSetTypeEnum.BUTTONSHOWANDORDER != child
            && CustomSetTypeEnum.TABSHOWANDORDER != child).map(CustomSetTypeEnum::getCode).collect(Collectors.toList());
        String curPageUid = DataTransUtil.null2String(params.get("pageUid"));
        Map<String, Object> customSetMap = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user)
                        .getCustomSet(new GetCustomSetParamsEntity(needCustomSetCodes, dimension.getDimension(), curPageUid));
        configInfo.getData().putAll(customSetMap);

        // 个人设置
        Map<String, Object> personSetMap = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user)
                .getCustomSet(new GetCustomSetParamsEntity(new ArrayList<Integer>(Arrays.asList(
                                CustomSetTypeEnum.FORMOPENTYPE.getCode(),
                                CustomSetTypeEnum.SHOWUNOPERATOR.getCode(),
                                CustomSetTypeEnum.BATCHSUBMITCANSUBMITOPINION.getCode(),
                                // 是否有展示过分表提示信息
                                CustomSetTypeEnum.HAS_SHOW_SHARDING_TABLE_TIPS.getCode(),
                                // 流程消息免打扰设置
                                CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getCode()
                        )), RequestListDimensionEnum.PERSONSET.getDimension(), ""));
        // Merged after the dimension settings, so a personal setting replaces a dimension setting
        // with the same key.
        configInfo.getData().putAll(personSetMap);

        // 树展示
        configInfo.getData().put("showListTree", !isCombList && customSetMap.get("showListTree") != null && (boolean)customSetMap.get("showListTree"));
        // 菜单展示方式
        configInfo.getData().put("tabStyle", isCombList ? "select" : DataTransUtil.null2String(customSetMap.get("tabStyle")));
        // 回收站展示 列表 下拉框
        if (dimension == RequestListDimensionEnum.RECYCLE) {
            configInfo.getData().put("tableType", ListViewEnum.LISTVIEW_LIST.getName());
            configInfo.getData().put("tabStyle", FlowListMenuTypeEnum.select.getName());
        }
        // 全部
        if (dimension == RequestListDimensionEnum.ALL) {
            configInfo.getData().put("tabStyle", FlowListMenuTypeEnum.select.getName());
        }

        // 智能流程 批量生成文档
        if (dimension == RequestListDimensionEnum.SMART_PROCESS || dimension == RequestListDimensionEnum.BATCH_TODOC
                || dimension == RequestListDimensionEnum.COMING) {
            // Smart-process, batch-to-document and COMING lists are forced to the list view, as
            // the recycle list is above.
            configInfo.getData().put("tableType", ListViewEnum.LISTVIEW_LIST.getName());
        }

        // 待办列表 消息免打扰
        if (dimension == RequestListDimensionEnum.TODO && ModuleUtil.getModuleType() == ModuleType.WORKFLOW && !isCombList) {

            boolean noDisturbPermission = WflCommonUtil.parseBoolean(personSetMap.get(CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getSetName()));
            configInfo.getData().put("noDisturbPermission", noDisturbPermission);
            // Because && short-circuits, the summary-flow lookup runs only when the permission is
            // true; otherwise the flag is false.
            configInfo.getData().put("noDisturbOpenSummaryFlow", noDisturbPermission && wflNoDisturbCommonUtil.getNoDisturbOpenSummaryFlow(user));
        }

        // 是否展示分表相关提示信息
        List<RequestListDimensionEnum> unNeedShardingDimensions = ShardingTableUtil.getUnNeedShardingDimensions();
        if (!unNeedShardingDimensions.contains(dimension)){
            // Tips stay visible until the personal setting equals the string "1". Sharding table
            // info is added for every dimension not on the excluded list.
            configInfo.getData().put("showShardingTips", !"1".equals(personSetMap.get(CustomSetTypeEnum.HAS_SHOW_SHARDING_TABLE_TIPS.getSetName())));
            configInfo.getData().put("shardingTableInfo",ServiceUtil.getService(RequestShardingTableServiceImpl.class, user).getShardingTableInfo());
        }

        // sdk数据配置
        if (RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension) && !isCombList) {
            // The SDK display config is added only for supported dimensions outside combined-list
            // mode.
            configInfo.getData().put("sdkConfigDto", OfsDataUtil.getSdkListDisplayConfig(user));
        }

        // 最大导出量
        configInfo.getData().put("exportMaxPageSize", WflCommonUtil.parseInt(wflCommonConfig.getExportMaxPageSize(), 10000));

        // 全部维度 是否启用关注流程
        if(RequestListDimensionEnum.ALL == dimension){
            // Watching is enabled only when the purchase check returns a non-null true and the
            // user has watch authority for the current module. A null purchase result counts as
            // false.
            Boolean isPurchaseWatch = RequestListPurchaseModuleUtil.checkPurchaseModule("watch", user);
            boolean needWatch = isPurchaseWatch != null && isPurchaseWatch && RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName());
            configInfo.getData().put("enableWatch", needWatch);
        }

        // True only when the configured value equals "1". ObjectUtil.equal also accepts a null
        // value, which gives false here.
        configInfo.getData().put("controlPageModeToMore", ObjectUtil.equal(wflCommonConfig.getControlPageModeToMore(), "1"));
        // Plugin lookup failures are logged and swallowed, so the config is still returned, just
        // without requestListPluginConfig. That key is also absent when no bridge service enum is
        // set.
        try{
            BridgeServiceEnum bridgeServiceEnum = BridgeServiceUtil.getBridgeServiceEnum();
            if (bridgeServiceEnum != null) {
                // The plugin parameters pair the entity type of the bridge service's module type
                // with the list dimension.
                RequestListPluginParamsDto requestListPluginParamsDto = new RequestListPluginParamsDto(ModuleType.getModuleType(bridgeServiceEnum.getType()).getEntityType().name(), dimension);
                configInfo.getData().put("requestListPluginConfig", bridgeWfEngineServiceDispatchUtil.getRequestListPluginConfig(BridgeServiceUtil.getBridgeServiceEnum(), requestListPluginParamsDto));
            }
        }catch (Exception e){
            logger.error("获取流程列表插件信息异常", e);
        }

        return configInfo;
    }

    @Override
    public Map<String, Object> getRequestApprovalStatis(Map<String, Object> params, Long subordinateId) {
        // subordinateId is passed to the statistics command together with the parameters.
        return commandExecutor.execute(new GetRequestApprovalStatisCmd(params, subordinateId, user));
    }

    @Override
    public RequestSubordinateTodoStatisEntity getSubordinateTodoStatis(Map<String, Object> reqParam) {
        return commandExecutor.execute(new GetSubordinateTodoStatisCmd(reqParam, user));
    }

    @Override
    public Map<String, Object> getRequestList(Map<String, Object> params) {
        // Returns the map built by GetRequestIsremarkCmd for the given parameters.
        return commandExecutor.execute(new GetRequestIsremarkCmd(params, user));
    }

    @Override
    public Boolean isRequestParticipant(Long requestId) {
        return commandExecutor.execute(new IsRequestParticipantCmd(requestId, user));
    }
}
