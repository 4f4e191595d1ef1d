package com.zalmevel.workflow.list.handler.customset;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.annotation.WfCommonBackHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonBackHookHandler;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.services.impl.nodisturb.WflNoDisturbSetServiceImpl;
import com.zalmevel.workflow.list.util.homepage.WflFlowHomePageUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: WflRecoverDefCustomSetAfterHandler.java</p>
 *
 * <p>Description: 恢复默认个性化设置后处理
 * </p>
 **/
@WfCommonBackHook(scene = WfCommonHookSceneEnum.RecoverDefCustomCmdAfter)
public class WflRecoverDefCustomSetAfterHandler implements WfCommonBackHookHandler<Map<String, Object>> {


    @Autowired
    private WflFlowHomePageUtil wflFlowHomePageUtil;

    @Override
    public Map<String, Object> handler(Map<String, Object> params) {

        Map<String, Object> rtnMap = new HashMap<>();
        // A missing key here, or a null value below, returns an empty map with no success entry.
        if (Objects.isNull(params) || !params.containsKey("customSet") || !params.containsKey("weaUser")) {
            return rtnMap;
        }

        Map<String, Object> customSet = (Map<String, Object>) params.get("customSet");
        WeaUser weaUser = (WeaUser) params.get("weaUser");
        if (Objects.isNull(customSet) || Objects.isNull(weaUser)) {
            return rtnMap;
        }

        //勿扰模式恢复默认时，清除勿扰数据
        if (customSet.containsKey(CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getSetName()) &&
                !WflCommonUtil.parseBoolean(customSet.get(CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getSetName()))) {
            // The service is looked up per call through ServiceUtil with the user, not injected.
            // Only a restored value that parses false reaches this line, so restoring true leaves
            // no-disturb data alone.
            WflNoDisturbSetServiceImpl wflNoDisturbSetService = ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, weaUser);
            //异步清
            wflNoDisturbSetService.cleanNoDisturbDataByThread(Collections.singletonList(weaUser.getUserId()), weaUser, true);
        }

        //草稿纳入待办
        if (customSet.containsKey(CustomSetTypeEnum.DRAFT_IN_TODO.getSetName()) ) {
            // This fires whenever the key is present, whatever its restored value, so restoring
            // either true or false calls delCache for this user.
            wflFlowHomePageUtil.delCache(weaUser.getTenantKey(), Arrays.asList(weaUser.getUserId()));
        }

        rtnMap.put("success", true);
        return rtnMap;
    }
}
