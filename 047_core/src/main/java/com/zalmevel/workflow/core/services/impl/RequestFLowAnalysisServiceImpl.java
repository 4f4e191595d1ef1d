/*
 * Runs flow analysis for a workflow request under a per-request distributed lock, and offers batch
 * repair entry points. flowAnalysis builds an analysis object and stops if analysis is off.
 * Otherwise it waits for the lock, then runs either forecast analysis or creator-history analysis,
 * falling back to forecast when the history step returns false. The two repair methods loop over
 * request ids, look up each workflow id, and report one localized success or failure line per id.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisBo;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flowanalysis.BuildFlowAnalysisBoCmd;
import com.zalmevel.workflow.core.cmd.flowanalysis.CalcArriveTimeAndRemainingNodeCmd;
import com.zalmevel.workflow.core.cmd.flowanalysis.CreatorHistoryFlowAnalysisCmd;
import com.zalmevel.workflow.core.cmd.flowanalysis.ForecastFlowAnalysisCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.RequestFLowAnalysisService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.forecast.ForecastUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestFLowAnalysisServiceImpl extends WeaService implements RequestFLowAnalysisService {
	private Logger logger = LoggerFactory.getLogger(getClass());


	@Autowired
	private DistributionLockInterface distributionLockInterface;

	@Autowired
	private ForecastUtil forecastUtil;

	@Autowired
	RequestBaseDao requestBaseDao;


	/**
	 * 智能分析
	 * @param requestId
	 */
	@Override
	public void flowAnalysis(long requestId, long workflowId) {

		// This runs before the try block, so exceptions from building the analysis object reach
		// the caller, while exceptions thrown later inside the try are only logged.
		FlowAnalysisBo flowAnalysisBo = commandExecutor.execute(new BuildFlowAnalysisBoCmd(requestId,workflowId,user));
		if(!flowAnalysisBo.isOpenFlowAnalysis()){
			return;
		}
		// The first lock attempt happens before the retry loop; the same lock key from
		// forecastUtil is used again for retries and for the unlock call.
		boolean lockFlag = distributionLockInterface.isSuccessTryLock(forecastUtil.getFlowAnalysisLock(requestId));
		boolean multiTryLock = false;
		try {
			// Each failed attempt sleeps one second and decrements the count, so at most 30 failed
			// tries (about 30 seconds) pass before giving up. A retry that succeeds keeps the loop
			// going through the lockFlag part of the condition, so the next pass takes the lock
			// branch and breaks.
			int tryLockCount = 30;
			do{
				if(lockFlag){
					// This is set only after at least one failed try, so the request's forecast
					// data is reset before analysis runs on a lock that had to be waited for.
					if(multiTryLock){
						logger.info("4.1、多次获取锁====requestId:{}",requestId);
						forecastUtil.resetForecast(requestId, user.getTenantKey());
					}

					//判断是否开启流程预测
					if(flowAnalysisBo.isOpenForecast()){
						//流程预测版本方式
						commandExecutor.execute(new ForecastFlowAnalysisCmd(flowAnalysisBo));
					}else{
						//创建人版本方式
						Boolean creatorHistoryFlowAnalysisResult = (boolean)commandExecutor.execute(new CreatorHistoryFlowAnalysisCmd(flowAnalysisBo));
						// A true result from creator-history analysis leads only to the
						// arrival-time and remaining-node calculation; false falls back to the
						// full forecast command.
						if(creatorHistoryFlowAnalysisResult){
							commandExecutor.execute(new CalcArriveTimeAndRemainingNodeCmd(requestId,workflowId,user));
						}else {
							commandExecutor.execute(new ForecastFlowAnalysisCmd(flowAnalysisBo));
						}
					}
					break;
				}else{
					multiTryLock = true;
					// An InterruptedException from the sleep is caught by the catch below and
					// logged, which ends the wait.
					Thread.sleep(1000);
					lockFlag = distributionLockInterface.isSuccessTryLock(forecastUtil.getFlowAnalysisLock(requestId));
				}
				tryLockCount--;
			}while (tryLockCount != 0 || lockFlag);
			// lockFlag is false here only when all 30 tries failed.
			if (!lockFlag) {
				logger.error("创建人分析记录写入数据库获取锁失败==等待30s, requestId:{}",requestId);
				return;
			}
		}catch (Exception e){
			// Exceptions from the analysis commands are logged and not rethrown, so callers see
			// normal completion.
			logger.error("创建人分析记录写入数据库失败requestId:"+requestId,e);
		}finally {
			try{
				distributionLockInterface.unLock(forecastUtil.getFlowAnalysisLock(requestId));
			}catch (Exception e){
				logger.error("智能分析释放锁报错:{}",requestId);
			}
		}
	}

	@Override
	public List<String> fixFlowAnalysisData(List<Long> requestIds, boolean isDebug) {
		//批量修复
		List<String> list = new ArrayList<>();
		for (Long requestId : requestIds) {
			try {
				//分表Key
				RequestShardingTableUtil.addSharingKey(requestId);
				// If no request is found, calling getWorkflowId throws a NullPointerException; the
				// catch turns it into a failure line for this id and the loop goes on.
				long workflowId = requestBaseDao.findByRequestId(requestId,user.getTenantKey()).getWorkflowId();
				//重置预测数据后重新分析
				forecastUtil.resetForecast(requestId, user.getTenantKey());
				// flowAnalysis logs its own analysis errors, so this catch only sees failures from
				// the lookup, the reset, building the analysis object or the first lock attempt.
				// flowAnalysis may also reset the forecast data a second time if it had to wait
				// for the lock.
				this.flowAnalysis(requestId,workflowId);
				// Each entry is the request id followed directly by localized text, in input
				// order.
				list.add(requestId+ I18nUtil.getMsg(177927L,"执行成功", user));
			}catch (Exception e){
				logger.error("requestId:{}修复预测数据失败"+requestId,e);
				list.add(requestId+ I18nUtil.getMsg(83279L,"执行失败", user));
			}
		}
		return  list;
	}

	@Override
	public List<String> fixFlowAnalysisArriveTimeData(List<Long> requestIds, boolean isDebug) {
		//批量修复
		List<String> list = new ArrayList<>();
		for (Long requestId : requestIds) {
			try {
				//分表Key
				RequestShardingTableUtil.addSharingKey(requestId);
				long workflowId = requestBaseDao.findByRequestId(requestId,user.getTenantKey()).getWorkflowId();
				// This only recalculates arrival times and remaining nodes, without resetting
				// forecast data or taking the analysis lock; isDebug is passed through to the
				// command.
				commandExecutor.execute(new CalcArriveTimeAndRemainingNodeCmd(requestId.longValue(),workflowId,user,isDebug));
				list.add(requestId+I18nUtil.getMsg(177927L,"执行成功", user));
			}catch (Exception e){
				logger.error("requestId:{}修复预测数据失败"+requestId,e);
				list.add(requestId+ I18nUtil.getMsg(83279L,"执行失败", user));
			}
		}
		return  list;
	}
}
