/*
 * Builds the map of prompt banners shown when an existing request is opened, keyed by fixed names
 * such as "requestFlowLog", "rejectTipInfo", "agentTipInfo", "simpleFreeSetTip",
 * "smartProcessSetTip" and "stopFlowTip". execute hands straight to getPromptInfos, which checks
 * each case in turn using the constructor's view parameters and user authority data, plus the
 * cache, several DAOs, the add-step settings RPC service and a nested smart-process command. Flow
 * error messages are shown once: the cached log is deleted after it is read, and stored error rows
 * are marked as viewed after the first one is parsed. Both error sources write the
 * "requestFlowLog" key, so a stored error row replaces a cached log from the earlier step.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.PromptTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepSelectModeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestPromptInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.constant.message.WfcMsgFlowErrorEnum;
import com.zalmevel.workflow.core.dao.errorMsg.RequestFlowErrorMsgDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.freeFlow.SimpleAddStepLogDao;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.verification.cmd.GetShowSmartProcessRemindCmd;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class LoadPromptInfosCmd extends AbstractCommand<Map<String, Object>> {

	/**
	 * Supplies the request id, the create flag and extra parameters such as isViewDelRequest.
	 */
	private RequestViewParamEntity viewParam;
	/**
	 * Supplies the current node, the operate record, agent data, remark type and request base info
	 * that decide which prompts apply.
	 */
	private RequestUserAuthorityDataEntity userAuthData;

	@Autowired
	private BaseCache baseCache;
	@Autowired
	FlowInfoDao flowInfoDao;
	@Autowired
	WfcRobotUtil wfcRobotUtil;
	@Autowired
	private RequestLogUtil requestLogUtil;
	@Autowired
	SimpleAddStepLogDao simpleAddStepLogDao;
	@Resource
	private RequestFlowErrorMsgDao flowErrorMsgDao;

	/**
	 * Remote add-step settings service; only isShowSimpleFreeSetTipSwitch calls it.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpNodeAddStepSetRest wfpNodeAddStepSetRest;

	public LoadPromptInfosCmd(RequestViewParamEntity viewParam, RequestUserAuthorityDataEntity userAuthData) {
		this.viewParam = viewParam;
		// Fills the inherited user field, which every later lookup uses for language, tenant and
		// user ids.
		this.user = userAuthData.getUser();
		this.userAuthData = userAuthData;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The command context is not used; all inputs come from the constructor.
		return getPromptInfos();
	}

	private Map<String, Object> getPromptInfos() {
		// One prompt per key; a case that does not apply simply leaves its key absent, and an
		// empty map means no banners.
		Map<String, Object> promptInfos = new HashMap<>();
		// 无权限数据或新建流程时，不展示
		if (userAuthData == null || viewParam.isCreate()) {
			return promptInfos;
		}

		// 获取流程错误信息：从缓存中取，取出后清除缓存
		WfpNodeEntity userCurrentNode = userAuthData.getUserCurrentNode();
		if (userCurrentNode != null) {
			// The key is scoped to request, node, main user and tenant, e.g. request 100, node 7,
			// main user 5, tenant "t1" gives "100_7_5_t1", so each user only sees messages left
			// for them on this node.
			String cacheIndex = viewParam.getRequestId() + "_" + userCurrentNode.getId() + "_" + user.getMainUserId()
					+ "_" + user.getTenantKey();
			// null2String turns a missing cache entry into a string, so the isEmpty check below
			// covers both absent and blank entries.
			String exceptionLog = DataTransUtil
					.null2String(baseCache.get("WORKFLOW_CORE", "FLOW_MSG_KEY", cacheIndex));
			if (!StringUtils.isEmpty(exceptionLog)) {
				RequestFlowLogEntity flowLog = JSON.parseJsonStringToObject(exceptionLog,
						RequestFlowLogEntity.class);
				promptInfos.put("requestFlowLog", flowLog);
				// Deleting after reading makes the cached flow message appear on one open only.
				baseCache.del("WORKFLOW_CORE", "FLOW_MSG_KEY", cacheIndex);
			}
		}

		OperateEntity operateEntity = userAuthData.getCurrentOperate();
        // 从回收站入口打开的，不展示退回和代理提示语
        boolean isFromRecycleBin = false;
        if(viewParam != null && viewParam.getOtherParam() != null){
            // The flag is set only when isViewDelRequest converts to 1; without other parameters
            // it stays false and the reject and agent prompts are built.
            isFromRecycleBin = DataTransUtil.getIntValue(viewParam.getOtherParam().get("isViewDelRequest")) == 1;
        }

        if(!isFromRecycleBin){
            // 获取当前节点被退回原因
            if (operateEntity != null) {
                // A reject prompt needs both an operator-type remark and the be-rejected flag on
                // the current operate record.
                if (OperateRemarkEnum.isNodeOperatorRemark(operateEntity.getIsRemark()) && operateEntity.isBeReject()) {
                    // 先根据节点id，查询被打回信息
                    RequestFlowInfoEntity flowInfo = flowInfoDao.findLastRejectFlowInfo(viewParam.getRequestId(), operateEntity.getNodeId(), user.getTenantKey());
                    // The DAO returns the last rejection into this node; with none, no reject
                    // prompt is added.
                    if (flowInfo != null) {
                        // 如果有被打回的信息，则将其放入到promptinfo中
                        RequestPromptInfoEntity promptInfo = new RequestPromptInfoEntity();

                        // 格式化日期
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

                        // User id 0 marks a robot operation, so a robot placeholder user is used
                        // and renamed below from the workflow and node settings; other ids are
                        // resolved and localized for the tenant.
                        WeaUser operateUser = flowInfo.getUserId() == 0 ? RobotUtil.getRoboter(user) : OrgUtil.transI18SingleUser(OrgUtil.getUser(flowInfo.getUserId()), user.getTenantKey());
                        if (flowInfo.getUserId() == 0) {
                            long nodeId = flowInfo.getNodeId();
                            RequestBaseInfoEntity requestBaseInfo = userAuthData.getRequestBaseInfo();
                            long workflowId = requestBaseInfo.getWorkflowId();
                            String robotName = wfcRobotUtil.getRobotName(workflowId, nodeId, user);
                            operateUser.setUserName(robotName);
                        }
                        // The title keeps its {0} and {1} placeholders because no arguments are
                        // passed; the operator and time go separately into msgDetail as
                        // operateUser and operateDate.
                        String msgTitle = SystemEnv.getHtmlLabelName(101173L, user.getLanguageId(), user.getTenantKey(), "当前流程已被 {0} 于 {1} 退回", new ArrayList<>());
                        promptInfo.setMsgTitle(msgTitle);
                        promptInfo.setPromptType(PromptTypeEnum.REJECTINFO);
                        Map<String, Object> msgDetail = promptInfo.getMsgDetail();
                        // A new prompt entity may carry no detail map, so one is created and
                        // attached before entries are added.
                        if (msgDetail == null) {
                            msgDetail = new HashMap<>();
                            promptInfo.setMsgDetail(msgDetail);
                        }
                        Long rejectReasonId = flowInfo.getRejectReasonId();
                        // A null or 0 reason id means no reject reason was chosen, so no reason
                        // name is added.
                        if (rejectReasonId != null && !rejectReasonId.equals(0l)) {
                            // 替换打回原因里面的特殊标签
                            RequestLogEntity logEntity = new RequestLogEntity();
                            logEntity.setRejectReasonId(rejectReasonId);
                            logEntity.setRejectReasonName(flowInfo.getRejectReasonName());
                            // replaceRejectReasonName works on log entities, so a temporary log
                            // entity carries the id and name in and the rewritten name is copied
                            // back onto flowInfo.
                            requestLogUtil.replaceRejectReasonName(Arrays.asList(logEntity), user.getUserId());
                            flowInfo.setRejectReasonName(logEntity.getRejectReasonName());

                            String rejectReasonName = flowInfo.getRejectReasonName();
                            // Empty names and the literal text "null" are both treated as missing.
                            if (StringUtils.isNotEmpty(rejectReasonName) && !"null".equalsIgnoreCase(rejectReasonName)) {
                                msgDetail.put("rejectReasonName", rejectReasonName);
                            }
                        }
                        // Produces text such as "yyyy-MM-dd HH:mm:ss" filled with the operate
                        // time.
                        msgDetail.put("operateDate", formatter.format(flowInfo.getOperateDatetime()));
                        msgDetail.put("operateUser", operateUser);
                        promptInfos.put("rejectTipInfo", promptInfo);
                    }
                }
            }

            // 获得当前的代理（不是代理当前用户，是当前用户作为被代理人的场景）
            if (operateEntity != null && userAuthData.isOpenFromTodoByAgenter()) {
                // Built only when the current user opened the request from the to-do list as the
                // user who delegated it.
                RequestPromptInfoEntity promptInfo = new RequestPromptInfoEntity();
                promptInfo.setMsgTitle("当前流程已代理给user01处理，但您也可以进行处理。您处理后，将自动收回此条流程的代理，user01无需再处理此流程");

                promptInfo.setPromptType(PromptTypeEnum.AGENTINFO);
                Map<String, Object> msgDetail = promptInfo.getMsgDetail();
                if (msgDetail == null) {
                    msgDetail = new HashMap<>();
                    promptInfo.setMsgDetail(msgDetail);
                }
                WeaUser beAgentUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(userAuthData.getBeAgentUserId()), user.getTenantKey());
                msgDetail.put("beAgentUser", beAgentUser);
                // The full list of delegating users is added only when there is at least one id.
                if (userAuthData.getBeAgentUserIds().size() > 0) {
                    msgDetail.put("beAgentUserList", OrgUtil.getUserList(userAuthData.getBeAgentUserIds()));

                }
                OperateRemarkEnum isRemark = userAuthData.getIsRemark();
                // Sends the remark code, or an empty string when no remark type is known.
                msgDetail.put("isRemark", isRemark != null ? isRemark.getCode() : "");
                promptInfos.put("agentTipInfo", promptInfo);
            }
        }

        // 判断是否需要「快捷审批操作手动开关」提示
        if (isShowSimpleFreeSetTipSwitch()) {
            // This prompt carries only its type; no title or detail is set.
            RequestPromptInfoEntity promptInfo = new RequestPromptInfoEntity();
            promptInfo.setPromptType(PromptTypeEnum.SIMPLE_FREE_SET);
            promptInfos.put("simpleFreeSetTip", promptInfo);
        }

        // 收回操作，不展示相关智能流程提示语
        if (operateEntity != null && OperateRemarkEnum.isToDoRight(operateEntity.getIsRemark())) {
            // 当前流程的配置范围，未能满足当前用户权限，提示：【节点智能流程审批设置内容更新，当前流程已不在其范围内，是否打开审批面板？】
            int isShowSmartProcessTip = isShowSmartProcessTip();
            // The smart-process check runs once and its result picks one of three prompt types,
            // all stored under "smartProcessSetTip"; 0 adds nothing.
            if (isShowSmartProcessTip == 1) {
                RequestPromptInfoEntity promptInfo = new RequestPromptInfoEntity();
                promptInfo.setPromptType(PromptTypeEnum.SMART_PROCESS_SET);
                promptInfos.put("smartProcessSetTip", promptInfo);
            }
            // 数据校验未通过或唯一性校验未通过,提醒：【后台智能流程审批配置，当前操作需进行数据校验，数据校验未通过，是否打开审批面板？】
            if (isShowSmartProcessTip == 2) {
                RequestPromptInfoEntity promptInfo = new RequestPromptInfoEntity();
                promptInfo.setPromptType(PromptTypeEnum.SMART_CHECK_TABLE_REQUIRE);
                promptInfos.put("smartProcessSetTip", promptInfo);
            }
            // 数据校验不可编辑,提醒：【后台智能流程审批配置，校验表单当前不可编辑，是否打开审批面板？】
            if (isShowSmartProcessTip == 3) {
                RequestPromptInfoEntity promptInfo = new RequestPromptInfoEntity();
                promptInfo.setPromptType(PromptTypeEnum.SMART_CHECK_TABLE_EDIT);
                promptInfos.put("smartProcessSetTip", promptInfo);
            }
        }

        // 未删除且所属工作流已停用时，提示流程已停用
        if (!BoolTransUtil.toBool(userAuthData.getRequestBaseInfo().getDeleteType())&& StopFlowUtil.isStop(userAuthData.getRequestBaseInfo())){
            // Shown only for requests that are not deleted and whose workflow StopFlowUtil reports
            // as stopped.
            RequestPromptInfoEntity promptInfo = new RequestPromptInfoEntity();
            promptInfo.setPromptType(PromptTypeEnum.STOP_FLOW);
            String msgTitle =  SystemEnv.getHtmlLabelName(173479L, user.getLanguageId(),"所属工作流已停用，此流程也同时被停用。");
            promptInfo.setMsgTitle(msgTitle);

            promptInfos.put("stopFlowTip", promptInfo);
        }

        // Taken from the same base info used in the stop check, so it supplies the request id for
        // the error-row query.
        RequestBaseInfoEntity requestBaseInfo = userAuthData.getRequestBaseInfo();

        //查询是否存在 未查看的错误数据
        List<FlowErrorMsgEntity> flowErrorMsgs = flowErrorMsgDao.findFlowErrorMsgByCondition(
                requestBaseInfo.getRequestId(), user
        );
        // Only the first row's contents are parsed, but the ids of every returned row are marked
        // viewed (flag 1, current time), deduplicated; if the first row's contents are empty, no
        // rows are marked.
        if (!CollectionUtils.isEmpty(flowErrorMsgs)) {
            FlowErrorMsgEntity flowErrorMsgEntity = flowErrorMsgs.get(0);

            String msgContents = flowErrorMsgEntity.getMsgContents();
            if (StringUtils.isNotEmpty(msgContents)) {
                // Replaces any "requestFlowLog" entry set earlier from the cache.
                promptInfos.put("requestFlowLog", parsingMsgContents(msgContents));

                flowErrorMsgDao.updateFlowErrorMsgIsView(
                        flowErrorMsgs.stream()
                                .map(FlowErrorMsgEntity::getId)
                                .distinct()
                                .collect(Collectors.toList()),
                        user.getTenantKey(),
                        LocalDateTime.now(),
                        1
                );

            }
        }

		return promptInfos;
	}

	/**
	 * 当前用户有提交权限、增加节点类型为【简单设置】且存在有效的简单增加节点日志时返回 true
	 */
	private boolean isShowSimpleFreeSetTipSwitch() {
		// No authority data or no view right means no prompt.
		RequestUserAuthorityDataEntity userAuth = userAuthData;
		if (userAuth == null || !userAuth.isCanView()) {
			return false;
		}
		// 当前用户须有提交权限
		if (!OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
			return false;
		}
		// 自由节点取其父节点
		long tempNodeId = userAuth.getUserCurrentNode().getId();
		// For a free node the add-step settings come from its parent node, while the log lookup
		// below still uses the current node id.
		if (NodeUtil.isFree(tempNodeId)) {
			tempNodeId = userAuth.getUserCurrentNode().getBaseInfo().getParentNodeId();
		}
		// 增加节点类型为【简单设置】
		WfpAddStepSelectModeEnum selectMode = Optional.ofNullable(wfpNodeAddStepSetRest.getNodeAddStepSetInfo(userAuth.getWorkflowId(), tempNodeId,
				user.getUserId())).map(WfpNodeAddStepEntity::getSelectMode).orElse(WfpAddStepSelectModeEnum.SIMPLY_MODE);
		if (selectMode != WfpAddStepSelectModeEnum.SIMPLY_MODE) {
			return false;
		}
		// 最后去数据库查询是否存在有效的简单增加节点日志
		WfcSimpleAddStepLogEntity simpleAddStepLog = simpleAddStepLogDao.findValidData(viewParam.getRequestId(), userAuth.getUserCurrentNodeId(),
				user.getTenantKey());
		// True only when a valid simple add-step log exists for this request and node.
		return simpleAddStepLog != null;
	}

	/**
	 * 判断是否需要展示智能流程审批设置提醒：0 否，1 展示节点审批配置提醒，2 数据校验未通过或唯一性校验未通过, 3 校验表单不可编辑
	 */
	private int isShowSmartProcessTip() {
		RequestUserAuthorityDataEntity userAuth = userAuthData;
		// Returns 0 (no prompt) when there is no authority data or no view right.
		if (userAuth == null || !userAuth.isCanView()) {
			return 0;
		}

		long requestId = viewParam.getRequestId();
		WfpNodeEntity currentNode = userAuth.getUserCurrentNode();
		WeaUser weaUser = userAuth.getUser();
		if (currentNode != null && weaUser != null) {
			// The nested command's integer result is returned as is and read by getPromptInfos as
			// 1, 2 or 3.
			return CommandExecutorUtil.execute(new GetShowSmartProcessRemindCmd(requestId, currentNode.getId(), weaUser));
		}
		// Without a current node or user no check is made.
		return 0;
	}

	/**
	 * 解析错误信息内容：优先按 JSON 解析，否则按错误码解析
	 */
	private RequestFlowLogEntity parsingMsgContents(String msgContents){
		RequestFlowLogEntity requestFlowLogEntity = null;

		// ---------------------- 尝试将其转换成 JSON 对象 -----------------------
		try {
			// Content that is a serialized flow log is returned directly; if parsing throws or
			// yields null, the code falls through to the error-code path.
			requestFlowLogEntity = JSONObject.parseObject(msgContents, RequestFlowLogEntity.class);
			// 若转换成功，则直接返回
			if( requestFlowLogEntity != null ){
				return requestFlowLogEntity;
			}
		} catch (Exception e) {
			// 忽略错误
		}

		// ---------------------- 若不是 JSON，则按错误码解析 --------------------

		try {
			// Created before the numeric parse, so text that is neither JSON nor an integer
			// returns an empty entity instead of null.
			requestFlowLogEntity = new RequestFlowLogEntity();

			// 假设 msgContents 就是错误信息的 code
			Integer code = Integer.valueOf(msgContents);
			// For a code such as "12", the matching error enum gives both the exception type and
			// the localized title; if the lookup yields null, both stay unset but the step name is
			// still filled in.
			WfcMsgFlowErrorEnum msgFlowErrorEnum = WfcMsgFlowErrorEnum.getEnumByCode(code);

			// 将其转换成 RequestFlowExceptionTypeEnum
			requestFlowLogEntity.setFlowExceptionType(flowError2FlowException(msgFlowErrorEnum));
			// The shared constant is left as it is; this message's text travels in msgTitle.
			if (msgFlowErrorEnum != null) {
				requestFlowLogEntity.setMsgTitle(SystemEnv.getHtmlLabelName(msgFlowErrorEnum.getLabelId(), user.getLanguageId(), user.getTenantKey(), msgFlowErrorEnum.getDesc()));
			}
			// 默认只有：在发起或者提交操作时，存在这些问题点
			requestFlowLogEntity.setFlowStepEnum("RequestOperatePreCheckCmd");
		} catch (Exception e) {
			// 忽略
		}

		return requestFlowLogEntity;
	}

	/**
	 * Any non-null error enum maps to FLOW_ERROR_COMMON; a null input gives null.
	 */
	private RequestFlowExceptionTypeEnum flowError2FlowException(WfcMsgFlowErrorEnum msgFlowErrorEnum) {
		if (msgFlowErrorEnum == null) {
			return null;
		}

		RequestFlowExceptionTypeEnum flowException = RequestFlowExceptionTypeEnum.FLOW_ERROR_COMMON;

		return flowException;
	}
}
