/*
 * Decides whether a button action sent over RPC as an ImExecuteEntity may go ahead on a workflow
 * request. It returns true to allow it; otherwise it sends a flow error reminder through MsgUtil
 * and returns false. The constructor parses the button and the request ids up front. execute then
 * runs shared gates in a fixed order: stopped workflow, view authority, paused or cancelled state,
 * pending operate rows, and whether the button is enabled on the node. After that it sends each
 * button type to its own check, and those checks share checkMustSign and checkSecondVerify. During
 * execute, userAuth, nodeType and possibly user are reassigned, and entries are written into the
 * params map returned by paramEntity.getParams().
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.mc.api.entity.im.ImExecuteEntity;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.LoadRejectBaseInfoCmd;
import com.zalmevel.workflow.core.constant.message.WfcMsgFlowErrorEnum;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 请求按钮前置校验
 **/
public class RequestOperatePreCheckCmd extends AbstractCommand<Boolean> {

	private static final Logger logger = LoggerFactory.getLogger(RequestOperatePreCheckCmd.class);

	@RpcReference(group = "workflow_engine")
	private WfpRejectReasonSetRest wfpRejectReasonSetRest;
	@RpcReference(group = "workflow_engine")
	private WfpLoadNodeConfigRest loadNodeConfigRest;
	@Resource
	private WfcFormUtil wfcFormUtil;
	@Resource
	private OperateDao operateDao;
	@RpcReference(group = "workflow_engine")
	private WfpSecondVerifySetRest wfpSecondVerifySetRest;
	@RpcReference(group = "workflow_engine")
	protected WfpNodeRest wfpNodeRest;
	@RpcReference(group = "workflow_engine")
	protected WfpPathRest wfpPathRest;
	@Resource
	private MsgUtil msgUtil;

	/**
	 * Parsed from the params map in init; operateLogId alone is given an explicit fallback of 0L
	 * when absent or unparseable.
	 */
	private Long requestId;
	private Long workflowId;
	private Long userCurrentNodeId;
	private Long operateLogId;

	/**
	 * menuType is fixed at construction from the button flag; nodeType stays unset until execute
	 * passes the button-enabled check.
	 */
	private WfpMenuType menuType;
	private WfpNodeType nodeType;

	/**
	 * Kept so checkPermission and checkReject can write isRemark and rejectToNodeId into the map
	 * returned by getParams().
	 */
	private ImExecuteEntity paramEntity;

	/**
	 * Assigned by getUserAuth in execute and then updated by checkPermission, so it must be set
	 * before checkPermission runs.
	 */
	private RequestUserAuthorityDataEntity userAuth;

	/**
	 * All parsing happens here rather than in execute, so a malformed paramEntity fails at
	 * construction.
	 */
	public RequestOperatePreCheckCmd(ImExecuteEntity paramEntity) {
		this.paramEntity = paramEntity;
		this.init(paramEntity);
	}

