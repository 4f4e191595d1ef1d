/*
 * Reports how far a workflow's share-permission rebuild has got, using two counters kept in the
 * module cache under a key built from the user's tenant key and the workflow id. The base key
 * holds the current rebuild count and the same key with ":all" appended holds the total. The
 * result map carries both numbers and a finished flag. When the count reads as zero, the counter
 * key is removed and a ":finished" marker is written and then read back, and the flag reports
 * whether that read found the marker.
 */
package com.zalmevel.workflow.list.cmd.share;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.util.share.ShareUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 重建进度获取逻辑
 */
public class SharePermissionBuildProcessCmd extends AbstractCommand<Map<String, Integer>> {

    private static final Logger logger = LoggerFactory.getLogger(SharePermissionBuildProcessCmd.class);

    /**
     * 缓存操作类
     */
    @Resource
    private BaseCache baseCache;

    /**
     * 当前流程标识
     */
    private Long workflowId;

    /**
     * The user goes into the field inherited from AbstractCommand, and execute reads its tenant
     * key, so it must not be null.
     */
    public SharePermissionBuildProcessCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Map<String, Integer> execute(CommandContext commandContext) {
        // 获取当前数据重建的计数，即count
        Object countObj = baseCache.get(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), workflowId));
        // A missing cache entry counts as 0. Otherwise the cached value is turned into text and
        // parsed with Integer.valueOf, so a stored 7 or "7" both give 7, and non-integer text
        // throws NumberFormatException.
        Integer count = Integer.valueOf(DataTransUtil.null2String(Optional.ofNullable(countObj).orElse(0)));
        // 获取当前总任务数，即allCount
        Object allCountObj = baseCache.get(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), workflowId) + ":all");
        // The total is read the same way from the key with ":all" appended, so an absent total
        // reports 0.
        Integer allCount = Integer.valueOf(DataTransUtil.null2String(Optional.ofNullable(allCountObj).orElse(0)));
        // 返回值
        Map<String, Integer> result = new HashMap<>();
        // The caller gets the raw counters, so it can work out a percentage itself, for example 30
        // of 120.
        result.put("count", count);
        result.put("allCount", allCount);
        // 是否完成的标志，默认为否
        result.put("finished", 0);
        // 如果count为0，则视为当前数据重建任务已经完成
        if (count == 0) {
            // 删除相关的缓存key
            baseCache.del(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), workflowId) + "");
            // The old marker is deleted before a new one is written, so it is always stored with a
            // fresh expiry of 300 * 60 = 18000 in the cache's time unit.
            baseCache.del(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), workflowId) + ":finished");
            // 二次核对
            baseCache.set(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), workflowId) + ":finished", true, 300 * 60);
            // The marker is read back as a second check, so finished becomes 1 only if the write
            // took effect and the entry can be seen. Otherwise it stays 0 even though count is 0.
            Object currentFinishKeyInCache = baseCache.get(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), workflowId) + ":finished");
            result.put("finished", currentFinishKeyInCache == null ? 0 : 1);
        }
        // The log shows the raw total object, so a missing total appears as null here while the
        // result reports 0.
        logger.info("share::SharePermissionBuildProcessCmd:workflowId:{},count:{},allCount:{},user:{}",workflowId, count, allCountObj, JSON.toJSONString(user));
        return result;
    }
}
