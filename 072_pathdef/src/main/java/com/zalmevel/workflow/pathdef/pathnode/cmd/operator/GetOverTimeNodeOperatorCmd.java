/*
 * Collects the operators of a node's timeout operator settings. execute loads the settings for the
 * node and group, and at every lookup it picks the free-node DAOs or the regular ones by
 * NodeUtil.isFree(nodeId). It attaches HRM sub-settings or a matrix with its rules according to
 * each setting's type. It then checks each setting's rule condition and trigger condition through
 * commandExecutor. Settings that pass both checks are resolved by NodeOperatorConfigBiz, and their
 * operator infos are appended to the returned list in setting order.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取超时节点的操作者列表
 */
public class GetOverTimeNodeOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
	/**
	 * workflowId is used only by the regular DAO lookup; the trigger check takes the workflow id
	 * from requestInfo instead.
	 */
	private long workflowId;
	private long nodeId;
	private long groupId;
	/**
	 * This class's own user, passed to every sub-command and used to pick the tenant key.
	 */
	private WeaUser user;
	/**
	 * execute dereferences commandExecutor and requestInfo, so they must be supplied through the
	 * full constructor.
	 */
	protected CommandExecutor commandExecutor;
	private RequestRuntimeDataEntity requestInfo;

	@Autowired
	private OperatorSetDao operatorSetDao;

	@Autowired
	private OperatorSetIsFreeDao operatorSetIsFreeDao;

	@Autowired
	HrmOperatorSetDao hrmOperatorSetDao;

	@Autowired
	HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;

	@Autowired
	OperatorMatrixDao operatorMatrixDao;

	@Autowired
	OperatorMatrixIsFreeDao operatorMatrixIsFreeDao;

	@Autowired
	OperatorMatrixRuleDao operatorMatrixRuleDao;

	@Autowired
	OperatorMatrixRuleIsFreeDao operatorMatrixRuleIsFreeDao;

	@Autowired
	WfpOperatorUtil wfpOperatorUtil;

	@Override
	public List<OperatorInfoEntity> execute(CommandContext commandContext) {
		String tenantKey = getTenantKey();
		List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
		//获取节点的超时操作者设置
			List<OperatorSetEntity> operatorSetList = NodeUtil.isFree(nodeId)
					? operatorSetIsFreeDao.getOverTimeOperatorSet(nodeId, groupId, tenantKey)
					: operatorSetDao.getOverTimeOperatorSet(workflowId, nodeId, groupId, tenantKey);

		//遍历
		if (operatorSetList != null && operatorSetList.size() > 0){
			for (OperatorSetEntity operatorSet : operatorSetList) {
				OperatorItemType operatorItemType = operatorSet.getType();
				// Settings without a type are skipped entirely, including their condition checks.
				if(operatorItemType == null){
					continue;
				}
				switch (operatorItemType) {
					case HRM_GENERAL_HRMRESOURCE:
					case HRM_GENERAL_SUBCOMPANY:
					case HRM_GENERAL_DEPARTMENT:
					case HRM_GENERAL_ROLE:
					case HRM_GENERAL_GROUP:
					case HRM_GENERAL_OUTTER:
					case HRM_GENERAL_JOB:
					case HRM_GENERAL_JOBPARTTIME:
					case HRM_GENERAL_JOBLEVEL:
						// The HRM types only need their sub-settings loaded here; types other than
						// these, matrix and related field get no extra data.
						List<HrmOperatorSetEntity> hrmSetList = NodeUtil.isFree(nodeId)
								? hrmOperatorSetIsFreeDao.getHrmOperatorSetIsFreeList(operatorSet.getId(), tenantKey)
								: hrmOperatorSetDao.getHrmOperatorSetList(operatorSet.getId(), tenantKey);
						operatorSet.setHrmSetList(hrmSetList);
						break;
					case MATRIX:
					case RELATE_FIELD:
						long groupDetailId = operatorSet.getId();
						OperatorMatrixEntity operatorMatrixEntity = NodeUtil.isFree(nodeId)
								? operatorMatrixIsFreeDao.getMatrixByGroupDetailId(groupDetailId, tenantKey)
								: operatorMatrixDao.getMatrixByGroupDetailId(groupDetailId, tenantKey);
						operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
						// When no matrix is found, its rules are queried with id -1.
						List<OperatorMatrixRuleEntity> operatorMatrixRuleList = NodeUtil.isFree(nodeId)
								? operatorMatrixRuleIsFreeDao.getMatrixRuleByMatrixId(operatorMatrixEntity == null ? -1 : operatorMatrixEntity
								.getId(), tenantKey)
								: operatorMatrixRuleDao.getMatrixRuleByMatrixId(operatorMatrixEntity == null ? -1 : operatorMatrixEntity
								.getId(), tenantKey);
						operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
						break;
					default:
						break;
				}
				//判断规则条件的map
				String conditionKey = operatorSet.getConditionKey();
				// Each setting gets a fresh empty map, shared by its condition check, trigger
				// check and operator resolution, so nothing carries over from earlier settings.
				Map<Long, List<WfFieldValueEntity>> requestContext = new HashMap<>();
				boolean result = (boolean) commandExecutor.execute(new VerifyRuleConditionCmd(
						conditionKey, requestContext, commandExecutor, user));


				if (result){
					//条件满足后 再校验操作者规则的触发条件
					Map<String, Object> resultMap = commandExecutor.execute(new VerifyOperatorRuleTriggerConditionCmd(operatorSet,
							requestContext, tenantKey,requestInfo.getRequestBaseInfo().getWorkflowId(),commandExecutor,user,null));

					// The trigger command's map must hold a boolean under "result", or unboxing
					// throws.
					boolean isOperatorRuleTrigger = (boolean) resultMap.get("result");

					// Only when both checks pass is the setting resolved; its operator infos, as
					// they stand after resolution, are appended.
					if (isOperatorRuleTrigger){
						//查询 根据操作人id获取返回操作人的信息
						NodeOperatorConfigBiz.getInstance().setIsCreate(false).setShowName(false).getOperatorEntity(operatorSet,requestInfo, user, requestContext, new HashMap<>());

						//收集解析出的操作人
						operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
					}

				}

			}

		}

		return operatorInfoEntityList;
	}

	public GetOverTimeNodeOperatorCmd() {
	}

	public GetOverTimeNodeOperatorCmd(long workflowId, long nodeId, long groupId, RequestRuntimeDataEntity requestInfo ,CommandExecutor commandExecutor,WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.groupId = groupId;
		this.requestInfo = requestInfo;
		this.commandExecutor = commandExecutor;
		this.user = user;
	}


	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Uses the tenant of the user given to the command, and the current context's tenant when no
	 * user was given.
	 */
	private String getTenantKey() {
		if (user != null) {
			return user.getTenantKey();
		}else {
			return TenantUtil.getCurrentTenantKey();
		}
	}


}
