/*
 * Parses request titles and maintains their stored title formats by delegating each operation to a
 * command run through the inherited commandExecutor. Most operations use the inherited user. Parse
 * and update methods run their command synchronously and return its result. The two reSet methods
 * instead hand workflow ids to AsyncParseRequestTitleManager and return at once.
 * updateRequestMarkByRequestId chains several steps: write the mark, reload the request, fetch
 * title and level configs over RPC, reparse, and submit an asynchronous write when the command
 * reports a change.
 */
package com.zalmevel.workflow.list.requestname.services.impl;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.requestname.cmd.DoBatchResetRequestNameHtmlCmd;
import com.zalmevel.workflow.list.requestname.cmd.DoResetRequestNameHtmlByRequestIdCmd;
import com.zalmevel.workflow.list.requestname.cmd.DoResetRequestNameHtmlCmd;
import com.zalmevel.workflow.list.requestname.cmd.DoUpdateOperateRequestNameCmd;
import com.zalmevel.workflow.list.requestname.cmd.DoUpdateRequestMarkCmd;
import com.zalmevel.workflow.list.requestname.cmd.DoUpdateTitleCmd;
import com.zalmevel.workflow.list.requestname.cmd.RequestTitleBatchParseCmd;
import com.zalmevel.workflow.list.requestname.cmd.RequestTitleParseCmd;
import com.zalmevel.workflow.list.requestname.job.AsyncParseRequestTitleManager;
import com.zalmevel.workflow.list.requestname.job.DoUpdateRequestNameHtmlThread;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 *  流程列表标题解析
 * </p>
 *
 */
public class RequestTitleParseHandlerImpl extends WeaService implements RequestTitleParseHandler {

	/**
	 * Used only to log reparse failures in updateRequestMarkByRequestId.
	 */
	private static final Logger logger = LoggerFactory.getLogger(RequestTitleParseHandlerImpl.class);

	/**
	 * Reloads the request row after its mark is updated, so it can be reparsed.
	 */
	@Autowired
	RequestBaseInfoDao baseInfoDao;

	/**
	 * Supplies the level title config and level display config for the reparse.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpCustomLevelRest wfpCustomLevelRest;

	/**
	 * Supplies the custom title template for a workflow.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpApplySetRest wfpApplySetRest;

	/**
	 * 解析流程标题
	 *
	 * @param requestData	    流程基础数据
	 * @param wfpTitleConfigEntity         基础标题格式
	 * @param wfpCustomLevelConfig 流程等级标题配置
	 * @param wfpCustomLevelEntity 流程等级解析结果
	 * @param user              当前用户
	 * @return 解析流程标题结果
	 */
	@Override
	public RequestTitleParseResultVoEntity titleParse(RequestListDataVoEntity requestData,
													  WfpTitleConfigEntity wfpTitleConfigEntity,
													  WfpLevelListTitleRpcDto wfpCustomLevelConfig,
													  WfpLevelListDisplayRpcDto wfpCustomLevelEntity,
													  String wfpPreTitle,
													  WeaUser user) {
		// The user comes from the parameter here, unlike most methods in this class, which use the
		// inherited user.
		return commandExecutor.execute(new RequestTitleParseCmd(requestData, wfpTitleConfigEntity, wfpCustomLevelConfig,wfpCustomLevelEntity, wfpPreTitle, user));
	}

	/**
	 * Same command as titleParse, but also passes the reCalcRequestTitle flag and the stored
	 * original title text and html.
	 */
	@Override
	public RequestTitleParseResultVoEntity titleParseWithOrigin(RequestListDataVoEntity requestData,
																WfpTitleConfigEntity wfpTitleConfigEntity,
																WfpLevelListTitleRpcDto wfpCustomLevelConfig,
																WfpLevelListDisplayRpcDto wfpCustomLevelEntity,
																String wfpPreTitle,
																WeaUser user,
																boolean reCalcRequestTitle,
																String orginRequestNameTitle,
																String orginRequestNameHtml) {
		return commandExecutor.execute(new RequestTitleParseCmd(requestData,
				wfpTitleConfigEntity, wfpCustomLevelConfig,wfpCustomLevelEntity, wfpPreTitle, user,
				reCalcRequestTitle, orginRequestNameTitle, orginRequestNameHtml));
	}


