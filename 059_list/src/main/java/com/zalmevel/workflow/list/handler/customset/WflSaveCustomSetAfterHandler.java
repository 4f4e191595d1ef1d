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

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: WflSaveCustomSetAfterHandler.java</p>
 *
 * <p>Description: 保存默认个性化设置后处理
 * </p>
 **/
@WfCommonBackHook(scene = WfCommonHookSceneEnum.SaveCustomSetCmdAfter)
public class WflSaveCustomSetAfterHandler implements WfCommonBackHookHandler<Map<String, Object>> {


    @Autowired
    private WflFlowHomePageUtil wflFlowHomePageUtil;

    @Override
    public Map<String, Object> handler(Map<String, Object> params) {

        Map<String, Object> rtnMap = new HashMap<>();
        // All three keys must exist, but only newCustomSet is null-checked below.
        // ObjectUtil.isEmpty treats a null oldCustomSet like an empty list.
        if (Objects.isNull(params) || !params.containsKey("newCustomSet") || !params.containsKey("oldCustomSet")
                || !params.containsKey("weaUser"))  {
            return rtnMap;
        }

        List<CustomSetSaveParamEntity> newCustomSet = (List<CustomSetSaveParamEntity>)params.get("newCustomSet");
        List<CustomSetSaveParamEntity> oldCustomSet = (List<CustomSetSaveParamEntity>)params.get("oldCustomSet");
        WeaUser weaUser = (WeaUser) params.get("weaUser");
        if (Objects.isNull(newCustomSet)) {
            return rtnMap;
        }

        // Only the first entry with the no-disturb code is used. Cleaning is considered only when
        // its new value parses false.
        Optional<CustomSetSaveParamEntity> customSetSaveParam = newCustomSet.stream()
                .filter(item -> ObjectUtil.equal(item.getSetCode(), CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getCode())).findFirst();
        if (customSetSaveParam.isPresent() && !WflCommonUtil.parseBoolean(customSetSaveParam.get().getSetValue())) {
            Optional<CustomSetSaveParamEntity> oldCustomSetParam = ObjectUtil.isEmpty(oldCustomSet) ? Optional.empty() : oldCustomSet.stream()
                    .filter(item -> ObjectUtil.equal(item.getSetCode(), CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getCode())).findFirst();
            //清除勿扰数据
            if (ObjectUtil.isEmpty(oldCustomSet) || (oldCustomSetParam.isPresent() && WflCommonUtil.parseBoolean(oldCustomSetParam.get().getSetValue()))) {
                WflNoDisturbSetServiceImpl wflNoDisturbSetService = ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, weaUser);
                //异步清
                wflNoDisturbSetService.cleanNoDisturbDataByThread(Collections.singletonList(weaUser.getUserId()), weaUser, true);
            }
        }

        //草稿纳入待办
        Optional<CustomSetSaveParamEntity> draftInTodoCustomSet = newCustomSet.stream()
                .filter(item -> ObjectUtil.equal(item.getSetCode(), CustomSetTypeEnum.DRAFT_IN_TODO.getCode())).findFirst();
        // A null or empty old list yields an empty Optional, which counts as a change in the check
        // below.
        Optional<CustomSetSaveParamEntity> oldDraftInTodoCustomSet = ObjectUtil.isEmpty(oldCustomSet) ? Optional.empty() : oldCustomSet.stream()
                .filter(item -> ObjectUtil.equal(item.getSetCode(), CustomSetTypeEnum.DRAFT_IN_TODO.getCode())).findFirst();
        if(draftInTodoCustomSet.isPresent() && (!oldDraftInTodoCustomSet.isPresent()  ||
                !draftInTodoCustomSet.get().getSetValue().equals(oldDraftInTodoCustomSet.get().getSetValue()))){
            wflFlowHomePageUtil.delCache(weaUser.getTenantKey(), Arrays.asList(weaUser.getUserId()));
        }


        rtnMap.put("success", true);
        return rtnMap;
    }
}
