/*
 * Rebuilds search-index data for approval requests by paging through request rows and queueing one
 * index-create message per row. execute turns the caller's params into two query wrappers that
 * differ only in the fifth flag passed to fillQwByParam. generateEsMsgByQw then pages through the
 * DAO with each wrapper in turn, first with the DAO flag false and then with it true. Each page
 * becomes ProcessFlowDataDetail objects in assembleEsFlowDataDetailList, and sendEsCreateMsg sends
 * them to the full-search queue. The returned integer is the total number of messages handed to
 * the async client across both passes.
 */
package com.zalmevel.workflow.list.cmd.es;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.esearch.data.api.entity.aysnc.ESearchDataMessage;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.list.mq.QueueNameEnum;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.listener.util.msg.FlowSendEsMsgUtil;
import com.zalmevel.workflow.list.util.paramcondition.RequestParamQwGeneratorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Command whose result is a message count. The DAO, config and async client fields are filled by
 * injection, not by the constructor, so they must be set before execute runs.
 */
public class BuildCorrectEsDataCmd extends AbstractCommand<Integer>{
	private Logger logger = LoggerFactory.getLogger(BuildCorrectEsDataCmd.class);
	@Resource
	private RequestBaseInfoDao baseInfoDao;

	@Autowired
	private WflCommonConfig wflCommonConfig;
	@Resource
	private AsyncClient asyncClient;

	public BuildCorrectEsDataCmd(Map<String, Object> params, WeaUser user) {
		this.user = user;
		this.params = params;
	}

	@Override
	public Integer execute(CommandContext commandContext) {
		Long currentTime = System.currentTimeMillis();
		logger.info("审批列表微搜数据重算cmd开始:入参：{},当前操作用户：{}",JSONObject.toJSONString(params),user.getUserId());
		// Null or empty params end the run before any wrapper is built or any query runs, and the
		// result is 0.
		if(CollectionUtils.isEmpty(params)){
			return 0;
		}
		int successCount = 0;
		String tableAlias = "";
		QueryWrapper queryWrapper = new QueryWrapper();
		QueryWrapper iutQueryWrapper = new QueryWrapper();

		// Both wrappers get the same alias, params and user, and only the fifth flag differs. The
		// second wrapper is the one used in the pass that calls the DAO with true.
		RequestParamQwGeneratorUtil.fillQwByParam(queryWrapper, tableAlias, params, user,false,true);
		RequestParamQwGeneratorUtil.fillQwByParam(iutQueryWrapper, tableAlias, params, user,true,true);
		successCount = generateEsMsgByQw(queryWrapper, iutQueryWrapper, params);
		return successCount;
	}