	private void init(ImExecuteEntity paramEntity) {
		// -1 is the key passed to getMenuByKey when the button flag cannot be read as an int.
		int menuKey = DataTransUtil.getIntValue(paramEntity.getButtonFlag(), -1);
		this.menuType = WfpMenuType.getMenuByKey(menuKey);
		UserEntity operator = paramEntity.getOperator();
		// The inherited user is rebuilt from the operator's employee id; checkPermission may later
		// replace it with the owner of an operate row.
		super.user = OrgUtil.transSimpleEmployee2WeaUser(OrgUtil.getSimpleEmployeeById(operator.getEmployeeId()));
		Map<String, String> params = paramEntity.getParams();
		this.requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
		this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
		this.userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
		// 0L is passed to findOperateByOperateLogId when no operateLogId was sent.
		this.operateLogId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("operateLogId")), 0L);

	}

	@Override
	public Boolean execute(CommandContext commandContext) {

		logger.info("-----> 按钮RPC处理业务，前置校验参数：requestId = {},userCurrentNodeId = {},workflowId = {},operateLogId = {}",
				this.requestId, this.userCurrentNodeId, this.workflowId, this.operateLogId);

		// 获取工作流基础信息
		WfpPathEntity pathEntity = this.wfpPathRest.buildPathEntity(this.workflowId, WfpPathConfig.BASE, this.user);

		/**
		 * <p>工作流已停用，但允许意见征询->转发、传阅</p>
		 */
		if (pathEntity.getStatus() == WfpBaseStatus.INVALID && pathEntity.getBaseInfo().getStopFlowData() == 1) {
			// A stopped workflow with stopFlowData == 1 still allows only these three
			// annotation-style buttons; for example, SUBMIT is refused here, while POSTIL_FORWARD
			// goes on to the later gates.
			if (this.menuType != WfpMenuType.INSTRUCTION && this.menuType != WfpMenuType.POSTIL_FORWARD
					&& this.menuType != WfpMenuType.CIRCULATE_REC) {

				logger.info("-----> 按钮RPC处理业务，前置校验参数：工作流已停用且停用已生产数据：requestId = {},userCurrentNodeId = {},operateLogId = {}",
						this.requestId, this.userCurrentNodeId, this.operateLogId);
				this.msgUtil.sendFlowErrorRemind(this.requestId, this.workflowId, this.userCurrentNodeId, this.user,
						WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE);
				return false;
			}
		}

		// Must come before checkPermission, which calls setIsRemark on this object.
		this.userAuth = this.getUserAuth();

		/**
		 * <p>判断权限</p>
		 */
		if (this.userAuth.isProcessing() || !this.userAuth.isCanView()) {
			// A request that is being processed, or that the user cannot view, is refused before
			// any operate rows are read.
			logger.info("-----> 按钮RPC处理业务，前置校验参数：流程正在自动批准或无流程查看权限：requestId = {},userCurrentNodeId = {},isRemark = {},operateLogId = {}",
					this.requestId, this.userCurrentNodeId, this.userAuth.getIsRemark(), this.operateLogId);
			this.msgUtil.sendFlowErrorRemind(this.requestId, this.workflowId, this.userCurrentNodeId, this.user,
					WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE);
			return false;
		}

		/**
		 * <p>流程被暂停或撤销时禁止操作</p>
		 */
		if (this.userAuth.getIsRemark() == OperateRemarkEnum.AFTER_STOP
				|| this.userAuth.getIsRemark() == OperateRemarkEnum.AFTER_CANCEL) {
			// AFTER_STOP and AFTER_CANCEL are read from the authority result, before
			// checkPermission overwrites isRemark with the matched row's remark.
			logger.info("-----> 按钮RPC处理业务，前置校验参数：流程被暂停或撤销：requestId = {},userCurrentNodeId = {},isRemark = {},operateLogId = {}",
					this.requestId, this.userCurrentNodeId, this.userAuth.getIsRemark(), this.operateLogId);
			this.msgUtil.sendFlowErrorRemind(this.requestId, this.workflowId, this.userCurrentNodeId, this.user,
					WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE);
			return false;
		}

		/**
		 * <p>1、不存在代办权限而且不存在操作权限 -> 禁止操作</p>
		 */
		if (this.checkPermission() != null) {
			// checkPermission only ever returns NOT_REQUEST_OPERATE or null, so the generic error
			// sent here matches its result; on success it has already switched user and isRemark
			// as needed.
			logger.info("-----> 按钮RPC处理业务，前置校验参数：operate表无未操作数据：requestId = {},userCurrentNodeId = {},menuType = {},operateLogId = {}",
					this.requestId, this.userCurrentNodeId, this.menuType, this.operateLogId);
			this.msgUtil.sendFlowErrorRemind(this.requestId, this.workflowId, this.userCurrentNodeId, this.user,
					WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE);
			return false;
		}

		/**
		 * <p>2、判断此按钮在节点上是否启用 -> 不允许操作</p>
		 */
		Boolean menuUseble = this.loadNodeConfigRest.getSingleNodeMenuUseble(
				new WfBaseParamEntity(this.workflowId, this.userCurrentNodeId, this.requestId), this.menuType,
				this.user.getUserId());

		// Queried with this.user, which may already be the operate row's owner chosen in
		// checkPermission.
		if (!menuUseble) {
			logger.info("-----> 按钮RPC处理业务，前置校验参数：按钮未启用：requestId = {},userCurrentNodeId = {},menuType = {},operateLogId = {}",
					this.requestId, this.userCurrentNodeId, this.menuType, this.operateLogId);
			this.msgUtil.sendFlowErrorRemind(this.requestId, this.workflowId, this.userCurrentNodeId, this.user,
					WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE);
			return false;
		}

		/**
		 * <p>获取当前节点</p>
		 */
		this.nodeType = Optional
				.ofNullable(this.wfpNodeRest.getNodeBaseById(this.userCurrentNodeId, this.user))
				.orElse(new WfpNodeBaseEntity())
				.getNodeType();

		// When getNodeBaseById returns null, nodeType takes the value from a newly constructed
		// WfpNodeBaseEntity instead of throwing.
		WfcMsgFlowErrorEnum result = null;

		/**
		 * <p>判断各按钮是否合法</p>
		 */
		switch (this.menuType) {
			// Buttons not listed fall through to default with result still null, so they pass on
			// the shared gates alone.
			case SUBMIT:
			case VERIFY:
			case AGREE:
				result = this.checkSubmit();
				break;
			case REJECT:
				result = this.checkReject();
				break;
			case INSTRUCTION:
			case POSTIL_FORWARD:
			case CIRCULATE_REC: //处理批注类型
				result = this.checkAnnotation();
				break;
			case REPLY:
				result = this.checkReply();
				break;
			default:
				break;
		}

		// 校验不通过时发送错误提醒
		if (result != null) {
			// Unlike the earlier gates, this sends the specific reason returned by the button
			// check, such as FORM_REQUIRED or MUST_SIGNATURE.
			this.msgUtil.sendFlowErrorRemind(this.requestId, this.workflowId, this.userCurrentNodeId, this.user, result);
			return false;
		}

		return true;
	}

	/**
	 * Robot and wait nodes refuse replies; otherwise the signature requirement is reported before
	 * the second verification setting.
	 */
	private WfcMsgFlowErrorEnum checkReply() {
		if (this.nodeType == WfpNodeType.ROBOT || this.nodeType == WfpNodeType.WAIT) {
			return WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE;
		} else {
			/**
			 * 必须签字
			 */
			WfcMsgFlowErrorEnum result = this.checkMustSign(this.menuType);
			if (result != null) {
				return result;
			}

			/**
			 * 且验
			 */
			return this.checkSecondVerify();

		}
	}

	/**
	 * 检查操作权限
	 *
	 * @return
	 */
	private WfcMsgFlowErrorEnum checkPermission() {

		// Keeps only rows on the current node whose user id or master id equals the operator, so
		// rows the operator holds on another user's behalf also count; the comparison uses
		// primitive long values.
		List<OperateEntity> operateList = Optional
				.ofNullable(this.operateDao.findOperateByOperateLogId(this.requestId, this.operateLogId,
						this.user.getTenantKey()))
				.orElse(new ArrayList<OperateEntity>())
				.stream()
				.filter(item -> (item.getUserId() == this.user.getUserId().longValue()
						|| item.getUserMasterId() == this.user.getUserId().longValue())
						&& item.getNodeId() == this.userCurrentNodeId.longValue())
				.collect(Collectors.toList());

		// No matching rows means there is nothing left for this user to handle on the node.
		if (CollectionUtils.isEmpty(operateList)) {
			return WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE;
		}

		OperateRemarkEnum remark = null;
		OperateEntity tempItem = null;

		// The first row whose remark suits the button wins and stops the loop; tempItem then holds
		// that row. If nothing matches, remark stays null and the method returns before tempItem
		// is used.
		for (OperateEntity item : operateList) {
			tempItem = item;
			/**
			 * 处理批注转发
			 */
			if (this.menuType == WfpMenuType.POSTIL_FORWARD && OperateRemarkEnum.isPostilForward(item.getIsRemark())) {
				remark = item.getIsRemark();
				// Only the three annotation buttons pass the matched remark code back through the
				// params; REPLY and the submit group only record it in userAuth.
				this.paramEntity.getParams().put("isRemark", String.valueOf(remark.getCode()));
				break;
			}

			/**
			 * 处理抄送传阅
			 */
			if (this.menuType == WfpMenuType.INSTRUCTION && OperateRemarkEnum.isCcInstruction(item.getIsRemark())) {
				remark = item.getIsRemark();
				this.paramEntity.getParams().put("isRemark", String.valueOf(remark.getCode()));
				break;
			}

			/**
			 * 处理传阅代办
			 */
			if (this.menuType == WfpMenuType.CIRCULATE_REC && OperateRemarkEnum.isCirculateRight(item.getIsRemark())) {
				remark = item.getIsRemark();
				this.paramEntity.getParams().put("isRemark", String.valueOf(remark.getCode()));
				break;
			}

			/**
			 * 处理回复
			 */
			if (this.menuType == WfpMenuType.REPLY && OperateRemarkEnum.isReply(item.getIsRemark())) {
				remark = item.getIsRemark();
				break;
			}

			/**
			 * 处理提交、同意、验证、打回
			 */
			if (this.menuType == WfpMenuType.SUBMIT || this.menuType == WfpMenuType.AGREE
					|| this.menuType == WfpMenuType.VERIFY || this.menuType == WfpMenuType.REJECT) {
				// 处理提交
				if (OperateRemarkEnum.isSubmitRight(item.getIsRemark())) {
					// REJECT shares the submit-right test with SUBMIT, AGREE and VERIFY, so a row
					// that allows submitting also allows rejecting.
					remark = item.getIsRemark();
					break;
				}
			}
		}

		// 未找到对应的操作权限，给人已操作的提醒
		if (remark == null) {
			return WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE;
		}

		/**
		 * 修正操作人
		 */
		if (tempItem != null && tempItem.getUserId() != this.user.getUserId().longValue()
				&& tempItem.getUserMasterId() != tempItem.getUserId()) {
			// When the matched row names another user and that row's master id differs from its
			// user id, later checks run as the row's owner. For example, operator 7 matching a row
			// with userId 12 and masterId 7 continues as user 12.
			this.user = OrgUtil.getUser(tempItem.getUserId());
		}

		// Replaces the remark from the authority check with the one taken from the matched operate
		// row.
		this.userAuth.setIsRemark(remark);

		return null;
	}

	/**
	 * 批注类型校验 抄送，传阅，批注转发
	 *
	 * @return
	 */
	private WfcMsgFlowErrorEnum checkAnnotation() {
		// Same gate as checkReply: annotation buttons are refused on robot and wait nodes.
		if (this.nodeType == WfpNodeType.ROBOT || this.nodeType == WfpNodeType.WAIT) {
			return WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE;
		} else {

			WfcMsgFlowErrorEnum result = null;
			/**
			 * 必须签字
			 */
			result = this.checkMustSign(this.menuType);
			if (result != null) {
				return result;
			}

			/**
			 * 且验
			 */
			return this.checkSecondVerify();


		}

	}

	/**
	 * 打回校验
	 *
	 * @return
	 */
	private WfcMsgFlowErrorEnum checkReject() {

		// 仅审批、表决节点可打回
		if (this.nodeType != WfpNodeType.APPROVE && this.nodeType != WfpNodeType.VOTE) {
			// Only approve and vote nodes allow rejection; any other type, including an unresolved
			// node type, is refused.
			return WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE;
		}

		/**
		 * 1如果启用了打回原因设置，不处理
		 */
		List<WfpRejectReasonSetRpcDTO> rejectReasonConfig = this.wfpRejectReasonSetRest.getBatchRejectReasonSet(Arrays.asList(this.workflowId),
				this.user.getUserId());
		// Only the first entry is examined, since the lookup asks for this one workflow; an
		// enabled reject-reason setting makes the user choose a reason, so a direct reject is
		// refused.
		if (CollectionUtils.isEmpty(rejectReasonConfig) || !rejectReasonConfig.get(0).isEnableSet()) {
		} else {
			return WfcMsgFlowErrorEnum.REJECT_NOT_SELECT_REASON;
		}

		/**
		 * 2 获取打回节点列表，仅有一个可打回节点时直接赋值
		 */

		// 构建打回运行数据
		RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
		// Only the ids are set here; the rest of the running data is filled in by the reject
		// commands below.
		requestParamDataEntity.setRequestId(this.requestId);
		requestParamDataEntity.setUserCurrentNodeId(this.userCurrentNodeId);
		requestParamDataEntity.setWorkflowId(this.workflowId);

		RejectRunningDataEntity runningDataEntity = new RejectRunningDataEntity(requestParamDataEntity, this.user);
		// Both commands run in this order on the same runningDataEntity; the current node's reject
		// config and the rejectable node list are then read from it.
		CommandExecutorUtil.execute(new LoadRejectBaseInfoCmd(runningDataEntity));
		CommandExecutorUtil.execute(new GetRejectNodesCmd(runningDataEntity));
		WfpNodeRejectEntity rejectConfig = runningDataEntity.getUserCurrentNode().getRejectConfig();
		List<WfpNodeBaseEntity> canRejectNodeEntitys = runningDataEntity.getCanRejectNodeEntitys();

		// With custom settings on, FREE, BY_STEP and RANGE need exactly one candidate, and other
		// reject types skip node selection entirely. For example, two candidates under BY_STEP
		// give REJECT_NOT_SELECT_NODE.
		if (BoolTransUtil.toBool(rejectConfig.getEnableCustomSet())) {

			WfpRejectType rejectType = rejectConfig.getRejectType();
			switch (rejectType) {
				case FREE:
				case BY_STEP:
				case RANGE:
					/**
					 * <p>仅有一个可打回节点时直接指定打回节点</p>
					 */
					if (canRejectNodeEntitys == null || canRejectNodeEntitys.size() != 1) {
						return WfcMsgFlowErrorEnum.REJECT_NOT_SELECT_NODE;
					}
					Map<String, String> params = Optional.ofNullable(this.paramEntity.getParams()).orElse(new HashMap<>(4));
					// The single candidate's id is written as a string so the reject can go ahead
					// without the user picking a node.
					params.put("rejectToNodeId", String.valueOf(canRejectNodeEntitys.get(0).getId()));
					break;
				default:
					break;
			}
		} else {
			// 未启用自定义设置时，仅有一个可打回节点才可直接打回
			if (canRejectNodeEntitys == null || canRejectNodeEntitys.size() != 1) {
				// Without custom settings, zero candidates or more than one candidate both mean
				// the user has to pick a node.
				return WfcMsgFlowErrorEnum.REJECT_NOT_SELECT_NODE;
			}

			Map<String, String> params = Optional.ofNullable(this.paramEntity.getParams()).orElse(new HashMap<>(4));
			params.put("rejectToNodeId", String.valueOf(canRejectNodeEntitys.get(0).getId()));
		}

		/**
		 * 3必填签字意见
		 */
		WfcMsgFlowErrorEnum result = this.checkMustSign(this.menuType);
		if (result != null) {
			return result;
		}

		/**
		 * 4且验
		 */
		return this.checkSecondVerify();

	}

	/**
	 * 提交校验
	 *
	 * @return
	 */
	private WfcMsgFlowErrorEnum checkSubmit() {
		// Robot and wait nodes cannot be submitted by hand; other node types, including an
		// unresolved one, go on to the form check.
		if (this.nodeType == WfpNodeType.ROBOT || this.nodeType == WfpNodeType.WAIT) {
			return WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE;
		}

		WfcMsgFlowErrorEnum result = null;

		/**
		 * 1必填项校验
		 */
		if (!this.wfcFormUtil.checkRequired(this.requestId, this.workflowId, this.userCurrentNodeId, this.user)) {
			// Required form fields are checked before the signature and second verification
			// settings, so missing fields are reported first.
			return WfcMsgFlowErrorEnum.FORM_REQUIRED;
		}

		/**
		 * 2必须签字
		 */
		result = this.checkMustSign(this.menuType);
		if (result != null) {
			return result;
		}

		/**
		 * 且验
		 */
		return this.checkSecondVerify();

	}

	/**
	 * 节点开启且验时不允许直接操作
	 *
	 * @return
	 */
	private WfcMsgFlowErrorEnum checkSecondVerify() {
		WfpSecondVerifySetRpcDTO config = this.wfpSecondVerifySetRest
				.getSecondVerifySetInfo(this.workflowId, this.userCurrentNodeId, this.user.getUserId());
		// A missing configuration does not block the action; only nodes with handle authentication
		// enabled are refused.
		if (config != null && config.isNodeEnableHandleAuth()) {
			return WfcMsgFlowErrorEnum.NODE_OPEN_SECOND_CHECK;
		}
		return null;
	}

	/**
	 * 必填签字校验
	 *
	 * @param menuType
	 * @return
	 */
	private WfcMsgFlowErrorEnum checkMustSign(WfpMenuType menuType) {

		WfpNodeSignConfigEntity nodeSignConfig = this.loadNodeConfigRest
				.getNodeSignConfig(new WfBaseParamEntity(this.workflowId, this.userCurrentNodeId, this.requestId),
						this.user.getUserId());

		if (nodeSignConfig != null) {
			String signOperateType = nodeSignConfig.getSignOperateType();
			if (StringUtils.isNotEmpty(signOperateType)) {
				// Counts comma-separated entries equal to the button's operate type code, using
				// exact string matches. For example, "1,3" with a code of 3 gives a count of 1 and
				// requires a signature, while "1, 3" gives 0.
				long count = Arrays.stream(signOperateType.split(","))
						.filter(item -> item.equals(String.valueOf(MsgUtil.menu2OperateType(menuType).getCode())))
						.count();
				//  在搜索到配置的列表中表示需要签字
				if (count > 0) {
					return WfcMsgFlowErrorEnum.MUST_SIGNATURE;
				}
			}
		}

		return null;
	}

	/**
	 * 获取查看权限
	 *
	 * @return RequestUserAuthorityDataEntity
	 */
	private RequestUserAuthorityDataEntity getUserAuth() {
		// The specified node is set to the current node, so authority is judged for the node the
		// operator acts on.
		RequestViewParamEntity viewParam = new RequestViewParamEntity();
		viewParam.setRequestId(this.requestId);
		viewParam.setWorkflowId(this.workflowId);
		viewParam.setUserCurrentNodeId(this.userCurrentNodeId);
		viewParam.setUserSpecifiedNodeId(this.userCurrentNodeId);

		// The authentication service is looked up for the current user before the view-authority
		// check.
		RequestAuthenticationService requestAuthenticationService = ServiceUtil
				.getService(RequestAuthenticationServiceImpl.class, this.user);

		return requestAuthenticationService.verifyRequestViewAuthority(viewParam);
	}
}