	/**
	 * 单条解析流程标题
	 */
	@Override
	public RequestTitleParseResultVoEntity singleTitleParse(RequestNameHtmlParseDto titleParseDto){
		// A single parse reuses the batch command with a one-element list; its results are keyed
		// by requestId.
		Map<Long, RequestTitleParseResultVoEntity> titleParseRst = commandExecutor.execute(new RequestTitleBatchParseCmd(Collections.singletonList(titleParseDto), user));
		// A missing entry for this requestId yields a new empty result entity instead of null.
		return Optional.ofNullable(titleParseRst.get(titleParseDto.getRequestId())).orElse(new RequestTitleParseResultVoEntity());
	}

	/**
	 * 批量解析流程标题，requestId为key
	 */
	@Override
	public Map<Long, RequestTitleParseResultVoEntity> batchTitleParse(List<RequestNameHtmlParseDto> titleParseDtoList){
		// The returned map is keyed by requestId, as produced by the batch command.
		return commandExecutor.execute(new RequestTitleBatchParseCmd(titleParseDtoList, user));
	}

	/**
	 * 更新流程标题解析结果
	 *
	 * @param requestNameHtml     标题解析全格式
	 * @param requestnameTitle 标题解析全格式文本
	 * @param requestId        当前流程Id
	 * @param tenantKey           当前租户
	 */
	@Override
	public void updateTitle(String requestNameHtml, String requestnameTitle, long requestId, String tenantKey){
		// This overload builds the command without a workflowId, only with the tenant key.
		commandExecutor.execute(new DoUpdateTitleCmd(requestNameHtml,requestnameTitle,requestId,tenantKey,user));
	}

	/**
	 * 更新流程标题解析结果
	 *
	 * @param requestNameHtml     标题解析全格式
	 * @param requestnameTitle 标题解析全格式文本
	 * @param requestId        当前流程Id
	 * @param workflowId        当前流程类型
	 * @param tenantKey           当前租户
	 */
	@Override
	public void updateTitle(String requestNameHtml, String requestnameTitle, long requestId, long workflowId, String tenantKey){
		// Same as the deprecated overload, but the workflowId is also handed to the command.
		commandExecutor.execute(new DoUpdateTitleCmd(requestNameHtml,requestnameTitle,requestId,workflowId,tenantKey,user));
	}

	/**
	 * 更新操作流程标题
	 *
	 * @param requestName 操作流程后标题
	 * @param requestId   当前流程Id
	 */
	@Override
	public Boolean updateOperateRequestName(String requestName, long requestId){
		// Returns whatever Boolean the command produces.
		return commandExecutor.execute(new DoUpdateOperateRequestNameCmd(requestName,requestId,user));
	}

	/**
	 * 重设标题解析全格式
	 *
	 * @param workflowId 当前流程类型Id
	 */
	@Override
	public boolean reSetRequestNameHtml(Long workflowId){
		// Only schedules the reset for this one workflow; true is returned whatever the scheduled
		// work later does.
		AsyncParseRequestTitleManager.resetRequestTitleParseTask(Collections.singletonList(workflowId), user);
		return true;
	}

	/**
	 * 清空标题解析全格式
	 *
	 * @param workflowId 当前流程类型Id
	 */
	@Override
	public boolean clearRequestNameHtml(Long workflowId){
		// Runs the clear synchronously and returns the command's result.
		Boolean success = commandExecutor.execute(new DoResetRequestNameHtmlCmd(workflowId,user));
		return success;
	}

