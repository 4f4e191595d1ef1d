/*
 * Collects the operator settings used for a node's over-time handling, or, when a source type is
 * supplied, the workflow-level set returned by getLimtedTimeOperatorSet, and returns them in an
 * OperatorSetTotalEntity. The two constructors pick the mode: a null operatorSourceType means node
 * mode, where each query goes to the free-node DAOs or the regular DAOs depending on
 * NodeUtil.isFree(nodeId). Source-type mode always uses the regular DAOs. execute resolves the
 * tenant key first, loads the node info in node mode only, then enriches each setting by its item
 * type with HRM details, a public group condition key, or a matrix with its rules. Last,
 * getWfFieldValueEntityMap runs converter commands that rewrite stored ids into field context ids.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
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
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetOverTimeOperatorSetCmd extends AbstractCommonCommand<OperatorSetTotalEntity> {
	
	/**
	 * Forwarded to the converter commands in source-type mode, alongside groupId for the DAO
	 * queries.
	 */
	private long workflowId;
	/**
	 * Left at 0 by the source-type constructor; read only in node mode.
	 */
	private long nodeId;
	private long groupId;
	/**
	 * Null selects node mode; otherwise its getType() code filters the workflow-level query.
	 */
	private OperatorSourceType operatorSourceType;
	/**
	 * May be replaced by getTenantKey when it is null or has no user id.
	 */
	private WeaUser user;
	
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
	private NodeBaseDao nodeBaseDao;
	@Autowired
	private FreeNodeBaseDao freeNodeBaseDao;
	@Autowired
	private WfpContextUtil wfpContextUtil;
	@Autowired
	private WfpRelateFormUtil wfpRelateFormUtil;
	@Autowired
	private OperatorPubGroupDao operatorPubGroupDao;
	@Autowired
	private WfpOperatorUtil wfpOperatorUtil;

	@Override
	public OperatorSetTotalEntity execute(CommandContext commandContext) {
		// Must run before anything reads user, because it can swap in the current user whose
		// language id is read below.
		String tenantKey = this.getTenantKey();
		OperatorSetTotalEntity operatorSetTotalEntity = new OperatorSetTotalEntity();
		// 查询节点信息
		WfpNodeBaseEntity wfpNodeBaseEntity = null;
		// Node info is fetched only in node mode; in source-type mode it stays null and is passed
		// on as null to every converter command.
		if(this.operatorSourceType == null) {
			// Free nodes are read without a language id; regular nodes use the user's language.
			wfpNodeBaseEntity = NodeUtil.isFree(this.nodeId) ? freeNodeBaseDao.getNodeBaseInfoById(this.nodeId, tenantKey) : nodeBaseDao.getNodeBaseInfoById(this.nodeId, tenantKey, this.user.getLanguageId());
		}
		
		List<OperatorSetEntity> operatorSetList = new ArrayList<>();
		if(operatorSourceType != null) {
			operatorSetList = operatorSetDao.getLimtedTimeOperatorSet(workflowId, groupId, operatorSourceType.getType(), tenantKey);
		} else {
			operatorSetList = NodeUtil.isFree(this.nodeId) ? operatorSetIsFreeDao.getOverTimeOperatorSet(this.nodeId, this.groupId, tenantKey) : operatorSetDao.getOverTimeOperatorSet(this.workflowId,this.nodeId,this.groupId,tenantKey);
		}
		
		// A null or empty list skips enrichment and is returned as is inside the wrapper.
		if (operatorSetList != null && operatorSetList.size() > 0) {
			//遍历 并取hrmList
			for (OperatorSetEntity operatorSet : operatorSetList) {
				OperatorItemType operatorItemType = operatorSet.getType();
				// Settings without a type are skipped entirely, including the field conversion,
				// which would otherwise call getBigType() on null.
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
					// For all HRM item types the detail rows are keyed by the setting's own id.
					List<HrmOperatorSetEntity> hrmSetList = new ArrayList<>();
					if(operatorSourceType != null) {
						hrmSetList = hrmOperatorSetDao.getHrmOperatorSetList(operatorSet.getId(), tenantKey);
					} else {
						hrmSetList = NodeUtil.isFree(this.nodeId) ? hrmOperatorSetIsFreeDao.getHrmOperatorSetIsFreeList(operatorSet.getId(), tenantKey) : hrmOperatorSetDao.getHrmOperatorSetList(operatorSet.getId(), tenantKey);
					}
					
					operatorSet.setHrmSetList(hrmSetList);
					break;
				case HRM_GENERAL_PUBLIC_GROUP:
					// 公共组处理其中的动态数据
					long pubGroupId = operatorSet.getObjectId();
					if (pubGroupId > 0) {
						OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(pubGroupId, tenantKey);
						if (operatorRuleEntity != null) {
							long operatorConditionId = operatorRuleEntity.getConditionKey();
							if (operatorConditionId > 0) {
								operatorSet.setPubConditionKey(operatorConditionId);
							}
						}
					}
					break;
				case RELATE_FIELD:
				case MATRIX:
					// The setting's id serves as the group detail id for the matrix lookup.
					long groupDetailId = operatorSet.getId();
					if(operatorSourceType != null) {
						OperatorMatrixEntity operatorMatrixEntity = operatorMatrixDao.getMatrixByGroupDetailId(groupDetailId, tenantKey);
						operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
						// When no matrix is found, -1 is passed as the matrix id, so the rule
						// query still runs without dereferencing null.
						List<OperatorMatrixRuleEntity> operatorMatrixRuleList = operatorMatrixRuleDao.getMatrixRuleByMatrixId(operatorMatrixEntity == null ? -1 : operatorMatrixEntity.getId(), tenantKey);
						operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
					} else {
						// Free-node choice is made separately for the matrix and for its rules,
						// both on the same nodeId.
						OperatorMatrixEntity operatorMatrixEntity = NodeUtil.isFree(this.nodeId) ? operatorMatrixIsFreeDao.getMatrixByGroupDetailId(groupDetailId, tenantKey) : operatorMatrixDao.getMatrixByGroupDetailId(groupDetailId, tenantKey);
						operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
						List<OperatorMatrixRuleEntity> operatorMatrixRuleList = NodeUtil.isFree(this.nodeId) ? operatorMatrixRuleIsFreeDao.getMatrixRuleByMatrixId(operatorMatrixEntity == null ? -1 : operatorMatrixEntity.getId(), tenantKey) : operatorMatrixRuleDao.getMatrixRuleByMatrixId(operatorMatrixEntity == null ? -1 : operatorMatrixEntity.getId(), tenantKey);
						operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
					}
					
					break;
				default:
					break;
				}
				// 获取字段源
				getWfFieldValueEntityMap(operatorSet, tenantKey, wfpNodeBaseEntity);
				
			}
		}
		operatorSetTotalEntity.setOperatorSetList(operatorSetList);
		return operatorSetTotalEntity;
	}
	
	/**
	 * Mutates operatorSet in place through three independent checks on its item type: FIELD big
	 * type, public group, and relate field or matrix. Each branch runs a converter command through
	 * CommandExecutorUtil, choosing the workflowId form in source-type mode and the nodeId form in
	 * node mode, and stores the command's result back on the setting.
	 */
	public void getWfFieldValueEntityMap(OperatorSetEntity operatorSet,String tenantKey, WfpNodeBaseEntity wfpNodeBaseEntity){
		OperatorItemType operatorItemType = operatorSet.getType();
		//字段类型：将objectId转换为字段上下文id
		if(operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()){
			if(operatorSourceType != null) {
				// The command's result is unboxed to long and replaces objectId, so after this
				// call objectId no longer holds the original stored id but the converted context
				// id.
				long contextId = (long) CommandExecutorUtil.execute(new GetWfFieldContextConvertorCmd(workflowId, operatorSet, user, wfpNodeBaseEntity, false));
				operatorSet.setObjectId(contextId);
			} else {
				long contextId = (long) CommandExecutorUtil.execute(new GetWfFieldContextConvertorCmd(nodeId, operatorSet, user, wfpNodeBaseEntity));
				operatorSet.setObjectId(contextId);
			}
		}
		//公共组"数据部分的字段及表单字段"处理
		if (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
			// 公共组处理其中的动态数据
			if(operatorSourceType != null) {
				// The source-type form of this converter is built without the node info, unlike
				// the node-mode form below.
				List<OperatorSetEntity> pubGroupOperatorSetList = CommandExecutorUtil.execute(new GetPubGroupFieldContextConvertorCmd(workflowId, operatorSet, user));
				operatorSet.setPubGroupOperatorSetList(pubGroupOperatorSetList);
				// Produces one map per rule, from Long to Long, stored as the rule context id
				// list.
				List<Map<Long, Long>> pubGroupRuleFieldContextIdList = CommandExecutorUtil.execute(new GetPubGroupRuleContextConvertorCmd(workflowId, operatorSet, user, wfpNodeBaseEntity));
				operatorSet.setPubGroupRuleContextIdList(pubGroupRuleFieldContextIdList);
			} else {
				List<OperatorSetEntity> pubGroupOperatorSetList = CommandExecutorUtil.execute(new GetPubGroupFieldContextConvertorCmd(nodeId, operatorSet, user, wfpNodeBaseEntity));
				operatorSet.setPubGroupOperatorSetList(pubGroupOperatorSetList);
				List<Map<Long, Long>> pubGroupRuleFieldContextIdList = CommandExecutorUtil.execute(new GetPubGroupRuleContextConvertorCmd(nodeId, operatorSet, user, wfpNodeBaseEntity));
				operatorSet.setPubGroupRuleContextIdList(pubGroupRuleFieldContextIdList);
			}
		}
		
		if (operatorItemType == OperatorItemType.RELATE_FIELD || operatorItemType == OperatorItemType.MATRIX) {
			List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = operatorSet.getOperatorMatrixRuleList();
			// Conversion happens only when rules were loaded; a null or empty rule list is left
			// unchanged.
			if (operatorMatrixRuleEntityList != null && operatorMatrixRuleEntityList.size() > 0) {
				if(operatorSourceType != null) {
					// The converter's output replaces the loaded rule list rather than updating it
					// entry by entry.
					List<OperatorMatrixRuleEntity> operatorMatrixRuleList = CommandExecutorUtil.execute(new GetRelateFieldContextConvertorCmd(operatorMatrixRuleEntityList, workflowId, user, wfpNodeBaseEntity));
					operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
				} else {
					List<OperatorMatrixRuleEntity> operatorMatrixRuleList = CommandExecutorUtil.execute(new GetRelateFieldContextConvertorCmd(operatorMatrixRuleEntityList, nodeId, user, wfpNodeBaseEntity));
					operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
				}
			}
			
		}
	}

	/**
	 * Node mode: operatorSourceType stays null, so every query can branch on whether nodeId is a
	 * free node.
	 */
	public GetOverTimeOperatorSetCmd(long workflowId, long nodeId, long groupId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.groupId = groupId;
		this.user = user;
	}
	
	/**
	 * Source-type mode: nodeId stays 0. If a null source type is passed here, execute falls back
	 * to node mode with nodeId 0.
	 */
	public GetOverTimeOperatorSetCmd(long workflowId, long groupId, OperatorSourceType operatorSourceType, WeaUser user) {
		this.workflowId = workflowId;
		this.groupId = groupId;
		this.operatorSourceType = operatorSourceType;
		this.user = user;
	}
	
	@Override
	public BizLogContext getLogContext() {
		// Returns null, so no business log context is provided for this command.
		return null;
	}
	
    /**
     * Ensures user has a user id by swapping in OrgUtil's current user, then takes the tenant key
     * from that user. Only when no user can be found does it fall back to TenantUtil's current
     * tenant key.
     */
    private String getTenantKey(){
    	if(this.user == null || this.user != null && this.user.getUserId() == null){
    		this.user = OrgUtil.getCurrentUser();
    	}
        if(this.user != null) {
            return this.user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}
