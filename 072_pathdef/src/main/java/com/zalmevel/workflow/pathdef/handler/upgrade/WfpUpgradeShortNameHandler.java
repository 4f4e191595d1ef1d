/*
 * Fills in short-name data for tenants by running UpgradeShortNameCmd over them on a thread pool.
 * needUpgrade turns the task off in production unless the deployment is private. execute has two
 * paths: a controller call checks a one-hour interval through the base class and wraps the work in
 * beforeHandler and afterHandler, while any other call upgrades every tenant that getTenantKeyList
 * returns. doUpgrade picks the tenant keys, splits them into three slices, and waits for all
 * slices to finish before building the result.
 */
package com.zalmevel.workflow.pathdef.handler.upgrade;

import org.springframework.stereotype.Component;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantStatus;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeResultEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.thread.ExecuteFunction;
import com.zalmevel.workflow.common.thread.ExecuteFunctionThread;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.pathdef.global.annotation.WfUpgradeTask;
import com.zalmevel.workflow.pathdef.global.cmd.UpgradeShortNameCmd;
import com.zalmevel.workflow.pathdef.global.handler.WfpUpgradeTaskBaseHandler;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 升级工作流简称历史数据任务实现类
 */
@Component
@WfUpgradeTask(task = WfUpgradeTaskEnum.WFP_SHORT_NAME_TASK, desc = "拼音简称-历史数据升级任务实现类")
public class WfpUpgradeShortNameHandler extends WfpUpgradeTaskBaseHandler {

	private static Logger log = LoggerFactory.getLogger(WfpUpgradeShortNameHandler.class);

	/**
	 * Parsed as yyyy-MM-dd and passed to the tenant query as the login-time bound.
	 */
	private static final String LAST_LOGIN_TIME = "2023-01-01";

	/**
	 * Tenant keys are fetched 5000 per remote page call.
	 */
	private static final int pageSize = 5000;

	/**
	 * 3600000 ms is one hour, the interval given to the base check on the controller path.
	 */
	private static final long cacheInterceptTime = 3600000L;

	@Autowired
	private WfDeployUtil wfDeployUtil;
	@RpcReference
	private RemoteTenantService remoteTenantService;

	@Override
	public boolean needUpgrade(WfUpgradeTaskEnum taskEnum) {
		// 判断如果为生产环境且为公共云, 不做升级
		if (wfDeployUtil.isProductionEnv() && !wfDeployUtil.isPrivateDeploy()) {
			return false;
		}
		return super.needUpgrade(taskEnum);
	}

	@Override
	public WfpUpgradeResultEntity execute(Map<String, Object> params) {
		WfpUpgradeResultEntity result = null;
		// 如果是调用controller 接口走3600000缓存拦截
		boolean controller = "controller".equals(DataTransUtil.null2String(params.get("src")));
		if (controller) {
			boolean needUpgrade = super.needUpgrade(WfUpgradeTaskEnum.WFP_SHORT_NAME_TASK, cacheInterceptTime, false);
			if (!needUpgrade) {
				log.info("跳过升级");
				// A skipped controller call returns null rather than a result object, so callers
				// must handle null.
				return null;
			}
			// beforeHandler and afterHandler are called only on this path; the other path returns
			// doUpgrade's result without them.
			super.beforeHandler(WfUpgradeTaskEnum.WFP_SHORT_NAME_TASK);
			result = doUpgrade(params);
			super.afterHandler(WfUpgradeTaskEnum.WFP_SHORT_NAME_TASK, result);
		} else {
			// Writing upgradeAll into params makes doUpgrade query all tenants, so params must be
			// a mutable map.
			params.put("upgradeAll", true);
			result = doUpgrade(params);
		}
		return result;
	}

