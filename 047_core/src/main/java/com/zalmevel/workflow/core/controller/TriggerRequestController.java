/*
 * Lets users on fixed id lists run the scheduled-approval job handler by hand in two steps. First,
 * getTriggerKey or the /getHideTriggerKey mapping stores "triggerType_tenantKey_workflowId" in the
 * WORKFLOW_CORE cache under a fresh key, with a lifetime argument of 5 * 60. Then createFlow reads
 * that key once, deletes it, and splits the value into its three parts. Under a distributed lock
 * on one fixed key, createFlow parses the given date and time and calls executePlanJobHandler with
 * BY_HAND as the source. Every endpoint first calls jugdeAuth, which tests the current user id
 * against the static lists filled in the static block.
 */
package com.zalmevel.workflow.core.controller;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.workflow.common.constant.core.plan.WfPlanJobTriggerSrc;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.impl.WorkflowPlanScheduledServiceImpl;

import io.swagger.annotations.Api;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Mapped under three path prefixes with optional module segments; each handler returns 无权限 unless
 * jugdeAuth passes.
 */
@Api(value = "手动触发定时审批")
@RestController
@RequestMapping(value = {"/api/workflow/core/plan/trigger","/api/{module}/workflow/core/plan/trigger","/api/{module}/{childmodule}/workflow/core/plan/trigger"})
public class TriggerRequestController {
	// Logs only the exception thrown by the job run in createFlow.
	private static Logger log = LoggerFactory.getLogger(TriggerRequestController.class);
	// Holds trigger keys in the WORKFLOW_CORE region between the key request and createFlow.
	@Autowired
	private BaseCache baseCache;
	// Serialises manual runs across nodes through a single fixed lock key.
	@Autowired
	private DistributionLockInterface distributionLock;
	/**
	 * 内部发版
	 */
	private static List<Long> releaseUserIds = new ArrayList<Long>();
	/**
	 * 内部发版 - sqlserver
	 */
	private static List<Long> sqlserverReleaseUserIds = new ArrayList<Long>();
	/**
	 * 内部发版 - oracle
	 */
	private static List<Long> oracleReleaseUserIds = new ArrayList<Long>();
	/**
	 * 内部发版 - pg
	 */
	private static List<Long> pgReleaseUserIds = new ArrayList<Long>();
	/**
	 * 内部发版 - dm
	 */
	private static List<Long> dmReleaseUserIds = new ArrayList<Long>();
	/**
	 * 内部发版 - st
	 */
	private static List<Long> stReleaseUserIds = new ArrayList<Long>();
	/**
	 * 单机
	 */
	private static List<Long> singleUserIds = new ArrayList<Long>();
	/**
	 * 内部beta
	 */
	private static List<Long> betaUserIds = new ArrayList<Long>();
	/**
	 * 线上默认
	 */
	private static List<Long> prodUserIds = new ArrayList<Long>();
	/**
	 * 单机
	 */
	private static List<Long> mysqlUserIds = new ArrayList<Long>();
	/**
	 * 集群
	 */
	private static List<Long> mysqlGroupUserIds = new ArrayList<Long>();
	/**
	 * 集群
	 */
	private static List<Long> oracleGroupUserIds = new ArrayList<Long>();
	/**
	 * 集群
	 */
	private static List<Long> dmGroupUserIds = new ArrayList<Long>();
	/**
	 * 集群
	 */
	private static List<Long> stGroupUserIds = new ArrayList<Long>();
	/**
	 * 单机
	 */
	private static List<Long> sqlserverSingleUserIds = new ArrayList<Long>();
	/**
	 * 集群
	 */
	private static List<Long> pgGroupUserIds = new ArrayList<Long>();
	/**
	 * 单机
	 */
	private static List<Long> releaseSingleUserIds = new ArrayList<Long>();

