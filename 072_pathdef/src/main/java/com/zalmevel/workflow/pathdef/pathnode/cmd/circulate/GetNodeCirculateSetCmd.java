/*
 * Reads the circulate and sign-opinion settings of one node for the user's tenant, serving them
 * from the module cache when present and otherwise loading and caching them. Once the entity is
 * found, three custom names are filled from stored multilingual values for the user. The default
 * opinion is then taken from the node's circulate menu, with the global menu's custom sign as
 * fallback. getCache and execute share one cache key: the module key, "NODE_CIRCULATE" and the
 * node id as a string.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.circulate;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuCustomDataCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.circulate.NodeCirculateSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description:节点抄送及签字意见设置-获取命令</p>
 */
public class GetNodeCirculateSetCmd extends AbstractCommonCommand<WfpNodeCirculateSetEntity> {

    private static final Logger logger = LoggerFactory.getLogger(GetNodeCirculateSetCmd.class);

    /**
     * Node whose settings are read; its string form also serves as the cache key and the
     * multilingual lookup key.
     */
    private long nodeId;

    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    NodeCirculateSetDao nodeCirculateSetDao;

    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpMultiLangUtil multiLangUtil;

    public GetNodeCirculateSetCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Never returns null, because a missing row yields a new empty entity.
     */
    @Override
    public WfpNodeCirculateSetEntity execute(CommandContext commandContext) {
        WfpNodeCirculateSetEntity nodeCirculateSetEntity = getCache();
        if (nodeCirculateSetEntity == null) {
            nodeCirculateSetEntity = nodeCirculateSetDao.getNodeCirculateSet(nodeId, user.getTenantKey());
            if (nodeCirculateSetEntity == null) {
                // The empty entity is cached too, tied to the NODE_CIRCULATE table name, so later
                // calls for a node without settings are answered from the cache instead of the
                // DAO.
                nodeCirculateSetEntity = new WfpNodeCirculateSetEntity();
            }
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CIRCULATE",
                    DataTransUtil.null2String(nodeId), nodeCirculateSetEntity, WfpCacheKey.getTableName("NODE_CIRCULATE"));
        }
        // 多语言名称直接取之前保存的结果
        nodeCirculateSetEntity.setIsCirculateCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate, nodeId + "", user));
        nodeCirculateSetEntity.setIsRemindCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind, nodeId + "", user));
        nodeCirculateSetEntity.setIsSubmitSignCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign, nodeId + "", user));

        // 默认意见取节点菜单设置，节点菜单未设置默认意见时取全局菜单的自定义意见
        WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoByNodeIdAndMenuType(nodeId, WfpMenuType.CIRCULATE.getType(), user.getTenantKey());
        if (nodeMenuEntity != null) {
            // Global menu data arrives as a map keyed by menu type string and is looked up with
            // the node menu's type, even when the node's own sign ends up used.
            Map<String, GlobalMenuConfigEntity> entityMap = CommandExecutorUtil.execute(new GetMenuCustomDataCmd(user));
            GlobalMenuConfigEntity globalMenuEntity = entityMap.get(nodeMenuEntity.getMenutype().getType());
            // A non-empty node menu sign wins. With an empty one, a non-empty global customSign is
            // used, so an empty node sign with global "Agreed" gives "Agreed". If both are empty,
            // defaultSign is left as it is.
            if (DataTransUtil.null2String(nodeMenuEntity.getDefaultSign()).equals("")) {
                if (globalMenuEntity != null && !DataTransUtil.null2String(globalMenuEntity.getCustomSign()).equals("")) {
                    nodeCirculateSetEntity.setDefaultSign(globalMenuEntity.getCustomSign());
                }
            } else {
                nodeCirculateSetEntity.setDefaultSign(nodeMenuEntity.getDefaultSign());
            }
        }
        return nodeCirculateSetEntity;
    }

    /**
     * Returns the cached entity, or null when the key is absent or maps to null, which sends
     * execute to the DAO. The log line is written for any present key, even one holding null.
     */
    private WfpNodeCirculateSetEntity getCache() {
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CIRCULATE", DataTransUtil.null2String(nodeId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CIRCULATE", DataTransUtil.null2String(nodeId));
            logger.info("WfpNodeCirculateSetEntity 走缓存 nodeid:" + nodeId + "obj:" + JSON.toJSONString(obj));
            if (obj != null) {
                return (WfpNodeCirculateSetEntity) obj;
            }
        }
        return null;
    }
}
