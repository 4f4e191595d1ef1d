/*
 * Reads one workflow's authority-responsibility setting, checking the cache first. It looks in the
 * module cache under group "PATH_AUTHRESP_SET", keyed by workflow id. On a miss it reads through
 * the DAO by workflow id and tenant. If no row is stored, it uses initData(true) defaults. After
 * any cache miss it caches the result, including the defaults, so later reads skip the database
 * until SaveAuthRespSetCmd deletes that same key.
 */
package com.zalmevel.workflow.engine.pathset.cmd.authresp;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.authresp.AuthRespSetDao;
import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description:获取权责表设置信息</p>
 */
public class GetAuthRespSetInfoCmd extends AbstractCommonCommand<AuthRespSetEntity> {

    private long workflowId;

    @Autowired
    private AuthRespSetDao authRespSetDao;

    @Autowired
    private BaseCache baseCache;


    public GetAuthRespSetInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public AuthRespSetEntity execute(CommandContext commandContext) {

        AuthRespSetEntity authRespSetEntity = null;
        boolean needSetCache = false;
        // The key is checked and then read; a key that holds a null value is treated as a miss and
        // falls through to the DAO.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "PATH_AUTHRESP_SET",
                workflowId+"")){
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_AUTHRESP_SET",
                    workflowId + "");
            if (cache != null){
                authRespSetEntity = (AuthRespSetEntity) cache;
            }
        }
        if(null == authRespSetEntity){
            // The lookup is scoped to the current user's tenant, so tenants with the same workflow
            // id never share a row.
            authRespSetEntity = authRespSetDao.getAuthRespSetInfo(workflowId,user.getTenantKey());
            needSetCache = true;
        }
        // Here no row is stored for this workflow and tenant, so defaults are used instead of
        // returning null.
        if(null == authRespSetEntity){
            //初始化设置
            authRespSetEntity = AuthRespSetEntity.initData(true);
        }
        if(needSetCache){
            // The cache entry is registered with the table name for "PATH_AUTHRESP_SET" as well as
            // its key.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"PATH_AUTHRESP_SET",workflowId+"",
                    authRespSetEntity, WfpCacheKey.getTableName("PATH_AUTHRESP_SET"));
        }
        return authRespSetEntity;
    }
}
