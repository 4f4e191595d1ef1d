/*
 * Reads the file configuration of one workflow for the user's tenant. With needCache set, a cache
 * hit returns the stored object. A miss reads from the DAO, replaces a missing row with an empty
 * entity and stores the result under the workflow id, tagged with the table name. Without
 * needCache the DAO result is returned as-is and can be null. The add and update commands delete
 * this same entry.
 */
package com.zalmevel.workflow.engine.pathset.cmd.file;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.file.FileConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFileConfigCmd extends AbstractCommonCommand<WfpFileConfigEntity> {

    private long workflowId;
    @Autowired
    private FileConfigDao fileConfigDao;

    /**
     * Left false by the two-argument constructor, so that form always reads the DAO directly.
     */
    private boolean needCache;

    @Autowired
    private BaseCache baseCache;

    public GetFileConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public GetFileConfigCmd(long workflowId, WeaUser user, boolean needCache) {
        this.workflowId = workflowId;
        this.user = user;
        this.needCache = needCache;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpFileConfigEntity execute(CommandContext commandContext) {

        if (needCache) {
            WfpFileConfigEntity result = null;
            if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),
                    "WFP_FILE_CONFIG", workflowId + "")) {
                Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
                        "WFP_FILE_CONFIG", workflowId + "");
                result = (WfpFileConfigEntity) obj;
            } else {
                result = fileConfigDao.getFileConfig(workflowId, user.getTenantKey());
                if (result == null) {
                    // An empty entity is cached in place of null. A workflow with no row is then
                    // not queried again until the entry is deleted, and a miss on the cached path
                    // never returns null.
                    result = new WfpFileConfigEntity();
                }
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),
                        "WFP_FILE_CONFIG", workflowId + "", result,
                        WfpCacheKey.getTableName("WFP_FILE_CONFIG"));
            }
            return result;
        } else {
            // Uncached path: may return null when the workflow has no stored configuration.
            return fileConfigDao.getFileConfig(workflowId, user.getTenantKey());
        }
    }
}
