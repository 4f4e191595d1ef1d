/*
 * Loads a node's signature opinion settings and its menu configuration through the workflow_engine
 * RPC service. It returns them together as "signSet" and "menuSet" in a success result. The sign
 * config is fetched first. A null config, or a null or empty menu list, ends the call with a
 * failure result carrying a localized message, so the caller gets either both parts or neither.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc：读取流程签字意见配置信息
 */
public class GetNodeSignInputCmd extends AbstractCommand<WeaResult<Map<String, Object>>> {

    private WfBaseParamEntity wfBaseParam;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    public GetNodeSignInputCmd(WfBaseParamEntity wfBaseParam, WeaUser user) {
        this.wfBaseParam = wfBaseParam;
        this.user = user;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();

        // Both RPC calls take the same base params and only the user id, not the full user object.
        WfpNodeSignConfigEntity wfpNodeSignConfigEntity = loadNodeConfigRest.getNodeSignConfig(wfBaseParam, user.getUserId());
        if (wfpNodeSignConfigEntity == null) {
            // The failure text is looked up for the user by its numeric message key.
            return WeaResult.fail(I18nUtil.getMsg(181809L, "加载节点签字意见设置信息为空", user));
        }
        apiData.put("signSet", wfpNodeSignConfigEntity);

        List<WfpNodeMenuEntity> nodeMenus = loadNodeConfigRest.getNodeMenuConfig(wfBaseParam, user.getUserId());
        if (nodeMenus == null || nodeMenus.size() == 0) {
            return WeaResult.fail(I18nUtil.getMsg(181810L, "加载签字意见设置时获取菜单信息失败", user));
        }

        // Menus are keyed by their menu type name, so if two menus share a type, the later one in
        // the list replaces the earlier one.
        Map<String, WfpNodeMenuEntity> menuSet = new HashMap<>();
        for (WfpNodeMenuEntity wfpNodeMenuEntity : nodeMenus) {
            menuSet.put(wfpNodeMenuEntity.getMenutype().name(), wfpNodeMenuEntity);
        }
        apiData.put("menuSet", menuSet);
        return WeaResult.success(apiData);
    }
}