	/**
	 * 重设所有流程标题解析全格式
	 *
	 * @param workflowIdList 流程类型Id集合
	 */
	@Override
	public boolean reSetAllRequestNameHtml(List<Long> workflowIdList){
		// Like reSetRequestNameHtml, but for a list: it schedules and returns true at once.
		AsyncParseRequestTitleManager.resetRequestTitleParseTask(workflowIdList, user);
		return true;
	}

	/**
	 * 清空 workflowIdList 相关流程的标题解析全格式
	 *
	 * @param workflowIdList 需要清空的 workflow id 列表
	 */
	@Override
	public boolean clearAllRequestNameHtml(List<Long> workflowIdList){
		// Synchronous batch clear. RequestTitleResetTask calls this for any list that does not
		// have exactly one id.
		return commandExecutor.execute(new DoBatchResetRequestNameHtmlCmd(workflowIdList, user));
	}

	/**
	 * 对指定 requestId 重设标题解析全格式
	 *
	 * @param requestId 流程Id
	 */
	@Override
	public boolean reSetRequestNameHtmlByRequestId(Long requestId){
		// Synchronous reset limited to one request rather than a whole workflow.
		return commandExecutor.execute(new DoResetRequestNameHtmlByRequestIdCmd(requestId,user));
	}

	/**
	 * 修改流程requestMark，并异步更新标题解析全格式
	 *
	 * @param requestId 流程id
	 * @param requestMark 流程requestMark
	 */
	@Override
	public boolean updateRequestMarkByRequestId(Long requestId, String requestMark){
		// The mark is written first, so the request reloaded below is read after the write.
		boolean result = commandExecutor.execute(new DoUpdateRequestMarkCmd(requestId, requestMark, user));
		// The reload uses the tenant key of the inherited user.
		RequestBaseInfoEntity requestBaseInfo = baseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
		RequestListDataVoEntity requestListDataVoEntity = RequestListUtil.buildRequestListDataVoEntity(requestBaseInfo);
		// Fetches the title template for only this request's workflow; element 0 is used below.
		List<WfpTitleConfigEntity> customTitleConfigList = wfpApplySetRest.getApplySetDefCusTitletemplateByBatch(Collections.singletonList(Long.valueOf(requestBaseInfo.getWorkflowId())), user.getUserId());
		// The level title config is looked up by workflow and request level; the display config is
		// looked up by the level as an int.
		WfpLevelListTitleRpcDto wfpCustomLevelConfig = wfpCustomLevelRest.getCustomLevelListTitle(requestListDataVoEntity.getWorkflowid(), requestListDataVoEntity.getRequestlevel(), user.getUserId());
		WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelRest.getCustomLevelListDisplay(DataTransUtil.getIntValue(requestListDataVoEntity.getRequestlevel()),user.getUserId());
		// Only the parse and the submit are guarded. Failures in the dao or RPC calls above still
		// propagate to the caller.
		try {
			// An empty pre-title is passed. Because customTitleConfigList.get(0) runs inside the
			// try, an empty template list is logged rather than thrown.
			RequestTitleParseResultVoEntity resultVoEntity = titleParse(requestListDataVoEntity, customTitleConfigList.get(0), wfpCustomLevelConfig, wfpCustomLevelEntity,"", user);
			// The title is written only when the parse flags a change. The write goes to the
			// WORKFLOW module's "list_operate_log_pool" and is not awaited.
			if (resultVoEntity.isNeedUpdate()) {
				ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "list_operate_log_pool", new DoUpdateRequestNameHtmlThread(requestId, Long.valueOf(requestListDataVoEntity.getWorkflowid()), resultVoEntity.getUpdateRequestNameHtml(), resultVoEntity.getUpdateRequestNameTitle(), user));
			}
		} catch (Exception e) {
			// Errors are logged with the entity and user id and then swallowed, so the caller
			// still receives the mark-update result.
			logger.error("requestname resolve error!----requestListDataVoEntity:" + requestListDataVoEntity + ";user:" + user.getUserId());
			logger.error("err", e);
		}
		// Reflects only the mark update, never the outcome of the title reparse.
		return result;
	}
}
