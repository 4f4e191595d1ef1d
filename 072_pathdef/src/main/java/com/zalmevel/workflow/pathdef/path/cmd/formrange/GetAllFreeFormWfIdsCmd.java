/*
 * Returns the ids of free workflows that have a form range, for the user's tenant and the current
 * module, always read fresh from the database. As a side effect, it fills the range cache when
 * WfFormRangeCacheUtil reports none exists for the user, using the same comma-joined format as
 * AddFormRangeCacheCmd. Failures in the cache check or write are only logged, so the caller still
 * receives the ids.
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
 * 取关联指定表单的自由流程id，缓存不存在时刷新缓存
 */
public class GetAllFreeFormWfIdsCmd extends AbstractCommonCommand<List<Long>> {
    private static final Logger logger = LoggerFactory.getLogger(GetAllFreeFormWfIdsCmd.class);

    @Autowired
    private FormRelateDao formRelateDao;
    @Autowired
    private WfFormRangeCacheUtil wfFormRangeCacheUtil;

    public GetAllFreeFormWfIdsCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // The query sits outside the try, so a database failure propagates to the caller, while
        // cache problems below do not.
        List<Long> workflowIds = formRelateDao.selectAllFreeAndFormRangeIds(user.getTenantKey(), ModuleUtil.getModule());
        try {
            // An existing cache is left alone, even if it no longer matches the ids just read.
            if (!wfFormRangeCacheUtil.checkHasCache(user)) {
                //需要刷新缓存
                String cacheValue = "";
                // Ids are joined as "id1,id2,..."; an empty id list stores an empty string.
                if (workflowIds.size() > 0) {
                    cacheValue = workflowIds.stream().map(item -> item + "").collect(Collectors.joining(","));
                }
                wfFormRangeCacheUtil.setCaChe(cacheValue, user);
            }
        } catch (Exception e) {
            logger.error(ExceptionUtil.stackToString(e));
        }

        // The returned list comes from the database whether or not the cache step succeeded.
        return workflowIds;
    }
}
