/*
 * Replaces the cached string stored under the module key and the name WORKFLOW_TO_DOC_CONFIG with
 * the value given at construction, then reports true.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.springframework.beans.factory.annotation.Autowired;

public class SetTodocCacheCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    private BaseCache baseCache;

    String cache;

    public SetTodocCacheCmd(String cache, WeaUser user){
        this.cache = cache;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // The old entry is deleted first, and both calls use the same two-part key. The result is
        // true unless a cache call throws.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC_CONFIG");
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC_CONFIG", cache);

        return true;
    }
}
