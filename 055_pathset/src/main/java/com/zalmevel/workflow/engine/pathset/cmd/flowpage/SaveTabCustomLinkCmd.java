/*
 * Creates or updates the custom link row of one tab configuration. The DAO is queried by tab
 * config id and the user's tenant key to decide which. A new row gets a generated id, creator,
 * create time and tenant key; an existing one gets only an update time and tenant key before
 * updating. Either way, the cache entry GetTabCustomLinkInfoCmd reads for this tab config id is
 * deleted. The result is true only when the DAO reports at least one affected row.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpTabCustomLinkDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存自定义tab链接信息
 * */
public class SaveTabCustomLinkCmd extends AbstractCommonCommand<Boolean> {
    /**
     * 自定义链接Entity
     */
    private WfpTabCustomLinkEntity tabCustomLinkInfo;

    @Autowired
    private WfpTabCustomLinkDao wfpTabCustomLinkDao;

    @Autowired
    private  BaseCache baseCache;

    public SaveTabCustomLinkCmd(WfpTabCustomLinkEntity tabCustomLinkInfo, WeaUser user) {
        this.tabCustomLinkInfo = tabCustomLinkInfo;
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
       return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpTabCustomLinkEntity wfpTabCustomLinkEntity=null;
        int row = -1;
        // The entity found here only chooses between insert and update. None of its fields,
        // including its id, are copied onto the incoming object that gets written.
        wfpTabCustomLinkEntity= wfpTabCustomLinkDao.getTabCustomLinkEntity(tabCustomLinkInfo.getTabConfigId(),user.getTenantKey());
        if(wfpTabCustomLinkEntity == null) {
            tabCustomLinkInfo.setId(IdGenerator.generate());
            tabCustomLinkInfo.setCreator(user.getUserId());
            tabCustomLinkInfo.setCreateTime(DateTimeUtil.getCurrentDate());
            tabCustomLinkInfo.setTenantKey(user.getTenantKey());
            row = wfpTabCustomLinkDao.addTabCustomLink(tabCustomLinkInfo);
        } else {
            tabCustomLinkInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
            tabCustomLinkInfo.setTenantKey(user.getTenantKey());
            row = wfpTabCustomLinkDao.updateTabCustomLink(tabCustomLinkInfo);
        }
        // The entry is deleted whatever the row count, so the next read reloads from the DAO
        // instead of returning a cached placeholder.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_CUSTOMLINK", DataTransUtil.null2String(tabCustomLinkInfo.getTabConfigId()));
        // A count of zero from either path reports false, even though the cache entry was already
        // removed.
        return row > 0;
    }

}
