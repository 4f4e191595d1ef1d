/*
 * Runs after default custom settings are generated for a user, as the handler for the
 * MkDefCustomSetCmdAfter hook scene. It reads the generated settings and the user from the params
 * map. If any generated setting carries the DRAFT_IN_TODO code, it calls delCache with the user's
 * tenant key and id. It returns an empty map when input is missing and a map holding success true
 * otherwise.
 */
package com.zalmevel.workflow.list.handler.customset;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.hook.annotation.WfCommonBackHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonBackHookHandler;
import com.zalmevel.workflow.list.util.homepage.WflFlowHomePageUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: WflMkDefCustomSetAfterHandler.java</p>
 *
 * <p>Description: 生成默认个性化设置后处理
 * </p>
 **/
@WfCommonBackHook(scene = WfCommonHookSceneEnum.MkDefCustomSetCmdAfter)
public class WflMkDefCustomSetAfterHandler implements WfCommonBackHookHandler<Map<String, Object>> {

    @Autowired
    private WflFlowHomePageUtil wflFlowHomePageUtil;

    @Override
    public Map<String, Object> handler(Map<String, Object> params) {

        Map<String, Object> rtnMap = new HashMap<>();
        // A null map or a missing key ends here with an empty map that has no success entry, so a
        // skipped run can be told apart from a processed one.
        if (Objects.isNull(params) || !params.containsKey("mkDefCustomSets") || !params.containsKey("weaUser")) {
            return rtnMap;
        }

        // The values must be a List and a WeaUser; otherwise these unchecked casts throw
        // ClassCastException.
        List<CustomSetSaveParamEntity> mkDefCustomSets = (List<CustomSetSaveParamEntity>) params.get("mkDefCustomSets");
        WeaUser weaUser = (WeaUser) params.get("weaUser");

        if (Objects.isNull(mkDefCustomSets) || mkDefCustomSets.isEmpty() || Objects.isNull(weaUser)) {
            return rtnMap;
        }

        // Only the presence of a DRAFT_IN_TODO entry matters, not its value. ObjectUtil.equal
        // compares the codes without failing on a null code.
        Optional<CustomSetSaveParamEntity> draftInTodoCustomSet = mkDefCustomSets.stream()
                .filter(item -> ObjectUtil.equal(item.getSetCode(), CustomSetTypeEnum.DRAFT_IN_TODO.getCode())).findFirst();
        if(draftInTodoCustomSet.isPresent() ){
            wflFlowHomePageUtil.delCache(weaUser.getTenantKey(), Arrays.asList(weaUser.getUserId()));
        }

        rtnMap.put("success", true);
        return rtnMap;
    }
}
