/*
 * Loads the reject-reason settings of one workflow for the user's tenant, reading through the
 * module cache under "PATH_REJECTREASON" with the workflow id as key. If the cache misses, it
 * queries the DAO and takes the first row. If no row exists it builds defaults, so the method
 * never returns null. Anything read from the database, defaults included, is cached for positive
 * workflow ids.
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.WfpRejectReasonDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetPathRejectReasonInfoCmd extends AbstractCommonCommand<WfpRejectReasonSetEntity> {
    private static final Logger logger = LoggerFactory.getLogger(GetPathRejectReasonInfoCmd.class);

    private long workflowId;

    @Autowired
    private WfpRejectReasonDao wfpRejectReasonDao;

    @Autowired
    BaseCache baseCache;

    public GetPathRejectReasonInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public WfpRejectReasonSetEntity execute(CommandContext commandContext) {
        WfpRejectReasonSetEntity rejectReasonSetInfo = null;
        // Set only when the database was consulted, so a cache hit is never written back.
        boolean needSetCache = false;
        // A key that exists but holds null counts as a miss and falls through to the query.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "PATH_REJECTREASON",
                DataTransUtil.null2String(workflowId))) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_REJECTREASON",
                    DataTransUtil.null2String(workflowId));
            if (null != cache) {
                rejectReasonSetInfo = (WfpRejectReasonSetEntity) cache;
            }
        }
        if (null == rejectReasonSetInfo) {
            List<WfpRejectReasonSetEntity> wfpRejectReasonSetEntity = wfpRejectReasonDao.getRejectReasonSetInfo(workflowId,
                    user.getTenantKey());
            if (wfpRejectReasonSetEntity.size() > 0) {
                // If several rows exist, only the first is used.
                rejectReasonSetInfo = wfpRejectReasonSetEntity.get(0);
            }
            // Set even when no row was found, so the defaults built below are cached too.
            needSetCache = true;
        }
        // Defaults: setting off, range type 0, range value -1 (no selected options), and shown in
        // sign.
        if (null == rejectReasonSetInfo) {
            // 默认数据
            rejectReasonSetInfo = new WfpRejectReasonSetEntity();
            rejectReasonSetInfo.setEnableSet(0);
            rejectReasonSetInfo.setReasonRangeType(0);
            rejectReasonSetInfo.setReasonRangeValue(-1L);
            rejectReasonSetInfo.setViewInSign(1);
        }
        logger.info("get rejectReasonSet,param:workflowId:" + workflowId + " tenantKey:" + user.getTenantKeyLower() + " out:{}", rejectReasonSetInfo);
        //workflowId正常传到真实数据
        if (needSetCache && workflowId > 0) {
            // The table name from WfpCacheKey is passed with the entry.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "PATH_REJECTREASON",
                    DataTransUtil.null2String(workflowId), rejectReasonSetInfo, WfpCacheKey.getTableName("PATH_REJECTREASON"));
        }
        return rejectReasonSetInfo;
    }
}
