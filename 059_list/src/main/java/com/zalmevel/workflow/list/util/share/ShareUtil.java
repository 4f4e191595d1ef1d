/*
 * Static helpers for tracking share rebuild progress. They build a cache key per tenant and
 * workflow, read the total rows to rebuild from the DAO, and read the remaining count from the
 * cache. Spring builds the bean and init stores it in a static field, so the static methods work
 * only once that has happened.
 */
package com.zalmevel.workflow.list.util.share;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class ShareUtil {

    @Resource
    private RequestShareDao shareListDao;
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    private static ShareUtil shareUtil;
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;
    @Resource
    private BaseCache baseCache;
    /**
     * 分享 接口重构相关 参数
     */
    private static final String shareReCalCacheKey = "share";
    public static final String reCalAllCount = ":all";
    public static final String status = ":finished";

    @PostConstruct
    public void init() {
        // The static methods reach the injected DAO and cache through this instance, so calls made
        // before init throw NullPointerException.
        shareUtil = this;
    }

    public static String getCacheKey(String tenantKey, Long workflowId) {
        // Example: tenant "t1" and workflow 42 give "share@t1@42". The reCalAllCount and status
        // suffixes are not added here.
        return shareReCalCacheKey + "@" + tenantKey + "@" + workflowId;
    }

    /**
     * 获取需要计算的总额
     *
     * @param workflowId
     * @param user
     * @return
     */
    public static Integer getRebuildTotal(Long workflowId, WeaUser user) {
        int total = shareUtil.shareListDao.getRebuildShareTotal(workflowId, user);
        return total;
    }

    /**
     * 获取剩余需要计算的数量
     *
     * @param workflowId
     * @param user
     * @return
     */
    public static Integer getRemainCount(Long workflowId, WeaUser user) {
        // The read is scoped to the current module name as the cache namespace.
        Object countObj = shareUtil.baseCache.get(ModuleUtil.getModuleName(), getCacheKey(user.getTenantKey(), workflowId));
        // A missing cache entry counts as 0. Otherwise the value is turned into text and parsed
        // with Integer.valueOf, so cached text that is not a whole number throws
        // NumberFormatException.
        return Integer.valueOf(DataTransUtil.null2String(Optional.ofNullable(countObj).orElse(0)));
    }
}
