/*
 * Retries plan-trigger launches that were logged as failed, as a pooled prototype bean. The
 * handler fills in module, deployment mode and tenant keys before submitting it. While running it
 * holds a per-module cache marker, which the handler checks so that it does not start a second
 * repair. It selects log rows that are not deleted, are flagged as failed, and have an attempt
 * count within the limit. For each row it loads the plan config, creates default data for the
 * first form, and creates a draft request. Every processed row then has its flag, request ID,
 * update time and attempt count written back.
 */
package com.zalmevel.workflow.core.job.plan;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.plan.WfpPlanLogDao;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestCommonService;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.plan.WfpPlanConfigRest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 工作流定时触发审批,补偿线程
 */
@Component("workflowPlanJobRepairThread")
@Scope("prototype")
public class WorkflowPlanJobRepairThread extends LocalRunnable {

	private Logger logger = LoggerFactory.getLogger(WorkflowPlanJobRepairThread.class);

	/**
	 * Prefix of the per-module running marker; see getCacheKey.
	 */
	public static final String CACHE_KEY = "WorkflowPlanJobRepairThread";

	public static final String CACHE_VALUE = "cache_value";

	/**
	 * Rows with total at most 3 are selected. Each processed attempt adds one, so a row that
	 * reaches 4 is no longer retried.
	 */
	private static final int MAX_TOTAL = 3;

	/**
	 * Flag values stored in the log row: 1 marks a created request, 0 a failed launch that stays
	 * eligible for retry.
	 */
	private static final int SUCCESS_FLAG = 1;

	private static final int FAIL_FLAG = 0;

	@Autowired
	private WfpPlanLogDao wfpPlanLogDao;

	@RpcReference(group = "workflow_engine")
	private WfpRelateFormRest wfpRelateFormRest;

	@Autowired
	private WfcWeaFormUtil wfcFormUtil;

	@RpcReference(group = "workflow_engine")
	private WfpPlanConfigRest wfpPlanConfigRest;

	@Autowired
	private RequestCommonService requestCommonService;

	@Autowired
	private BaseCache baseCache;

	private ModuleType moduleType;

	private boolean privateDeploy;

	private List<String> tenantKeys;

	public ModuleType getModuleType() {
		return moduleType;
	}

	public void setModuleType(ModuleType moduleType) {
		this.moduleType = moduleType;
	}

	public boolean isPrivateDeploy() {
		return privateDeploy;
	}

	public void setPrivateDeploy(boolean privateDeploy) {
		this.privateDeploy = privateDeploy;
	}

	public List<String> getTenantKeys() {
		return tenantKeys;
	}

	public void setTenantKeys(List<String> tenantKeys) {
		this.tenantKeys = tenantKeys;
	}

	/**
	 * Builds the key from the module's string form. For a module printing as "X" the key is
	 * "WorkflowPlanJobRepairThread_X", so repairs for different modules do not block each other.
	 */
	public static String getCacheKey(ModuleType module) {
		return CACHE_KEY + "_" + module;
	}

	@Override
	public void execute() throws Exception {
		try {
			logger.info("wfplan======定时触发审批,补偿线程执行，currentDate："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"==moduleType:"+moduleType);
			// Marks this module's repair as running before any work, under the same cache group
			// the handler reads.
			baseCache.set("WORKFLOW_CORE", getCacheKey(moduleType), CACHE_VALUE);
			this.doRepair();
			baseCache.del("WORKFLOW_CORE", getCacheKey(moduleType));
		}catch (Exception e) {
			logger.error("wfplan======定时触发审批,补偿线程执行报错，err：",e);
		} finally {
			// The marker is removed in finally as well, so it is cleared even when the repair
			// throws.
			baseCache.del("WORKFLOW_CORE", getCacheKey(moduleType));
		}
	}

	/**
	 * 查询补偿日志列表并补偿创建审批流
	 */
	private void doRepair() {
		if (privateDeploy) {
			// Sets the "allDS" route hint on the thread before the query, which the log describes
			// as an aggregate query across data sources.
			RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
			List<WfpPlanLogEntity> wfpPlanLogList = wfpPlanLogDao.selectByCusCondition(null, getQueryWrapper());
			logger.info("wfplan======定时触发审批,补偿线程WorkflowPlanJobRepairThread,开启聚合查询结果，currentDate："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"==wfpPlanLogList:"+wfpPlanLogList);
			doCreateRequest(wfpPlanLogList);
		} else {
			// Without a private deployment, the log table is queried once per tenant, filtered by
			// tenant_key.
			for (String tenantKey : tenantKeys) {
				QueryWrapper<WfpPlanLogEntity> queryWrapper = getQueryWrapper();
				queryWrapper.eq("tenant_key", tenantKey);
				List<WfpPlanLogEntity> wfpPlanLogList = wfpPlanLogDao.selectByCusCondition(null, queryWrapper);
				doCreateRequest(wfpPlanLogList);
			}
		}
	}

