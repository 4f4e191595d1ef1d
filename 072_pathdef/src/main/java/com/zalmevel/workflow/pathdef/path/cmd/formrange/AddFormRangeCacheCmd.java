/*
 * Rebuilds the tenant's cache of free-workflow ids that have a form range configured. The ids for
 * the current module are read and joined with commas into one string, which is written through
 * WfFormRangeCacheUtil. The boolean result is whatever the cache write returns, or false if
 * anything throws.
 */
package com.zalmevel.workflow.pathdef.path.cmd.formrange;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 同步自由流程指定表单缓存
 */
public class AddFormRangeCacheCmd extends AbstractCommonCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(AddFormRangeCacheCmd.class);
    @Autowired
    private FormRelateDao formRelateDao;
    @Autowired
    private WfFormRangeCacheUtil wfFormRangeCacheUtil;

    public AddFormRangeCacheCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // The lookup is scoped to the user's tenant and the current module.
            List<Long> workflowIds = formRelateDao.selectAllFreeAndFormRangeIds(user.getTenantKey(), ModuleUtil.getModule());
            String cacheValue = "";
            // Example: ids [12, 34] become "12,34"; an empty result leaves the cache value as an
            // empty string.
            if (workflowIds.size() > 0) {
                cacheValue = workflowIds.stream().map(item -> item + "").collect(Collectors.joining(","));
            }
            // The write happens even when the value is empty, so a tenant with no such workflows
            // still gets its cache entry overwritten.
            return wfFormRangeCacheUtil.setCaChe(cacheValue, user);
        } catch (Exception e) {
            // Any failure, including in the query, is logged and reported as false instead of
            // propagating.
            logger.error(ExceptionUtil.stackToString(e));
            return false;
        }
    }
}
