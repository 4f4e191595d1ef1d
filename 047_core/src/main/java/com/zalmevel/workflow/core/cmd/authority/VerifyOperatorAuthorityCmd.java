/*
 * Grants view and operate rights to a user who has operator records (operates) on the request.
 * execute loads those records, either for the user across identities or for a single part-time
 * identity. It picks the current record with getCurrentOperate, may swap that record for the
 * master account's one, and lists every node the user appears on through addAllViewRightNodeIds.
 * It then resolves agent and be-agent relations, loads the user's current node and copies the
 * chosen record's state into the shared RequestUserAuthorityDataEntity. The verify parameters must
 * already hold the current user, request id and request common entity.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.WfcIdentityTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class VerifyOperatorAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
	
	private static Logger logger = LoggerFactory.getLogger(VerifyOperatorAuthorityCmd.class);
	
	/**
	 * 验证权限参数
	 */
	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	
	/**
	 * 用户权限数据
	 */
	private RequestUserAuthorityDataEntity userAuthorityData;
	
	@Autowired
	protected OperateDao operateDao;
	
	@Autowired
	protected OperateAgentDao operateAgentBaseDao;
	
	@Autowired
	protected OperateExtendDao operateExtendDao;
	
	@Autowired
	protected RequestCommonUtil requestCommonUtil;
	
	/**
	 * pathdef rest service
	 */
	@RpcReference(group = "workflow_engine")
	protected WfpNodeRest wfpNodeRest;
	
	@Autowired
	protected WfDeployUtil wfDeployUtil;
	
	@Autowired
	protected OperateSelectDao operateSelectDao;
	
	/**
	 * The execution log is added to the shared entity at construction, while the current user is
	 * read from the verify parameters inside execute.
	 */
	public VerifyOperatorAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
		this.verifyAuthParam = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getSimpleName());
		this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
	}
	
	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		WeaUser currentUser = this.verifyAuthParam.getCurrentUser();
		List<OperateEntity> userAllOperates = null;
		Integer identityType = this.verifyAuthParam.getIdentityType();
		// 获取操作者明细，根据配置决定排序方式
		boolean isSortByTime = this.wfDeployUtil.operatedOperatorIsSortByTime(currentUser.getTenantKey());
		// Any identity type other than part-time job, including none, loads the user's records
		// across all identities by user id. A part-time identity loads only the records of that
		// identity id. The tenant setting read just above decides whether OperateSelectDao or
		// OperateDao supplies the list.
		if (identityType == null || identityType != WfcIdentityTypeEnum.PARTTIME_JOB.getCode()) {
			userAllOperates =
					isSortByTime ? operateSelectDao.getUserAllIdentityOperateOrderByWeight(this.verifyAuthParam.getRequestId(), this.verifyAuthParam.getCurrentUser().getUserId(), currentUser.getTenantKey()) :
							operateDao.getUserAllIdentityOperateOrderByWeight(this.verifyAuthParam.getRequestId(), this.verifyAuthParam.getCurrentUser().getUserId(), currentUser.getTenantKey());
		} else {
			userAllOperates = isSortByTime ?
					operateSelectDao.getUserIdentityOperateOrderByWeight(this.verifyAuthParam.getRequestId(), this.verifyAuthParam.getIdentityId(), currentUser.getTenantKey()) :
							operateDao.getUserIdentityOperateOrderByWeight(this.verifyAuthParam.getRequestId(), this.verifyAuthParam.getIdentityId(), currentUser.getTenantKey());
		}
		// With no records the method returns early, leaving canView, the view-node list and the
		// log end time untouched.
		if (userAllOperates == null || userAllOperates.size() == 0) {
			// 无操作者明细，无查看权限
			logger.info(this.verifyAuthParam.getRequestId() + "无操作数据!userId:" + this.verifyAuthParam.getCurrentUser().getUserId() + " tenantKey:" + TenantUtil.getCurrentTenantKey());
			return userAuthorityData;
		}
		// This is true at this point, since the empty case has already returned. The user is
		// marked as a flow operator even if no current record is found below.
		this.userAuthorityData.setFlowOperator(userAllOperates.size() > 0);
		// The result may be null when the user named a node on which they have no record.
		OperateEntity operateEntity = getCurrentOperate(userAllOperates);
		// 当前待办明细不属于主账号时，优先取同节点、同状态的主账号明细
		if (operateEntity != null && (identityType == null || identityType != WfcIdentityTypeEnum.PARTTIME_JOB.getCode())) {
			// A to-do record held by a non-master account is replaced by the first record on the
			// same node, with the same isRemark, that belongs to the master account. If none
			// matches, the original stays. This swap is skipped for part-time identity lookups.
			if (OperateRemarkEnum.isToDoRight(operateEntity.getIsRemark()) && !RequestOperateUtil.isMasterUserId(operateEntity)) {
				for (OperateEntity tempOpEntity : userAllOperates) {
					if (tempOpEntity.getNodeId() == operateEntity.getNodeId() && operateEntity.getIsRemark() == tempOpEntity.getIsRemark() && RequestOperateUtil.isMasterUserId(tempOpEntity)) {
						operateEntity = tempOpEntity;
						break;
					}
				}
			}
		}
		// View nodes are added from all records, whether or not a current record was found.
		addAllViewRightNodeIds(userAllOperates);
		if (operateEntity != null) {
			// 操作权限
			this.userAuthorityData.setCanView(true);
			// 是否是代理人
			boolean isAgentOperate = OperateRemarkEnum.isAgentRemark(operateEntity.getIsRemark());
			this.userAuthorityData.setAgent(isAgentOperate);
			// For an agent record, the principal is taken first from the agent table, using the
			// first row's beAgentCid and user id. Failing that, it comes from extend rows, using
			// the assistant-in-turn type and the first row's leader id. With neither, the agent
			// flag is cleared.
			if (isAgentOperate) {
				List<OperateAgentEntity> agentEntity = operateAgentBaseDao.findBeAgentByAgentCid(operateEntity.getRequestId(), operateEntity.getUserId(), operateEntity.getId(),
						currentUser.getTenantKey());
				if (agentEntity != null && agentEntity.size() > 0) {
					this.userAuthorityData.setBeAgentCId(agentEntity.get(0).getBeAgentCid());
					this.userAuthorityData.setBeAgentUserId(agentEntity.get(0).getUserId());
				} else {
					List<OperateExtendEntity> operateExtendEntities =
							operateExtendDao.selectDataByOperateId(operateEntity.getRequestId(), Arrays.asList(operateEntity.getId()), currentUser.getTenantKey());
					if (!CollectionUtils.isEmpty(operateExtendEntities)) {
						this.userAuthorityData.setBeAgentCId(AgentAssistantType.ASSISTANT_IN_TURN.getType());
						this.userAuthorityData.setBeAgentUserId(operateExtendEntities.get(0).getLeaderId());
					} else {
						this.userAuthorityData.setAgent(false);
					}
				}
			}
			// 以下类型需查找对应的代理人明细
			boolean isBeAgentRecord = operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT
					|| operateEntity.getIsRemark() == OperateRemarkEnum.ANNOTATED_BE_AGENT && OperateRemarkEnum.isConsulReceiverRemark(operateEntity.getPreIsRemark())
					|| OperateRemarkEnum.isNodeOperatorRemark(operateEntity.getIsRemark())
					|| OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER == operateEntity.getIsRemark()
					|| OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER == operateEntity.getIsRemark();
			// OPERATED_BE_AGENT, node-operator remarks and the two designated-intervener remarks
			// all qualify. ANNOTATED_BE_AGENT qualifies only when isConsulReceiverRemark accepts
			// preIsRemark, because && binds tighter than || in the expression above.
			if (isBeAgentRecord) {
				// Loads the agent records whose be-agent id is this record's id.
				List<OperateEntity> agentOperates = operateDao.findAgentOperatesByBeAgentCId(this.verifyAuthParam.getRequestId(), operateEntity.getId(), currentUser.getTenantKey());
				for (OperateEntity agentOperate : agentOperates) {
					if (agentOperate != null && OperateRemarkEnum.isBeAgentUserCanOperate(agentOperate.getIsRemark())) {
						// Only the first qualifying agent record rewrites the current record's
						// isRemark and sets the be-agent ids, because the flag is set straight
						// after; if the flag was already true on entry, none does. Every
						// qualifying record still adds its user id to beAgentUserIds.
						if (!this.userAuthorityData.isOpenFromTodoByAgenter()) {
							operateEntity.setIsRemark(OperateRemarkEnum.getBeAgentUserCanOperateRemark(agentOperate.getIsRemark()));
							// For an assistant-type agent the remark is forced to
							// OPERATED_BE_AGENT, overriding the mapped value set just above.
							if (agentOperate.getAssistantType() == AgentAssistantType.ASSISTANT.getType()) {
								operateEntity.setIsRemark(OperateRemarkEnum.OPERATED_BE_AGENT);
							}
							this.userAuthorityData.setBeAgentCId(agentOperate.getId());
							this.userAuthorityData.setBeAgentUserId(agentOperate.getUserId());
							this.userAuthorityData.setOpenFromTodoByAgenter(true);
						}
						this.userAuthorityData.getBeAgentUserIds().add(agentOperate.getUserId());
					}
				}
			}
			this.userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.OPERATOR);
			try {
				logger.info("VerifyOperatorAuthorityCmd load user current node requestId:{},nodeId:{},TenantKey:{}", operateEntity.getRequestId(), operateEntity.getNodeId(),
						currentUser.getTenantKey());
				// The node is built from the chosen record's workflow and node ids, so it reflects
				// any master-account swap made above.
				WfpNodeEntity userCurrentNode =
						this.requestCommonUtil.buildNodeBaseEntity(this.verifyAuthParam.getRequestCommonEntity(), operateEntity.getWorkflowId(), operateEntity.getNodeId(),
								operateEntity.getRequestId(), currentUser);
				// 当前用户的明细所在节点
				this.userAuthorityData.setUserCurrentNode(userCurrentNode);
			} catch (Exception e) {
				logger.error("VerifyOperatorAuthorityCmd load user current node error requestId:{},nodeId:{}", operateEntity.getRequestId(), operateEntity.getNodeId(), e);
				// This failure is rethrown as a load-base-data RequestFlowException, so execute
				// ends without returning the entity or setting the log end time.
				throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
			}
			// These fields come from the chosen record after any isRemark rewrite by the be-agent
			// loop, so isRemark here may differ from the value read from the database.
			this.userAuthorityData.setIsRemark(operateEntity.getIsRemark());
			this.userAuthorityData.setPreIsRemark(operateEntity.getPreIsRemark());
			this.userAuthorityData.setCurrentOperateId(operateEntity.getId());
			this.userAuthorityData.setCurrentOperate(operateEntity);
			this.userAuthorityData.setForkMark(operateEntity.getForkMark());
			this.userAuthorityData.setProcessing(operateEntity.isProcessing());
			// 将权限主体的流程id设置为当前操作明细流程id
			this.userAuthorityData.setWorkflowId(operateEntity.getWorkflowId());
		}
		// This line is reached with or without a current record; without one, this command leaves
		// canView unset.
		cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
		return userAuthorityData;
	}
	
	/**
	 * 获取所有有查看权限的节点id
	 */
	private void addAllViewRightNodeIds(List<OperateEntity> userAllOperates) {
		// Appends to the entity's existing list, one entry per distinct node id, and the first
		// record seen for a node supplies its isRemark. For example, records on nodes 5, 7, 5 add
		// entries for 5 and 7, with node 5 taking the first record's remark.
		List<RequestViewNodeEntity> allViewRightNodes = this.userAuthorityData.getAllViewRightNodes();
		List<Long> nodeIds = new ArrayList<>();
		for (OperateEntity operateEntity : userAllOperates) {
			long nodeId = operateEntity.getNodeId();
			if (!nodeIds.contains(nodeId)) {
				RequestViewNodeEntity viewNode = new RequestViewNodeEntity();
				viewNode.setNodeId(nodeId);
				viewNode.setAuthType(RequestViewAuthorityTypeEnum.OPERATOR);
				viewNode.setIsRemark(operateEntity.getIsRemark());
				allViewRightNodes.add(viewNode);
				nodeIds.add(nodeId);
			}
		}
	}
	
	/**
	 * get current operate
	 */
	private OperateEntity getCurrentOperate(List<OperateEntity> userAllOperates) {
		long userSpecifiedNodeId = this.verifyAuthParam.getUserSpecifiedNodeId();
		// A specified node id that is zero or negative, unless NodeUtil.isFree accepts it, means
		// no node was chosen, so the first record in the loaded order is used.
		if (!NodeUtil.isFree(userSpecifiedNodeId) && userSpecifiedNodeId <= 0) {
			return userAllOperates.get(0);
		}
		// Otherwise the first record on the specified node is returned. With no such record the
		// result is null, and the user gets no current record.
		for (OperateEntity operateEntity : userAllOperates) {
			if (operateEntity.getNodeId() == userSpecifiedNodeId) {
				return operateEntity;
			}
		}
		return null;
	}
}