	private WfpUpgradeResultEntity doUpgrade(Map<String, Object> params) {
		WfpUpgradeResultEntity resultEntity = new WfpUpgradeResultEntity();
		List<String> tenantKeyList = new ArrayList<>();
		boolean upgradeAll = "true".equals(DataTransUtil.null2String(params.get("upgradeAll")));
		if (upgradeAll) {
			// 获取tenantKey
			// 条件：指定状态且在LAST_LOGIN_TIME之后登录过的租户
			tenantKeyList = getTenantKeyList();
		} else {
			String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
			if (!tenantKey.isEmpty()) {
				// A comma-separated value such as "t1,t2" becomes two keys; the list has a fixed
				// size and is only sliced after this.
				tenantKeyList = Arrays.asList(tenantKey.split(","));
			}
		}
		// An empty key list, whether from an empty parameter or a failed tenant query, ends as a
		// failure.
		if (tenantKeyList.size() == 0) {
			resultEntity.setSuccess(false);
			resultEntity.setLogInfo("没有查到要升级的租户");
			return resultEntity;
		}
		try {
			long startTime = System.currentTimeMillis();
			// The list is synchronized because up to three pool threads add their command output
			// to it at the same time.
			List<String> logInfo = Collections.synchronizedList(new ArrayList<>());
			List<ExecuteFunction> asyncTask = new ArrayList<>();
			// 租户分成三份, 多线程处理
			for (int i = 0; i < 3; i++) {
				// step is size / 3 and the last slice takes the remainder: 10 tenants give [0,3),
				// [3,6) and [6,10); 2 tenants give step 0, so the first two slices are empty and
				// skipped and the third is [0,2).
				int step = tenantKeyList.size() / 3;
				int start = i * step;
				int end = start + step;
				if (i == 2) {
					end = tenantKeyList.size();
				}
				List<String> tempDatas = tenantKeyList.subList(start, end);
				if (tempDatas.size() == 0) {
					continue;
				}
				// Each task runs the command on its slice and appends the returned string, so the
				// log text holds one entry per non-empty slice.
				asyncTask.add(() -> {
					logInfo.add(CommandExecutorUtil.execute(new UpgradeShortNameCmd(tempDatas)));
				});
			}
			ExecutorService upgradeThreadPool = WfpThreadPoolUtil.getUpgradeShortNameThreadPool();
			// The latch starts with one count per task and is handed to each
			// ExecuteFunctionThread; await below blocks this thread until the count reaches zero.
			CountDownLatch countDownLatch = new CountDownLatch(asyncTask.size());
			for (ExecuteFunction executeFunction : asyncTask) {
				upgradeThreadPool.submit(new ExecuteFunctionThread(executeFunction, countDownLatch));
			}
			try {
				countDownLatch.await();
			} catch (InterruptedException e) {
				// An interrupt is rethrown as RuntimeException, which the outer catch turns into a
				// failed result.
				throw new RuntimeException(e);
			}
			log.info("WfpUpgradeShortNameHandler=迁移完毕总耗时:" + (System.currentTimeMillis() - startTime));
			resultEntity.setSuccess(true);
			resultEntity.setLogInfo("升级结束=租户量:" + tenantKeyList.size() + "=数据量:" + logInfo + "=总耗时:"
					+ (System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			log.error("Exception", e);
			resultEntity.setSuccess(false);
			resultEntity.setLogInfo(I18nUtil.getSubStr(e.getMessage(), 10000));
		}
		return resultEntity;
	}

	// 获取租户编码
	private List<String> getTenantKeyList() {
		List<String> tenantKeyList = new ArrayList<>(20000);
		try {
			Date loginDate = new SimpleDateFormat("yyyy-MM-dd").parse(LAST_LOGIN_TIME);
			TenantStatus[] tenantStatus = new TenantStatus[] { TenantStatus.normal, TenantStatus.probation,
					TenantStatus.registered, TenantStatus.free, TenantStatus.outFreeUserInweek,
					TenantStatus.outFreeUserOutweek, TenantStatus.outFreeRoom, TenantStatus.outFreePayRoom,
					TenantStatus.prepaid, TenantStatus.outPayTime, TenantStatus.outPayUserInweek,
					TenantStatus.outPayUserOutweek, TenantStatus.outPayRoom, TenantStatus.outPayTimeUserInweek,
					TenantStatus.outPayTimeUserOutweek, TenantStatus.outPayTimeRoom };
			int totalCount = 0;
			// This first call uses page size 1 and page 1 only to read totalCount; if the response
			// is null or has no datas, totalCount stays 0 and no pages are fetched.
			JSONObject jsonObject = remoteTenantService.queryKeyByTimeAndStatusWithPage(loginDate, tenantStatus, 1L, 1L);
			if (jsonObject != null) {
				HashMap body = JSONObject.parseObject(JSONObject.toJSONString(jsonObject.get("body")), HashMap.class);
				if (body.containsKey("datas")) {
					totalCount = DataTransUtil.getIntValue(body.get("totalCount"));
				}
			}
			// The page count rounds up: 12001 tenants give 2 full pages plus a remainder of 2001,
			// so 3 calls.
			int times = totalCount / pageSize;
			if (totalCount % pageSize > 0) {
				times += 1;
			}
			log.info("总数：" + totalCount + "=查询次数：" + times);
			for (int i = 1; i <= times; i++) {
				long currentPage = i;
				JSONObject resultObject = remoteTenantService.queryKeyByTimeAndStatusWithPage(loginDate, tenantStatus,
						DataTransUtil.getLongValue(pageSize), currentPage);
				if (resultObject != null && resultObject.containsKey("body")) {
					HashMap body = JSONObject.parseObject(JSONObject.toJSONString(resultObject.get("body")),
							HashMap.class);
					if (body.containsKey("datas")) {
						// This local pageSize is read from the response only for logging, and it
						// hides the constant inside this block.
						long pageSize = DataTransUtil.getLongValue(body.get("pageSize"));
						JSONArray datas = (JSONArray) body.get("datas");
						List<String> collect = datas.stream().map(item -> item.toString())
								.collect(Collectors.toList());
						log.info("第" + i + "次调用=pageSize：" + pageSize + "=currentPage:"
								+ DataTransUtil.getLongValue(body.get("currentPage")) + "=个数:" + datas.size());
						tenantKeyList.addAll(collect);
					} else {
						// Missing data on any page aborts the whole fetch rather than skipping
						// that page.
						throw new IllegalStateException("租户分页查询结果缺少datas, currentPage:" + currentPage);
					}
				} else {
					throw new IllegalStateException("租户分页查询结果为空, currentPage:" + currentPage);
				}
			}
		} catch (Exception e) {
			// Any error returns an empty list, so no partial list is upgraded.
			// An empty list makes doUpgrade report that no tenants were found.
			log.error("获取租户异常：", e);
			tenantKeyList.clear();
		}
		return tenantKeyList;
	}

}
