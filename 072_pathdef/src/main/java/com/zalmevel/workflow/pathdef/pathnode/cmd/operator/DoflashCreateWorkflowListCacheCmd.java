/*
 * Clears a tenant's cached create-workflow lists on a background thread when the SDK flag allows
 * cache use, then writes a log entry with the elapsed time. The cache is reached through an index
 * entry, tenant key lowercased plus "cacheUserIds", that holds user ids. Each user id points to an
 * md5 string, and that string keys the list itself, a "_wfIds" set, and one entry per workflow id.
 * The command returns {"msg":"true"} at once, whether or not the clean-up runs or finishes.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.CreateWorkflowListCacheUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 刷新缓存Cmd
 */
public class DoflashCreateWorkflowListCacheCmd extends AbstractCommonCommand<Map<String, String>> {
	Logger logger = LoggerFactory.getLogger(DoflashCreateWorkflowListCacheCmd.class);
	/**
	 * Must be non-null, since the task lowercases it to build the index key. The one-argument
	 * constructor leaves sourceType and logInfo null, and they are passed on to the log as null.
	 */
	String tenantKey;
	String sourceType;
	String logInfo;

	@Autowired
	private BaseCache baseCache;
	@Autowired
	SdkUtil sdkUtil;
	@Autowired
	LogTenantUtil logTenantUtil;
	@Autowired
	CreateWorkflowListCacheUtil createWorkflowListCacheUtil;
 
	public DoflashCreateWorkflowListCacheCmd(String tenantKey) {
		this.tenantKey = tenantKey;
	}
	public DoflashCreateWorkflowListCacheCmd(String tenantKey, String sourceType, String logInfo) {
		this.tenantKey = tenantKey;
		this.sourceType = sourceType;
		this.logInfo = logInfo;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, String> execute(CommandContext commandContext) {
		// When the flag is false nothing is cleared and no log is written, but the same reply is
		// returned.
		boolean createWorkflowListByCache = sdkUtil.getCreateWorkflowListByCache();
		if (createWorkflowListByCache) {
			// 在线程池中异步清理缓存
			WfpThreadPoolUtil.getCreateWorkflowListThreadPool().execute(() -> {
				// The timing starts inside the task, so it measures only the clean-up and not the
				// time spent waiting in the pool.
				long startTime = System.currentTimeMillis();

				// Assumes the index value is a set of strings. Any other type would throw inside
				// the pool thread, where the caller never sees it.
				Set<String> cacheUserIds = (Set<String>)baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), tenantKey.toLowerCase() + "cacheUserIds");
				if (cacheUserIds != null) {
					for (String cacheUserId : cacheUserIds) {
						// The md5 is read before the user key is deleted, because that key is the
						// only link to the md5 entries here.
						String cacheMd5 = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), DataTransUtil.null2String(cacheUserId)));
						baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheUserId);
						// Only a non-empty md5 leads on to the list, its workflow-id set and the
						// per-workflow entries.
						if (!"".equals(cacheMd5)) {
							baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheMd5);
							// The workflow-id set is read before its own key is deleted below, so
							// each per-workflow key can still be found.
							Set<String> wfIds = (Set<String>)baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),cacheMd5+"_wfIds");
							if (wfIds != null) {
								for (String wfId : wfIds) {
									baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheMd5+"_"+wfId);
								}
							}
							baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheMd5+"_wfIds");
						}
					}
				}
				// The index key is deleted even when it held no set, and only after every user it
				// listed has been processed.
				baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), tenantKey.toLowerCase() + "cacheUserIds");
				long endTime = System.currentTimeMillis();
				// 插入清除缓存log
				createWorkflowListCacheUtil.insertFlashLog(user, sourceType, logInfo, tenantKey, (endTime - startTime));
				// The duration goes to the application log only for tenants this check selects,
				// while the flash log above is written every time.
				if (logTenantUtil.needPrint(tenantKey)) {
					logger.info("xyz DoflashCreateWorkflowListCacheCmd 刷缓存耗时:{}", endTime - startTime);
				}
			});
		}
		return Collections.singletonMap("msg", "true");
	}
}
