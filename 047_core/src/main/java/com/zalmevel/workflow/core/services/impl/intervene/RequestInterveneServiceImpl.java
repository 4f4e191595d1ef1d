/*
 * Decides whether the current user may intervene in a workflow request, and builds the data for
 * the intervention form. Monitor requests need the list service's DELETE monitor permission and
 * then VerifyMonitorInterveneRightCmd. Other requests need view authority, then
 * VerifyOperateRightCmd, then the same monitor-intervene command. getInterveneInfo loads the
 * request's common data, runs that check, then chains the node, default-next-node and form
 * commands, passing each result on to the next. checkTriggerSubReqSet asks the path-definition
 * service whether sub-workflow settings apply to one current/next node pair, using the
 * commandExecutor and user inherited from WeaService.
 */
package com.zalmevel.workflow.core.services.impl.intervene;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.GetInterveneDefaultNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.GetInterveneFormCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.GetInterveneNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.VerifyMonitorInterveneRightCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.VerifyOperateRightCmd;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.intervene.RequestInterveneService;
import com.zalmevel.workflow.core.util.flow.RequestExceptionUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class RequestInterveneServiceImpl extends WeaService implements
		RequestInterveneService {

	private static Logger logger = LoggerFactory.getLogger(RequestInterveneServiceImpl.class);

	/**
	 * Remote reference in the workflow_engine group, called only on the monitor branch of
	 * verifyInterveneRight.
	 */
	@RpcReference(group="workflow_engine")
	WflRequestMonitorRest wflRequestMonitorRest;

	/**
	 * Remote reference used only by checkTriggerSubReqSet.
	 */
	@RpcReference(group="workflow_engine")
	SubWfSetRest subWfSetRest;
	
	/**
	 * Loads the common data for the request id and current node, then delegates with a null
	 * userAuth so that view authority is worked out inside.
	 */
	@Override
	public RequestOperationResultEntity verifyInterveneRight(RequestParamDataEntity requestParamData) {

		RequestCommonEntity requestCommonEntity;
		requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestParamData.getRequestId(), requestParamData.getUserCurrentNodeId(), user));
		return verifyInterveneRight(null, requestParamData, requestCommonEntity);
	}
	
	/**
	 * Failures come back as a result whose status is false, carrying a message, rather than as an
	 * exception, except for errors raised by the final command.
	 */
	@Override
	public RequestOperationResultEntity verifyInterveneRight(
			RequestUserAuthorityDataEntity userAuth, RequestParamDataEntity param, RequestCommonEntity requestCommonEntity) {
        
		RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);//校验结果对象
		try {
			boolean isMonitor = param.isMonitor();
			if(isMonitor){
				boolean isMonitorRight = false;//是否有监控权限
				// A failed remote call is logged and then treated the same as having no monitor
				// permission.
				try {
					isMonitorRight = wflRequestMonitorRest.hasMonitorPermission(param.getRequestId(), user.getUserId(), RequestMonitorPermissionTypeEnum.DELETE);
				} catch (Exception e) {
					logger.error("RequestInterveneServiceImpl调用list接口异常---", e);
				}
				
				if(!isMonitorRight){
					requestOperationResultEntity.setResultMessage("监控权限校验失败");
					return requestOperationResultEntity;
				}
				
				// The monitor path never checks view authority and never runs
				// VerifyOperateRightCmd.
				return this.commandExecutor.execute(new VerifyMonitorInterveneRightCmd(param,requestCommonEntity,this.user));
				
			}
			// A userAuth passed in by the caller is used as it is, and the view check is skipped.
			if (!isMonitor && userAuth == null) {
				// 查看权限分析对象
				RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class,this.user);

				RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
				// Copies the matching bean properties, then maps the user's current node to the
				// node the view check is run against.
				BeanUtils.copyProperties(param, requestViewParamEntity);
				requestViewParamEntity.setUserSpecifiedNodeId(param.getUserCurrentNodeId());

				userAuth = authService.verifyRequestViewAuthority(requestViewParamEntity);

				if (!userAuth.isCanView()) {
					requestOperationResultEntity.setResultMessage("操作者无操作权限");
					return requestOperationResultEntity;
				}
			}

			// The return value is not used, so only an exception from this command stops the flow,
			// and the catch below turns it into a failed result.
			this.commandExecutor.execute(new VerifyOperateRightCmd(param,userAuth,requestCommonEntity,user));
		} catch (Exception e) {
			return RequestExceptionUtil.getRequestOperationResult(e);
		}

		// This call sits outside the try, so exceptions thrown here reach the caller rather than
		// becoming a result.
		return this.commandExecutor.execute(new VerifyMonitorInterveneRightCmd(param,requestCommonEntity,this.user));
	}

	@Override
	public WeaResult<Map<String, Object>> getInterveneInfo(RequestParamDataEntity requestParamData) {
		try {
			RequestCommonEntity requestCommonEntity;
			requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestParamData.getRequestId(), requestParamData.getUserCurrentNodeId(), user));
			RequestOperationResultEntity requestOperationResultEntity = verifyInterveneRight(null,requestParamData, requestCommonEntity);
			// Returning early keeps the node and form commands from running when the right check
			// fails.
			if (!requestOperationResultEntity.isStatus())
				return WeaResult.fail(requestOperationResultEntity.getResultMessage());
			// The node list is shared by both following commands, and the form command also needs
			// the default next node, so these three calls must stay in this order.
			List<WfpNodeBaseEntity> nodeBaseEntityList = (List) commandExecutor.execute(new GetInterveneNodesCmd(requestParamData,requestCommonEntity, user));
			RequestNextNodeInfoEntity requestNextNodeInfoEntity = commandExecutor.execute(new GetInterveneDefaultNodeInfoCmd(requestParamData, requestCommonEntity, nodeBaseEntityList, user));
			return (WeaResult) commandExecutor.execute(new GetInterveneFormCmd(requestParamData, requestCommonEntity, nodeBaseEntityList, requestNextNodeInfoEntity, user));
		}catch(Exception e) {
			logger.error("RequestInterveneServiceImpl获取干预信息异常---", e);
			// Converts the exception into a message the same way the right check does, so both
			// paths report errors in the same form.
			return WeaResult.fail(RequestExceptionUtil.getRequestOperationResult(e).getResultMessage());
		}
	}

	@Override
	public WeaResult<Boolean> checkTriggerSubReqSet(Map<String, Object> requestParam){
		// Reads workflowId from the request parameters as a long; the variable name is kept as it
		// stands.
		long worofklowId = DataTransUtil.getLongValue(requestParam.get("workflowId"));
		String currentNodeId = DataTransUtil.null2String(requestParam.get("currentNodeId"));
		String nextNodeId = DataTransUtil.null2String(requestParam.get("nextNodeId"));

		// Each set holds exactly one id: for example currentNodeId "12" and nextNodeId "15" give
		// {12} and {15}.
		Set<Long> currentNodeIds = new HashSet<>();
		currentNodeIds.add(DataTransUtil.getLongValue(currentNodeId));
		Set<Long> nextNodeIds = new HashSet<>();
		nextNodeIds.add(DataTransUtil.getLongValue(nextNodeId));
		WeaResult<List<SubWfSetEntity>> result = subWfSetRest.getInterveneExecuteSubWfSet(worofklowId, currentNodeIds, nextNodeIds, user);
		List<SubWfSetEntity> subWfSets = result.getData();
		// A null or empty list gives false, and any returned setting gives true.
		boolean hasSet = !CollectionUtils.isEmpty(subWfSets);

		return WeaResult.success(hasSet);
	}
}
