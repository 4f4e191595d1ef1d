/*
 * Saves a custom node menu and its action settings. A negative menu id marks a menu that may not
 * exist yet: its absolute value becomes the id, and when no menu with that id exists for the
 * tenant, a CUSTOM menu row is inserted and the node's NODE_MENU cache entry is removed. Every
 * call then passes the nested customMenuSet and the positive id to SaveCustomMenuSetCmd and
 * returns an empty map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuActionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSubmitSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <h3>自定义菜单设置保存</h3>
 */
public class SaveCustomOperateFLowSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    CustomMenuActionSetDao menuActionSetDao;

    @Autowired
    CustomMenuSubmitSetDao menuSubmitSetDao;

    @Autowired
    BaseCache baseCache;

    /**
     * 构造函数
     *
     * @param params 流程节点设置参数
     * @param user   当前登录用户
     */
    public SaveCustomOperateFLowSetCmd(Map<String, Object> params, WeaUser user) {
        // params and user are inherited fields that execute reads.
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));

        //菜单id
        long menuId = DataTransUtil.getLongValue(params.get("id"));
        String title = DataTransUtil.null2String(params.get("title"));
        int orderid = DataTransUtil.getIntValue(params.get("orderid"));
        // useable and istop must be Boolean values in params: a missing entry fails on unboxing,
        // and any other type fails the cast.
        boolean useable = (boolean) params.get("useable");
        boolean istop = (boolean) params.get("istop");
        Map<String, Object> customMenuSet = (Map) params.get("customMenuSet");

        //菜单id小于0时取其相反数作为菜单id，菜单不存在则新增
        if (menuId < 0) {
            menuId = -menuId;
            //新增自定义菜单
            WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId, user.getTenantKey());
            if (null == nodeMenuEntity) {
                WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build()
                        .withId(menuId)
                        .withWorkflowId(workflowId)
                        .withNodeId(nodeId)
                        .withCreator(user.getUserId())
                        .withCreateTime(DateTimeUtil.getCurrentDate())
                        .withTenantKey(user.getTenantKey())
                        .withMenutype(WfpMenuType.CUSTOM)
                        .withUseable(useable)
                        .withTitle(title)
                        .withIstop(istop)
                        .withOrderid(orderid)
                        .build();
                nodeMenuDao.addNodeMenuInfo(addNodeMenuEntity);
                //清理缓存
                String key = DataTransUtil.null2String(Long.valueOf(nodeId));
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", key);
            }
        }

        //保存自定义菜单设置
        CommandExecutorUtil.execute(new SaveCustomMenuSetCmd(customMenuSet, menuId, user));
        Map<String, Object> result = new HashMap<>();
        // Always an empty map.
        return result;
    }
}