	/**
	 * Wraps each row in a detail that holds its request id, workflow id and the user. The detail
	 * also carries a CREATE message keyed by the request id as a string, for the current module
	 * and the user's tenant, with retry time 2. A null or empty list gives an empty list.
	 */
	private List<ProcessFlowDataDetail> assembleEsFlowDataDetailList(List<RequestListDataEntity> browserDataList, WeaUser user){
		List<ProcessFlowDataDetail> flowDataDetailList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(browserDataList)){
			browserDataList.forEach(requestInfo->{
				ESearchDataMessage message = new ESearchDataMessage();
				message.setModule(ModuleUtil.getModuleName());
				message.setId(DataTransUtil.null2String(requestInfo.getRequestId()));
				message.setTenantKey(user.getTenantKey());
				message.setOptType(IndexOperateTypeEnum.CREATE);
				message.setRetryTime(2);
				ProcessFlowDataDetail detail = new ProcessFlowDataDetail();
				if(StringUtils.isEmpty(requestInfo.getRequestnametitle())){
					requestInfo.setRequestnametitle(requestInfo.getRequestname());
				}
				if(requestInfo.getSeclevel() == 0){
					requestInfo.setSeclevel(FlowSendEsMsgUtil.getPublicSecLevel());
				}
				detail.setRequestId(requestInfo.getRequestId());
				detail.setWorkflowId(requestInfo.getWorkflowId());
				detail.setUser(user);
				detail.setMessage(message);
				flowDataDetailList.add(detail);
			});
		}
		return flowDataDetailList;
	}

	/**
	 * Sends each detail as its own async message on the full-search queue and counts one for each
	 * send that returns. An exception from send propagates and stops the rest of the page.
	 */
	private int sendEsCreateMsg(List<ProcessFlowDataDetail> processFlowDataDetailList){
		int successCount = 0;
		logger.info("审批列表微搜数据重算cmd-数据查询结束,开始重算：,数量：{}",processFlowDataDetailList.size());
		long reCalStartTime = System.currentTimeMillis();
		if(!CollectionUtils.isEmpty(processFlowDataDetailList)){
			for (ProcessFlowDataDetail processFlowDataDetail : processFlowDataDetailList) {
				AsyncBean<ProcessFlowDataDetail> flowEventAsyncBean = new AsyncBean<>();
				flowEventAsyncBean.setMessage(processFlowDataDetail);
				flowEventAsyncBean.setQueue(QueueNameEnum.WFC_CORE_FULL_SEARCH.getQueueName());
				asyncClient.send(flowEventAsyncBean);
				logger.info("审批列表微搜数据重算cmd-重算消息发送,flowEventAsyncBean：{}",JSONObject.toJSONString(flowEventAsyncBean));
				successCount ++;
			}
			// Pauses 50 ms once per non-empty page, so pages go out as spaced bursts. An
			// interrupted sleep is logged, keeps the thread's interrupt flag set, and does not change the count.
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				logger.error("err",e);
				Thread.currentThread().interrupt();
			}
		}
		logger.info("审批列表微搜数据重算cmd结束:总计重算数量：{}，重算发送消息耗时：{}ms",successCount,System.currentTimeMillis()-reCalStartTime);
		return successCount;
	}
	/**
	 * Page size comes from the config value unless params holds pageSize, which then overrides it.
	 * Example: with size 500 and the first pass returning 500, 500 and 120 rows, the pass makes
	 * four queries (the fourth is empty), sends 1120 messages and stops. The second pass then
	 * starts again from page 1.
	 */
	private int generateEsMsgByQw(QueryWrapper qw, QueryWrapper iutQw, Map<String, Object> params) {
		int buildPageCount = DataTransUtil.getIntValue(wflCommonConfig.getCanBuildCorrectReqNamePageCount());
		int current = 1;
		int size = buildPageCount;
		if(params.containsKey("pageSize")){
			size = DataTransUtil.getIntValue(params.get("pageSize"));
		}
		long start = System.currentTimeMillis();
		int totalSuccessCount = 0;
		// Loops until a page comes back empty. An interrupt flag on the thread, including one
		// restored by the sleep in sendEsCreateMsg, ends the pass at the next check.
		while (!Thread.currentThread().isInterrupted()) {
			long syCycleStartTime = System.currentTimeMillis();
			Page page = new Page(current, size);
			List<RequestListDataEntity> pageResult = baseInfoDao.getRequestDataBatchIncludeIutParam(page, qw, false);
			if (CollectionUtils.isEmpty(pageResult)) {
				logger.info("generateEsMsgByQw:sysData::总数量:{}，已耗时:{}", totalSuccessCount, System.currentTimeMillis()-start);
				break;
			}
			logger.info("generateEsMsgByQw:sysData::本次分页查询-current:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",current, size, pageResult.size(), totalSuccessCount, System.currentTimeMillis() - syCycleStartTime);
			// Page numbers start at 1 and advance only after a non-empty page.
			current++;

			List<ProcessFlowDataDetail> processFlowDataDetailList = assembleEsFlowDataDetailList(pageResult, user);
			int successPageCount = sendEsCreateMsg(processFlowDataDetailList);
			totalSuccessCount += successPageCount;
		}
		// Resets paging so the second pass reads its own result set from the first page, while the
		// running total carries on from the first pass.
		current = 1;
		while (!Thread.currentThread().isInterrupted()) {
			long iutCycleStartTime = System.currentTimeMillis();
			Page page = new Page(current, size);
			List<RequestListDataEntity> pageResult = baseInfoDao.getRequestDataBatchIncludeIutParam(page, iutQw, true);
			// Rows from the OFS data source that have a request code take their request id,
			// workflow id and workflow type from the code fields, converted to longs. The messages
			// built below use those values.
			for(RequestListDataEntity listData : pageResult){
				if(!StringUtils.isEmpty(listData.getRequestCode())
						&& listData.getDatasrc() == DataSrcEnum.OFS.getValue()) {
					listData.setRequestId(DataTransUtil.getLongValue(listData.getRequestCode()));
					listData.setWorkflowId(DataTransUtil.getLongValue(listData.getWorkflowCode()));
					listData.setWorkflowtype(DataTransUtil.getLongValue(listData.getSysCode()));
				}
			}
			if (CollectionUtils.isEmpty(pageResult)) {
				logger.info("getNeedParseInfosByQw:iutData::总数量:{}，已耗时:{}", totalSuccessCount, System.currentTimeMillis()-start);
				break;
			}
			logger.info("getNeedParseInfosByQw:iutData::本次分页查询-current:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",current, size, pageResult.size(), totalSuccessCount, System.currentTimeMillis() - iutCycleStartTime);
			current++;

			List<ProcessFlowDataDetail> processFlowDataDetailList = assembleEsFlowDataDetailList(pageResult, user);
			int successPageCount = sendEsCreateMsg(processFlowDataDetailList);
			totalSuccessCount += successPageCount;
		}
		// Sum over both passes. It counts sends that returned, not confirmed index writes.
		return totalSuccessCount;
	}
}
