/*
 * Runs after custom settings are synced to other users, as the handler for the
 * SyncCustomSetCmdAfter hook scene. syncSet names the settings that were synced, customSetParams
 * holds their values, and syncUserIds lists the target users. Each action applies to all target
 * users in one call rather than only to the operating user. weaUser supplies the tenant key and is
 * passed to the service lookup and to the clean call.
 */
package com.zalmevel.workflow.list.handler.customset;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.annotation.WfCommonBackHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonBackHookHandler;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.services.impl.nodisturb.WflNoDisturbSetServiceImpl;
import com.zalmevel.workflow.list.util.homepage.WflFlowHomePageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: WflSyncCustomSetAfterHandler.java</p>
 *
 * <p>Description: 默认个性化设置同步后处理
 * </p>
 **/
@WfCommonBackHook(scene = WfCommonHookSceneEnum.SyncCustomSetCmdAfter)
public class WflSyncCustomSetAfterHandler implements WfCommonBackHookHandler<Map<String, Object>> {
    
    @Autowired
    private WflFlowHomePageUtil wflFlowHomePageUtil;

    @Override
    public Map<String, Object> handler(Map<String, Object> params) {

        Map<String, Object> rtnMap = new HashMap<>();
        // All four keys must be present and their values non-null; otherwise an empty map without
        // a success entry is returned.
        if (Objects.isNull(params) || !params.containsKey("syncUserIds") || !params.containsKey("syncSet")
                || !params.containsKey("customSetParams") || !params.containsKey("weaUser"))  {
            return rtnMap;
        }

        List<CustomSetSaveParamEntity> customSetParams = (List<CustomSetSaveParamEntity>) params.get("customSetParams");
        List<Long> syncUserIds = (List<Long>) params.get("syncUserIds");
        List<String> syncSet = (List<String>) params.get("syncSet");
        WeaUser weaUser = (WeaUser) params.get("weaUser");

        if (Objects.isNull(customSetParams) || Objects.isNull(syncUserIds) || Objects.isNull(syncSet) || Objects.isNull(weaUser)) {
            return rtnMap;
        }

        //勿扰同步
        if (syncSet.contains(CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getSetName())) {

            // Unlike the save and default-generation handlers, entries here are matched by setName
            // rather than by set code. Only a synced value that parses false triggers cleaning,
            // and the cleaning covers every synced user.
            Optional<CustomSetSaveParamEntity> customSetSaveParamEntity = customSetParams.stream()
                    .filter(item -> ObjectUtil.equal(item.getSetName(), CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getSetName())).findFirst();
            if (customSetSaveParamEntity.isPresent() && !WflCommonUtil.parseBoolean(customSetSaveParamEntity.get().getSetValue())) {
                WflNoDisturbSetServiceImpl wflNoDisturbSetService = ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, weaUser);
                //异步清
                wflNoDisturbSetService.cleanNoDisturbDataByThread(syncUserIds, weaUser, true);
            }
        }

        //草稿纳入待办
        if(syncSet.contains(CustomSetTypeEnum.DRAFT_IN_TODO.getSetName())){
            wflFlowHomePageUtil.delCache(weaUser.getTenantKey(), syncUserIds);
        }

        rtnMap.put("success", true);
        return rtnMap;
    }
}