	/**
	 * A new wrapper is built on each call because the tenant loop adds its own condition to it.
	 */
	private QueryWrapper<WfpPlanLogEntity> getQueryWrapper() {
		QueryWrapper<WfpPlanLogEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("delete_type",0);
		queryWrapper.eq("flag", FAIL_FLAG);
		queryWrapper.le("total", MAX_TOTAL);
		return queryWrapper;
	}

	private void doCreateRequest(List<WfpPlanLogEntity> wfpPlanLogList){
		// Size is read directly, so the DAO is expected to return an empty list rather than null.
		if (wfpPlanLogList.size() == 0) {
			return;
		}
		for (WfpPlanLogEntity logEntity : wfpPlanLogList) {
			//触发人
			WeaUser weaUser = OrgUtil.getUser(logEntity.getCreator());
			//工作流ID
			long workflowId = logEntity.getWorkflowId();
			// Defaults that are written back when creation fails: a request ID of -1 and the
			// failure flag.
			boolean success = false;
			long requestId = -1;
			try {
				// The config is looked up for this module; a null result means the row belongs to
				// another module.
				WfpPlanConfigEntity wfpPlanConfigEntity = wfpPlanConfigRest.getPlanConfigById(logEntity.getConfigId(), logEntity.getTenantKey(), moduleType);
				if (wfpPlanConfigEntity == null) {
					logger.info("wfplan======定时触发审批,补偿线程WorkflowPlanJobRepairThread,根据module过滤后跳过的==id："+logEntity.getConfigId()+"==workflowid:"+workflowId +"==moduleType:"+moduleType);
					// This skips the write-back too, so the row's total and flag stay unchanged
					// for the other module's repair.
					continue;
				}
				//获取首表
				WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, weaUser);
				//通过表单id创建表单并且返回该表单的id
				long dataId = wfcFormUtil.createDefultFormDataByFormId(firstRelateForm.getRelateKey(), weaUser);
				logger.info("wfplan======定时触发审批,补偿创建审批流,workflowId:"+workflowId +"====firstRelateForm："+firstRelateForm+"=======dataId:"+dataId+"====userid:"+weaUser.getUserId() + "---weaUser.getStatus()："+weaUser.getStatus());
				// A non-positive form data ID is turned into an exception so the catch records the
				// row as failed.
				if(dataId <= 0) {
					throw new Exception("定时触发审批,补偿创建审批流，创建表单默认值异常！");
				}
				//请求数据
				RequestCreateParamEntity requestParamData = new RequestCreateParamEntity();
				//工作流
				requestParamData.setWorkflowId(workflowId);
				//模块
				requestParamData.setModuleType(moduleType);
				//表单数据id
				requestParamData.setFormDataId(dataId);
				//来源：定时触发
				requestParamData.setTriggerSource(TriggerSourceEnum.PLAN_TRIGGER);
				//邮件提醒
				requestParamData.setEmailRemind(BoolTransUtil.toBool(wfpPlanConfigEntity.getEmailAlerts()));
				//短信提醒
				requestParamData.setSmsRemind(BoolTransUtil.toBool(wfpPlanConfigEntity.getSmsAlerts()));
				//IM提醒
				requestParamData.setImRemind(BoolTransUtil.toBool(wfpPlanConfigEntity.getMessageAlerts()));
				//存为待发
				requestParamData.setSaveDraft(true);
				// The request is created as a draft by the log's creator, with reminders taken
				// from the plan config.
				RequestOperationResultEntity requestEntity = requestCommonService.createRequest(requestParamData, weaUser.getUserId());
				requestId = requestEntity.getRequestId();
				success = true;
			} catch (Exception e) {
				logger.error("定时触发审批,补偿创建审批流，发生异常！workflowId:" + workflowId + "==userid:" + weaUser.getUserId() +  "==err:"+ ExceptionUtil.stackToString(e));
				success = false;
				requestId = -1;
			}
			// Runs after both success and failure, so each processed row uses up one attempt.
			try {
				WfpPlanLogEntity successEntity = new WfpPlanLogEntity();
				successEntity.setId(logEntity.getId());
				successEntity.setTenantKey(logEntity.getTenantKey());
				successEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				successEntity.setRequestId(requestId);
				successEntity.setFlag(success ? SUCCESS_FLAG : FAIL_FLAG);
				// One more attempt counted; once total passes MAX_TOTAL the row drops out of
				// getQueryWrapper's results.
				successEntity.setTotal(logEntity.getTotal() + 1);
				//更新发起日志
				wfpPlanLogDao.updateById(successEntity);
			} catch (Exception e2) {
				logger.error(ExceptionUtil.stackToString(e2));
			}
		}
	}

}
