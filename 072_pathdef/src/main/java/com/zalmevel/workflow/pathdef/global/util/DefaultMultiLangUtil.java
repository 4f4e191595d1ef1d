/*
 * Writes the team default-language translation of a workflow, workflow type, node or link name
 * back into the name column of its base table, but only when the acting user's language differs
 * from the tenant's default language. Each method resolves the tenant default language and fetches
 * the stored multi-language value for that record in that language. The write is skipped when that
 * value is null or empty. After the update, the workflow, type and node methods evict the cached
 * entry for the changed record so later reads see the new name.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 当用户语言不是团队默认语言时，用默认语言的多语言值回写基础表中的名称
 */
@Component
public class DefaultMultiLangUtil {
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private NodeLinkDao nodeLinkDao;
    @Autowired
    private WfpMultiLangUtil multiLangUtil;
    /**
     * Evicts the cached base, type and node records after their names are rewritten.
     */
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * 设置流程名称
     * @param workflowId
     * @param allVersionWfId
     * @param user
     */
    public void handleWorkflowName(long workflowId, List<Long> allVersionWfId, WeaUser user) {
        // The default language is resolved per tenant, so each user is compared against their own
        // team's default.
        int defaultLangId = multiLangUtil.selectTeamDefaultLang(user.getTenantKey());
        // If the user's language already equals the tenant default, the method does nothing at
        // all.
        if (defaultLangId != user.getLanguageId()) {
            // The record id becomes the lookup key as a string; for example, workflow 1024 is
            // looked up as "1024".
            String defaultLangName = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, workflowId + "", defaultLangId, user.getTenantKey());
            // A missing or empty translation leaves the stored name unchanged instead of blanking
            // it.
            if (defaultLangName != null && !defaultLangName.isEmpty()) {
                // With more than one id, every version gets the same name in one batch update, and
                // each version's cache entry is evicted. The lookup above uses only workflowId, so
                // all versions take that workflow's translation.
                if (allVersionWfId.size() > 1) {
                    baseInfoDao.updateNameByIds(allVersionWfId, defaultLangName, user.getTenantKey(),
                            ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());
                    for (long wfId : allVersionWfId) {
                        wfpComInfoUtil.removeWfpBaseCacheById(wfId);
                    }
                } else {
                    // With zero or one entry in allVersionWfId, only workflowId itself is updated,
                    // whether or not it appears in the list.
                    baseInfoDao.updateNameById(workflowId, defaultLangName, user.getTenantKey(),
                            ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());
                    wfpComInfoUtil.removeWfpBaseCacheById(workflowId);
                }
            }
        }
    }

    /**
     * Same flow as handleWorkflowName for a single workflow type: resolve the default language,
     * look up the type-name translation, update the type row and evict its cache entry.
     */
    public void handleWorkflowTypeName(long typeId, WeaUser user) {
        int defaultLangId = multiLangUtil.selectTeamDefaultLang(user.getTenantKey());
        if (defaultLangId != user.getLanguageId()) {
            String defaultLangName = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_type_name, typeId + "", defaultLangId, user.getTenantKey());
            if (defaultLangName != null && !defaultLangName.isEmpty()) {
                // typeInfoDao.updateNameById takes the date before the module, the reverse of
                // baseInfoDao's argument order.
                typeInfoDao.updateNameById(typeId, defaultLangName, user.getTenantKey(), DateTimeUtil.getCurrentDate(),
                        ModuleUtil.getModule());
                wfpComInfoUtil.removeWfpTypeCacheById(typeId);
            }
        }
    }

    /**
     * Same flow for a node name, except that the update is driven by a partially filled node
     * entity.
     */
    public void handleNodeName(long nodeId, WeaUser user) {
        int defaultLangId = multiLangUtil.selectTeamDefaultLang(user.getTenantKey());
        if (defaultLangId != user.getLanguageId()) {
            String defaultLangName = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_nodename, nodeId + "", defaultLangId, user.getTenantKey());
            if (defaultLangName != null && !defaultLangName.isEmpty()) {
                // Only id, name, update time and tenant key are set; the entity serves only as the
                // carrier for updateNodeNameForMultilang.
                WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
                nodeBaseEntity.setId(nodeId);
                nodeBaseEntity.setNodeName(defaultLangName);
                nodeBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                nodeBaseEntity.setTenantKey(user.getTenantKey());
                nodeBaseDao.updateNodeNameForMultilang(nodeBaseEntity);
                wfpComInfoUtil.removeWfpNodeCacheById(nodeId);
            }
        }
    }

    /**
     * Same flow for a link name, updating through a partially filled link entity.
     */
    public void handleLinkName(long linkId, WeaUser user) {
        int defaultLangId = multiLangUtil.selectTeamDefaultLang(user.getTenantKey());
        if (defaultLangId != user.getLanguageId()) {
            String defaultLangName = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_link_linkname, linkId + "", defaultLangId, user.getTenantKey());
            if (defaultLangName != null && !defaultLangName.isEmpty()) {
                WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
                wfpNodeLinkEntity.setId(linkId);
                wfpNodeLinkEntity.setLinkName(defaultLangName);
                wfpNodeLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
                nodeLinkDao.updateNodeLinkName(wfpNodeLinkEntity);
            }
        }
    }
}
