/*
 * Runs synchronously when a flow starts and asks the e-signature service, over RPC, whether the
 * request may go ahead. notify resolves the operator, fills a SignActionEntity with request, node,
 * workflow, operate type, module, mobile flag, system variables and base request info, then checks
 * the SIGNCENTER tab setting before calling signActionRest. The listener result starts as pass.
 * Only a non-null service reply that reports failure turns it into a block, with the service
 * message or a fallback label as both title and content. sysContextConvert and requestInfoConvert
 * copy fields into the RPC entity types.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.signcenter.api.entity.contract.SignActionEntity;
import com.zalmevel.signcenter.api.entity.contract.SignActionResult;
import com.zalmevel.signcenter.api.entity.contract.SignRequestRpcEntity;
import com.zalmevel.signcenter.api.entity.contract.SignWfFieldValueEntity;
import com.zalmevel.signcenter.api.rest.SignActionRest;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.util.flow.FlowPageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 审批流程合同监听处理类——电子签-电子签章
 */
@WorkflowRequestListener(
		flowEvent = WorkflowExeEventType.FLOW_START,
		//同步执行
		async = false
)
public class RequestFlowSignatureListener implements WorkflowExeListener {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * RPC client for the signing service; its doAction reply is the only thing that can block the
	 * flow start.
	 */
	@RpcReference
	SignActionRest signActionRest;

	/**
	 * Used only for the tab-configuration check that decides whether the signing service is called
	 * at all.
	 */
	@Resource
	private FlowPageUtil flowPageUtil;

	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

		// Starts as pass, so a failed tab check, an RPC exception and a null reply all let the
		// flow continue.
		WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(true);

		SignActionEntity signAction = new SignActionEntity();
		//操作人取当前操作人
		WeaUser currentUser = requestEntity.getCurrentUser();
		// A user id of 0 is treated the same as having no current user.
		if (currentUser == null || currentUser.getUserId() == 0L) {
			//当前操作人为空时取创建人
			currentUser = requestEntity.getCreateUser();
			// The creator-id lookup runs only when the create user is also null and base info
			// exists; otherwise currentUser can still be null here and is passed on as is.
			if (currentUser == null && requestEntity.getRequestBaseInfo() != null) {
				//创建人仍为空时按流程创建人id获取
				long creator = requestEntity.getRequestBaseInfo().getCreator();
				currentUser = OrgUtil.getUser(creator);
			}
		}

		//操作人信息
		signAction.setEmployee(
				OrgUtil.transWeaUser2Employee(currentUser)
		);

		//请求id
		signAction.setRequestId(requestEntity.getRequestId());
		//操作人所在节点id
		signAction.setNodeId(requestEntity.getUserCurrentNode().getId());
		//流程id
		signAction.setWorkflowId(requestEntity.getWorkflowId());
		//操作类型，合同-流程操作类型
		RequestOperateTypeEnum operateType = requestEntity.getOperateType();
		signAction.setSrc(operateType.getSrc());

		signAction.setModule(
				//获取模块名字
				ModuleUtil.getModuleName()
		);

