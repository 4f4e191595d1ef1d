/*
 * Looks up the custom link of one tab configuration. It reads first from the module cache under
 * the "FLOWPAGE_TAB_CUSTOMLINK" group, keyed by the tab config id as a string, and falls back to
 * the DAO filtered by the user's tenant key. When neither source yields an entity, it returns a
 * placeholder carrying the id and empty PC and mobile URLs instead of null. Anything produced
 * after consulting the DAO, including that placeholder, is written back to the cache.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpTabCustomLinkDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询某个tab自定义链接信息
 */
public class GetTabCustomLinkInfoCmd extends AbstractCommonCommand<WfpTabCustomLinkEntity> {

    private long tabConfigId;



    @Autowired
    private WfpTabCustomLinkDao wfpTabCustomLinkDao;

    @Autowired
    BaseCache baseCache;

    public GetTabCustomLinkInfoCmd(long tabConfigId, WeaUser user) {
        this.tabConfigId = tabConfigId;
        // The user is stored in the inherited field and is needed in execute for its tenant key.
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpTabCustomLinkEntity execute(CommandContext commandContext) {
        WfpTabCustomLinkEntity wfpTabCustomLinkEntity = null;
        boolean needSetCache = false;
        // A key that exists but maps to null counts as a miss and falls through to the DAO.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_CUSTOMLINK", DataTransUtil.null2String(tabConfigId)) ){
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_CUSTOMLINK",DataTransUtil.null2String(tabConfigId));
            if(cache != null) wfpTabCustomLinkEntity = (WfpTabCustomLinkEntity) cache;
        }
        if (wfpTabCustomLinkEntity == null) {
            wfpTabCustomLinkEntity= wfpTabCustomLinkDao.getTabCustomLinkEntity(tabConfigId,user.getTenantKey());
            // This flag is set whenever the DAO was queried, even if it returned null. The empty
            // placeholder built below is then cached, so repeat lookups skip the DAO until
            // SaveTabCustomLinkCmd deletes this key.
            needSetCache = true;
        }
        if (wfpTabCustomLinkEntity == null) {
            wfpTabCustomLinkEntity = new WfpTabCustomLinkEntity();
            wfpTabCustomLinkEntity.setTabConfigId(tabConfigId);
            wfpTabCustomLinkEntity.setPcUrl("");
            wfpTabCustomLinkEntity.setMobileUrl("");
        }
        if(needSetCache){
            // Stores the entry under the same three-part key the reads above use, and also passes
            // the table name WfpCacheKey gives for this group.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_CUSTOMLINK", DataTransUtil.null2String(tabConfigId), wfpTabCustomLinkEntity, WfpCacheKey.getTableName("FLOWPAGE_TAB_CUSTOMLINK"));
        }
        return wfpTabCustomLinkEntity;
    }
}
