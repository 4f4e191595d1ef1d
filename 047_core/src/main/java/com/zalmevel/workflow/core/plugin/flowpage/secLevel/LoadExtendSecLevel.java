/*
 * Adds security-classification data to the flow page's minor-parameter load when the user's tenant
 * has classified protection turned on.
 */
package com.zalmevel.workflow.core.plugin.flowpage.secLevel;

import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.hook.annotation.WfDataExtendHook;
import com.zalmevel.workflow.common.hook.constant.WfDataExtendSceneEnum;
import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;
import com.zalmevel.workflow.common.hook.handler.WfDataExtendHandler;
import com.zalmevel.workflow.core.cmd.flow.requestlog.GetRequestLogIsOperator;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered as a global hook for the FP_LoadMinorParamCmd scene in the WORKFLOW module, so the
 * framework calls handler in that scene.
 */
@WfDataExtendHook(global = true, scene = WfDataExtendSceneEnum.FP_LoadMinorParamCmd, module = ModuleType.WORKFLOW)
public class LoadExtendSecLevel implements WfDataExtendHandler<RequestViewParamEntity> {

    @Autowired
    WfSecLevelUtil wfSecLevelUtil;

    @Override
    public Map<String, Object> handler(WfDataExtendParamEntity<RequestViewParamEntity> entity) {
        Map<String,Object> extendParams = new HashMap<>();
        WeaUser user = entity.getUser();
        // When protection is off, the returned map is empty; when it is on, the map holds three
        // keys: isOpenClassified, secLevelOption and hasNotSelfRequestLog.
        if(wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey())){
            extendParams.put("isOpenClassified",wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey()));
            // The classification options depend on whether the page is creating a new request, as
            // reported by isCreate.
            extendParams.put("secLevelOption",wfSecLevelUtil.getResourceClassificationOption(user, entity.getObjDatas().isCreate()));
            // This value comes from running the GetRequestLogIsOperator command for the request id
            // and the current user through CommandExecutorUtil.
            extendParams.put("hasNotSelfRequestLog",
                    CommandExecutorUtil.execute(new GetRequestLogIsOperator(entity.getObjDatas().getRequestId(), user)));
        }
        return extendParams;
    }
}
