/*
 * Prepares the parameters for a request page view. autoManagerViewParam resolves the workflow id
 * and writes it back into the caller's param entity. On create the id comes from the param or from
 * the first workflow linked to a formId in otherParam, then is mapped to its active version over
 * RPC. Otherwise it comes from the stored request. buildFlowPageBaseInfo then reads that workflow
 * id and copies the view flags, node type, user, tenant, module and eTeams id into a new
 * FlowPageBaseInfoEntity. The remaining methods forward to RPC or bridge services.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.FlowPageBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.version.WfpVersionControlRest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FlowPageUtil {

	private static Logger logger = LoggerFactory.getLogger(RequestFlowUtil.class);

	@Autowired
	protected WfcRelateFormUtil wfcRelateFormUtil;

	@Autowired
	private RequestCommonUtil requestCommonUtil;

	@Autowired
	BaseCache baseCache;

	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

	@RpcReference(group = "workflow_engine")
	private WfpVersionControlRest wfpVersionControlRest;

	@RpcReference(group = "workflow_engine")
	private WfpCustomLevelRest wfpCustomLevelRest;

	@Autowired
	private BridgeFormUtil bridgeFormUtil;

	/**
	 * 自动获取流程、表单信息
	 * requestViewParam为引用传递
	 * @param requestViewParam
	 * @return void
	 */
	public void autoManagerViewParam(RequestViewParamEntity requestViewParam, WeaUser currentUser) {
		// Starts from the id on the param; each branch below may replace it.
		long workflowId = requestViewParam.getWorkflowId();

		// 创建时流程id处理，如果没有工作流id但携带表单id，则通过表单id获取工作流id
		if (requestViewParam.isCreate()) {
			if (workflowId <= 0) {
				// formId is read from otherParam and converted to long; a non-positive result
				// skips the form lookup.
				long formId =  DataTransUtil.getLongValue(requestViewParam.getOtherParam().get("formId"));
				if (formId > 0) {
					List<Long> formWorkflowIds = wfcRelateFormUtil.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM, currentUser);
					if (formWorkflowIds != null && formWorkflowIds.size() > 0) {
						// Only the first linked workflow is used when a form maps to several.
						workflowId  = formWorkflowIds.get(0);
					}
				}
			}
			// 将流程id转换为活动版本流程id
			if (workflowId > 0) {
				// Any failure of the version RPC is rethrown as a RequestFlowException of type
				// CALL_SAPI_EXCEPTION that keeps the original cause and the workflow id.
				try {
					workflowId = wfpVersionControlRest.getActiveWfId(workflowId, currentUser);
				} catch (Exception e) {
					throw new RequestFlowException("AutoFillViewParam RPC转换活动版本调用失败，异常流程ID：" + workflowId,e,
							RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
				}
			}
		}else {
			// 非创建态，通过请求id获取
			RequestBaseInfoEntity baseInfo = requestCommonUtil.getRequestByRequestId(requestViewParam.getRequestId(), currentUser.getTenantKey());
			if (baseInfo != null) {
				workflowId = baseInfo.getWorkflowId();
			}
		}

		// Every path ends here; a still non-positive id fails the call before the param is
		// changed.
		if (workflowId <= 0) {
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
		}

		// The param entity is modified in place; that is how the resolved id reaches the caller.
		requestViewParam.setWorkflowId(workflowId);
	}

	public int getDefaultRequestLevel(WeaUser currentUser){
		// The default request level is looked up remotely by the current user's id.
		return wfpCustomLevelRest.getDefaultLevelCode(currentUser.getUserId());
	}

	/**
	 * 封装基础参数
	 * @param requestViewParam
	 * @param params
	 * @param currentUser
	 * @return
	 */
	public FlowPageBaseInfoEntity buildFlowPageBaseInfo(RequestViewParamEntity requestViewParam, Map<String, Object> params,WeaUser currentUser){
		FlowPageBaseInfoEntity baseInfo = new FlowPageBaseInfoEntity();
		baseInfo.setCreate(requestViewParam.isCreate());
		baseInfo.setMobile(requestViewParam.isMobile());
		baseInfo.setRequestId(requestViewParam.getRequestId());
		baseInfo.setWorkflowId(requestViewParam.getWorkflowId());

		long fixedNodeId = requestViewParam.getFixedNodeId();
		// The node base is fetched by the fixed node id carried on the param.
		WfpNodeBaseEntity wfpNodeBase = wfpNodeRest.getNodeBaseById(fixedNodeId,currentUser);
		baseInfo.setNodeId(fixedNodeId);
		if (wfpNodeBase != null && wfpNodeBase.getNodeType() != null) {
			baseInfo.setNodeType(wfpNodeBase.getNodeType().getType());
		}else {
			// Node type 1 is the fallback when the node or its type is missing.
			baseInfo.setNodeType(1);
		}
		baseInfo.setEmployeeId(currentUser.getUserId());
		baseInfo.setTenantKey(currentUser.getTenantKey());
		baseInfo.setModule(ModuleUtil.getModuleType());

		if (params != null && params.containsKey("submitPermission")) {
			// Set only when the key is present; the value is cast to Boolean.
			baseInfo.setHasSubmitPermission((Boolean)params.get("submitPermission"));
		}

		// 如果不是创建面，则把创建者id放到其他参数中
		if (!requestViewParam.isCreate() && requestViewParam.getOtherParam() != null && requestViewParam.getOtherParam().containsKey("creator")) {
			baseInfo.appendOtherParams("creator", requestViewParam.getOtherParam().get("creator"));
		}

		// The eTeams id is taken from the current RPC tenant context.
		baseInfo.appendOtherParams("eTeamsId", TenantRpcContext.getEteamsId());

		return baseInfo;
	}

	/**
	 * 判断模块缓存是否需要更新
	 * @param cacheKey
	 * @param workflowId 流程id
	 * @param tenantKey
	 */
	public boolean judgeModuleOvCache(String cacheKey, long workflowId, String tenantKey){
		// Delegates entirely to BridgeFormUtil with the same cache key, workflow id and tenant
		// key.
		return bridgeFormUtil.judgeModuleOvCache(cacheKey,workflowId,tenantKey);
	}

}