	static {
		// The lists are filled once at class load and never change afterwards; granting access
		// means adding an id here to a list that jugdeAuth also tests.
		releaseUserIds.add(3083178544153480535L);
		releaseUserIds.add(3085364637723804840L);
		releaseUserIds.add(8852227012666871381L);

		sqlserverReleaseUserIds.add(7935215086486310210L);

		oracleReleaseUserIds.add(6395232108061194540L);

		pgReleaseUserIds.add(741197044881907713L);

		dmReleaseUserIds.add(740850522607878144L);

		stReleaseUserIds.add(8615586866985671055L);

		singleUserIds.add(7685224851115044930L);

		betaUserIds.add(8433418865639713263L);
		betaUserIds.add(6485752689501319777L);
		betaUserIds.add(6484966288913444443L);

		prodUserIds.add(9080972604278235725L);
		prodUserIds.add(4981417093050486749L);

		mysqlUserIds.add(8806026897478420472L);

		mysqlGroupUserIds.add(762016001194000384L);

		oracleGroupUserIds.add(762017199515058177L);

		dmGroupUserIds.add(762018088412422145L);

		stGroupUserIds.add(765459486908915713L);

		sqlserverSingleUserIds.add(3356173881813708735L);

		pgGroupUserIds.add(767613236821106688L);

		releaseSingleUserIds.add(788062173115113472L);
		releaseSingleUserIds.add(94358260251672577L);
		releaseSingleUserIds.add(797744695849213962L);

	}

	// currentDate must parse with yyyy-MM-dd HH:mm:ss and currentTime with HH:mm; for example,
	// "09:30" becomes a Time holding 09:30.
	@GetMapping(value = "/create")
	public String createFlow(@RequestParam(name = "currentDate", required = true) String currentDate,
	                         @RequestParam(name = "currentTime", required = true) String currentTime,
	                         @RequestParam(name = "triggerKey", required = true) String triggerKey)
			throws Exception {
		if (!jugdeAuth()) {
			return "无权限";
		}
		// The key is deleted before the value is checked, so a malformed value still uses up the
		// key and any repeat call gets the cache failure message.
		Object obj = baseCache.get("WORKFLOW_CORE", triggerKey);
		// 每次获取删除，造成单次有效。
		baseCache.del("WORKFLOW_CORE", triggerKey);
		if (obj == null) {
			return "手动触发定时任务失败，原因：获取缓存触发key失败！triggerKey:" + SecurityUtil.encodeForHtml(triggerKey, true);
		}
		String cacheValue = (String) obj;
		String[] split = cacheValue.split("_");
		// Exactly three parts are required, so a tenant key containing an underscore, as in the
		// value 1_t_a_55, yields four parts and is rejected.
		if (split.length != 3) {
			return "手动触发定时任务失败，原因：获取缓存信息异常，cacheValue：" + SecurityUtil.encodeForHtml(cacheValue, true);
		}
		String triggerType = split[0];
		String tenantKey = split[1];
		long workflowId = DataTransUtil.getLongValue(split[2]);
		// Timing starts before the lock is taken, so the reported milliseconds include lock
		// acquisition as well as the job run.
		long start = System.currentTimeMillis();
		String key = "weaver:WORKFLOW:executePlanJobHandler:planKey";
		// tryLock is not retried: if another run holds the key, the call returns at once, and the
		// trigger key is already gone from the cache.
		if (!distributionLock.tryLock(key)) {
			return "手动触发定时任务失败，原因：获取分布式锁失败！";
		}
		try {
			// Parse errors from either format fall into the catch and return the execution failure
			// message.
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = dateTimeFormat.parse(currentDate);
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			Time time = new Time(timeFormat.parse(currentTime).getTime());
			// The service is looked up on every call for the current user.
			WorkflowPlanScheduledServiceImpl impl = ServiceUtil
					.getService(WorkflowPlanScheduledServiceImpl.class, OrgUtil.getCurrentUser());
			impl.executePlanJobHandler(date, time, triggerType, tenantKey, workflowId, WfPlanJobTriggerSrc.BY_HAND,
					ModuleUtil.getModuleType());
		} catch (Exception e) {
			log.error("err", e);
			return "手动触发定时任务失败，原因：执行异常，请查看日志！triggerKey:" + SecurityUtil.encodeForHtml(triggerKey, true);
		} finally {
			// Runs after success or failure; it is reached only after tryLock succeeded, because
			// the lock-failure return comes before the try.
			distributionLock.unLock(key);
		}
		// Each echoed request value passes through encodeForHtml, and the elapsed milliseconds are
		// computed from start.
		return "手动触发定时任务完毕，当前时间currentDate：" + SecurityUtil.encodeForHtml(currentDate, true) + "总耗时：" + (System.currentTimeMillis() - start) + "ms，triggerType:" + SecurityUtil.encodeForHtml(triggerType, true)
				+ "，tenantKey：" + SecurityUtil.encodeForHtml(tenantKey, true) + "，workflowId:" + workflowId;
	}