		//表单变量
		RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity)requestEntity;
		// The cast throws ClassCastException for any request entity that is not a
		// RequestRuntimeDataEntity; its request params supply the mobile flag below.
		Map<String, Object> allRequestParams = requestRuntimeDataEntity.getRequestParamData().getAllRequestParams();
		//查询前端是否传递isMoblie参数,如果有传递的话，默认值就以参数为主
		signAction.setMobile(false);
		// Only the presence of the key overrides the false default; the value must equal "true"
		// exactly, so "TRUE" or "1" gives false.
		if(allRequestParams.containsKey("isMobile")){
			signAction.setMobile("true".equals(DataTransUtil.null2String(allRequestParams.get("isMobile"))));
		}
		logger.info("signAction:{}", JSON.toJSONString(signAction));

		SignActionResult signActionResult = null;

		// A null system context becomes an empty map, so sysContextConvert returns an empty map
		// instead of failing.
		Map<SystemContext, WfFieldValueEntity> systemContext = Optional.ofNullable(requestRuntimeDataEntity.getSystemContext()).orElse(new HashMap<>());

		//系统变量
		signAction.setSystemContextMap(sysContextConvert(systemContext));
		//系统内置变量，请求基本信息（流程编号、流程名称、流程id、创建人、流程名称）
		signAction.setRequestEntity(requestInfoConvert(requestRuntimeDataEntity.getRequestBaseInfo()));
		try {
			/*
			* 外观配置 TAB标签 SIGNCENTER
			* */
			String cacheKey = "extend_tab_key|SIGNCENTER";
			// The tenant key comes from the resolved operator, or an empty string when none was
			// found; a false answer returns pass without calling the service.
			if(!flowPageUtil.judgeModuleOvCache(cacheKey,requestEntity.getWorkflowId(),Optional.ofNullable(currentUser).map(WeaUser::getTenantKey).orElse(""))){
				exeEventListenerResult.setExeResult(true);
				return exeEventListenerResult;
			}
			//调用电子签服务
			signActionResult = signActionRest.doAction(signAction);
		} catch (Exception e) {
			// The exception is only logged: signActionResult stays null and the null check below
			// returns pass.
			logger.error("-----> 调用电子签RPC异常：requestId = {}", requestEntity.getRequestId(), e);
		}

		//存在异常，或者调用失败；默认放行

		if (signActionResult == null) {
			logger.info("返回数据为null，或者服务没有发现");
			return exeEventListenerResult;
		}

		boolean success = signActionResult.isSuccess();
		// From here the listener result follows the service's success flag.
		exeEventListenerResult.setExeResult(success);
		if (!success) {
			String msg = signActionResult.getMsg();
			// A null or empty message falls back to the localized default label.
			if (StringUtils.isEmpty(msg)) {
				msg = SystemEnv.getHtmlLabelName(175091L, "电子签章校验异常");
			}
			exeEventListenerResult.setMsgTitle(msg);
			exeEventListenerResult.setMsgContent(msg);
		}

		logger.info("进入电子签章结束{}", JSON.toJSONString(signActionResult));

		return exeEventListenerResult;
	}

	/**
	 * Copies real value, id, value object and name of each system variable into a map keyed by
	 * SystemContext code; if two keys share a code, the one iterated later wins.
	 */
	private Map<Integer, SignWfFieldValueEntity> sysContextConvert(Map<SystemContext, WfFieldValueEntity> systemContext) {
		Map<Integer, SignWfFieldValueEntity> result = new HashMap<>(systemContext.size());
		for (SystemContext key : systemContext.keySet()) {
			SignWfFieldValueEntity signWfFieldValueEntity = new SignWfFieldValueEntity();
			WfFieldValueEntity wfEntity = systemContext.get(key);

			signWfFieldValueEntity.setRealValue(wfEntity.getRealValue());
			signWfFieldValueEntity.setId(wfEntity.getId());
			signWfFieldValueEntity.setValueObj(wfEntity.getValueObj());
			signWfFieldValueEntity.setName(wfEntity.getName());
			result.put(key.getCode(), signWfFieldValueEntity);
		}
		return result;
	}

	/**
	 * Copies request id, name, workflow id and creator, taking the workflow name from the base
	 * info's wfp path.
	 */
	private SignRequestRpcEntity requestInfoConvert(RequestBaseInfoEntity baseInfo) {
		SignRequestRpcEntity entity = new SignRequestRpcEntity();
		entity.setRequestId(baseInfo.getRequestId());
		entity.setRequestName(baseInfo.getRequestName());
		entity.setWorkflowId(baseInfo.getWorkflowId());
		entity.setCreator(baseInfo.getCreator());
		entity.setWorkflowName(baseInfo.getWfpPath().getWorkflowName());
		return entity;
	}
}
