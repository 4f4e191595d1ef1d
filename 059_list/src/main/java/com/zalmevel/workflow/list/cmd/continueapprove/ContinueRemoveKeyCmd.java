/*
 * Removes a single cached entry. The key given to the constructor is deleted from the cache region
 * named by the current module, and the cache's del result becomes the command's Boolean result.
 */
package com.zalmevel.workflow.list.cmd.continueapprove;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import javax.annotation.Resource;

/**
 * 清理缓存中的key-value
 */
public class ContinueRemoveKeyCmd extends AbstractCommand<Boolean> {

    private String key;
    @Resource
    private BaseCache baseCache;

    public ContinueRemoveKeyCmd(String key, WeaUser user) {
        this.key = key;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // baseCache is only set by @Resource injection, so execute needs an instance whose fields
        // the container has filled.
        return baseCache.del(ModuleUtil.getModuleName(), key);
    }
}