	// triggerType is always "1"; the key is an IdGenerator id plus "_workflow_plan_trigger", and
	// an omitted workflowId gives a cached value such as 1_tenant_-1.
	@GetMapping(value = "/getTriggerKey")
	public String getTriggerKey(@RequestParam(name = "workflowId", required = false, defaultValue = "-1") String workflowId,
	                            @RequestParam(name = "tenantKey", required = true) String tenantKey) {
		if (!jugdeAuth()) {
			return "无权限";
		}
		String triggerKey = "";
		long triggerId = IdGenerator.generate();
		triggerKey = triggerId + "_workflow_plan_trigger";
		String triggerType = "1";
		// 缓存中只存虚拟触发方式、租户、工作流id
		String cacheValue = triggerType + "_" + tenantKey + "_" + workflowId;
		// A false result from set returns a failure message instead of the key, so the caller
		// never holds an uncached key.
		boolean set = baseCache.set("WORKFLOW_CORE", triggerKey, cacheValue, 5 * 60);
		if (set) {
			return triggerKey;
		}
		return "添加缓存失败！";
	}

	// Same steps as the other getTriggerKey, but the caller chooses triggerType (default "1"); an
	// underscore in it makes createFlow reject the value.
	@GetMapping(value = "/getHideTriggerKey")
	public String getTriggerKey(@RequestParam(name = "workflowId", required = false, defaultValue = "-1") String workflowId,
	                            @RequestParam(name = "tenantKey", required = true) String tenantKey,
	                            @RequestParam(name = "triggerType", required = false, defaultValue = "1") String triggerType) {
		if (!jugdeAuth()) {
			return "无权限";
		}
		String triggerKey = "";
		long triggerId = IdGenerator.generate();
		triggerKey = triggerId + "_workflow_plan_trigger";
		// 缓存中只存虚拟触发方式、租户、工作流id
		String cacheValue = triggerType + "_" + tenantKey + "_" + workflowId;
		boolean set = baseCache.set("WORKFLOW_CORE", triggerKey, cacheValue, 5 * 60);
		if (set) {
			return triggerKey;
		}
		return "添加缓存失败！";
	}

	// Tests the current user's id with List.contains against every list in turn; a null id matches
	// none, since no list holds null.
	private boolean jugdeAuth() {
		WeaUser user = OrgUtil.getCurrentUser();
		Long userId = user.getUserId();
		return releaseUserIds.contains(userId) || betaUserIds.contains(userId) || prodUserIds.contains(userId)
				|| sqlserverReleaseUserIds.contains(userId) || oracleReleaseUserIds.contains(userId)
				|| pgReleaseUserIds.contains(userId) || stReleaseUserIds.contains(userId)
				|| dmReleaseUserIds.contains(userId) || singleUserIds.contains(userId) || mysqlUserIds.contains(userId)
				|| mysqlGroupUserIds.contains(userId) || oracleGroupUserIds.contains(userId) || dmGroupUserIds.contains(userId)
				|| stGroupUserIds.contains(userId) || sqlserverSingleUserIds.contains(userId)
				|| pgGroupUserIds.contains(userId) || releaseSingleUserIds.contains(userId);
	}
}
