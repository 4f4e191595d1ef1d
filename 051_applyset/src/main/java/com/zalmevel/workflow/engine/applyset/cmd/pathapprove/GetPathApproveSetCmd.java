/*
 * Loads the tenant's approval setting through a read-through cache. execute first checks the
 * module cache under the APPLYSET_PATH_APPROVE key and the lower-cased tenant key. On a miss it
 * reads the setting through the DAO, uses an empty entity when none exists and stores the result,
 * so later calls for the same tenant skip the database.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetPathApproveSetCmd extends AbstractCommonCommand<WfpPathApproveEntity> {

    private static Logger log = LoggerFactory.getLogger(GetPathApproveSetCmd.class);

    @Autowired
    private PathApproveDao pathApproveDao;

    @Autowired
    private BaseCache baseCache;

    public GetPathApproveSetCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpPathApproveEntity execute(CommandContext commandContext) {
        WfpPathApproveEntity entity = null;
        //为了区分多租户，所有的setting都带租户信息
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_PATH_APPROVE", user.getTenantKeyLower())){
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_PATH_APPROVE", user.getTenantKeyLower());
            // The cached object is cast back to the setting entity; the miss branch below stores
            // entries of this type.
            entity = (WfpPathApproveEntity) obj;
        }else{
            try {
                entity = pathApproveDao.selectByTenantKey(user.getTenantKey(), ModuleUtil.getModule());
            } catch (Exception e) {
                log.error("Exception",e);
                return new WfpPathApproveEntity();
            }
            // A tenant without a stored row is cached as an empty entity, so repeated calls don't
            // query the database again.
            if(entity == null){
                entity = new WfpPathApproveEntity();
            }
            // The DAO query uses the tenant key as given, while the cache entry is keyed by its
            // lower-case form.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_PATH_APPROVE", user.getTenantKeyLower(), entity, WfpCacheKey.getTableName("APPLYSET_DEFAULT_MARGIN_SET"));
        }
        return entity;
    }
}
