/*
 * Returns one variable by id for the current user, reading the module cache first and falling back
 * to the database. Whatever it resolves has its name replaced by the multilingual value for the
 * user's language. This includes a freshly initialised default when no row exists. A database
 * result, or the default, is then written to the cache under the GENERAL_VARIABLE group,
 * registered against that group's table name.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class GetVariableInfoCmd extends AbstractCommonCommand<VariableEntity> {

    /**
     * Primary key of the variable; its decimal string form is also the cache key inside the
     * GENERAL_VARIABLE group.
     */
    private long id;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private VariableDao variableDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public GetVariableInfoCmd(long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public VariableEntity execute(CommandContext commandContext) {
        VariableEntity variableInfo = null;
        boolean needSetCache = false;
        // containsKey is checked first, but a key that is present and holds null still counts as a
        // miss and falls through to the database.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "GENERAL_VARIABLE", id + "")) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "GENERAL_VARIABLE", id + "");
            if (null != cache) {
                variableInfo = (VariableEntity) cache;
            }
        }
        if (null == variableInfo) {
            // Reached only on a cache miss, and only this path marks the result for caching, so a
            // cache hit is never rewritten.
            variableInfo = variableDao.getVariableById(id, user.getTenantKey(), ModuleUtil.getModule());
            needSetCache = true;
        }
        if (null == variableInfo) {
            // No row exists, so a blank entity for the current module is returned; because
            // needSetCache is already true, this blank entity is cached under this id as well.
            variableInfo = VariableEntity.init(ModuleUtil.getModule());
        } else {
            // Localisation runs for both cached and loaded entities. It happens before caching, so
            // the stored object holds the name in the language of the user who loaded it.
            variableInfo.setVarName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_variable_name, variableInfo.getId() + "", user.getLanguageId(), user.getTenantKey()));
        }
        if (needSetCache) {
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "GENERAL_VARIABLE", id + "", variableInfo, WfpCacheKey.getTableName("GENERAL_VARIABLE"));
        }
        return variableInfo;
    }
}
