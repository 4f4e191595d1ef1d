/*
 * Returns the effective default margin configuration for the current tenant and module, and caches
 * what it loads. The cache entry uses the module cache key, a fixed name and the lower-cased
 * tenant key. On a cache miss the configuration is read from the DAO. After the entity is obtained
 * from either source, its four margins are overwritten according to the margin type before it is
 * returned.
 */
package com.zalmevel.workflow.engine.applyset.cmd.defaultmargin;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.defaultmargin.DefaultMarginConfigDao;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetDefaultMarginConfigDataCmd extends AbstractCommonCommand<WfpDefaultMarginConfigEntity> {

    private static Logger log = LoggerFactory.getLogger(GetDefaultMarginConfigDataCmd.class);

    @Autowired
    DefaultMarginConfigDao defaultMarginConfigDao;

    @Autowired
    BaseCache baseCache;

    public GetDefaultMarginConfigDataCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public WfpDefaultMarginConfigEntity execute(CommandContext commandContext) {
        WfpDefaultMarginConfigEntity entity = null;
        // This is the same key triple that SaveDefaultMarginConfigCmd deletes after a save.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_DEFAULT_MARGIN_SET",user.getTenantKeyLower())) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_DEFAULT_MARGIN_SET", user.getTenantKeyLower());
            // The cached object is cast straight back to the entity type.
            entity = (WfpDefaultMarginConfigEntity) obj;
        } else {
            // Tracks whether the lookup threw, so a failure-built fallback is never written into
            // the cache.
            boolean loadFailed = false;
            try {
                entity = defaultMarginConfigDao.getConfigData(user.getTenantKey(), ModuleUtil.getModule());
            } catch (Exception e) {
                loadFailed = true;
                log.error(e.getMessage(),e);
            }
            // A missing row or a failed lookup is replaced by a type 0 entity; only the missing-row
            // entity is cached. The database is not read again until SaveDefaultMarginConfigCmd deletes
            // the entry.
            if (Objects.isNull(entity)) {
                entity = new WfpDefaultMarginConfigEntity();
                entity.setmType(0);
            }
            if (!loadFailed) {
                // The entry is stored together with the table name looked up from WfpCacheKey
                // under the same fixed name.
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_DEFAULT_MARGIN_SET", user.getTenantKeyLower(), entity, WfpCacheKey.getTableName("APPLYSET_DEFAULT_MARGIN_SET"));
            }
        }
        // type 0 uses the standard margins, type 1 has no margins; other types keep the stored values
        if (entity.getmType() == 0) {
            entity.setmTop(16);
            entity.setmBottom(16);
            entity.setmLeft(16);
            entity.setmRight(16);
        } else if (entity.getmType() == 1) {
            entity.setmTop(0);
            entity.setmBottom(0);
            entity.setmLeft(0);
            entity.setmRight(0);
        }
        return entity;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
