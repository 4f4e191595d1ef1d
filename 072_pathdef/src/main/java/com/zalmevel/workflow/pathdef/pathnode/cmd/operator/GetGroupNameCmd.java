/*
 * Returns a display name for an operator group and, when the stored name is blank, derives one
 * from the group's first operator set and writes it back. The node id is first replaced by
 * getPubOperatorNodeId, and NodeUtil.isFree on that id then selects the free or regular DAO for
 * the group, node, operator set and update. When isCreate is not given it is inferred as true only
 * for a START node. A stored name wins, overridden by a non-empty multi-language value; a derived
 * name starts from the item type's label and gets a field, manager-cycle, creator or belong
 * qualifier. The creator type on a create node yields an empty string and nothing is written.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.nodeoperator.item.CreateGeneralItem;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the group name string.
 */
public class GetGroupNameCmd extends AbstractCommonCommand<String>  {
	Logger logger = LoggerFactory.getLogger(GetGroupNameCmd.class);
	
	private long nodeId;
	private long groupId;
	private WeaUser user;
	/**
	 * Null means "infer from the node type" in execute.
	 */
	private Boolean isCreate;
	
	@Autowired
	private OperatorGroupDao groupDao;
	@Autowired
	private OperatorGroupIsFreeDao operatorGroupIsFreeDao;
	@Autowired 
	private OperatorSetDao operatorSetDao;
	@Autowired
	private OperatorSetIsFreeDao operatorSetIsFreeDao;
	@Autowired
	private NodeBaseDao nodeBaseDao;
	@Autowired
	private FreeNodeBaseDao freeNodeBaseDao;
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;
	@Autowired
	private WfpOperatorUtil wfpOperatorUtil;
	
	/**
	 * Leaves isCreate null so execute infers it.
	 */
	public GetGroupNameCmd(long nodeId,long groupId, WeaUser user) {
		this.nodeId = nodeId;
		this.groupId = groupId;
		this.user = user;
	}
	
	public GetGroupNameCmd(long nodeId,long groupId, Boolean isCreate, WeaUser user) {
		this.nodeId = nodeId;
		this.groupId = groupId;
		this.user = user;
		this.isCreate = isCreate;
	}
	
	public String execute(CommandContext commandContext) {
		logger.info("=============================GetGroupNameCmd=================="+ nodeId);
		// Reassigns the field, so the free check and node lookups below all use the mapped id.
		nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId,user);
		long start = System.currentTimeMillis();
		String tenantKey = getTenantKey();
		boolean isFree = NodeUtil.isFree(nodeId);
		// Default label, returned as is when no group entity is found.
		String groupName = SystemEnv.getHtmlLabelName(65297L, "操作组");
		OperatorGroupEntity operatorGroupEntity = isFree ? operatorGroupIsFreeDao.getOperatorGroupIsFreeByGroupId(groupId,tenantKey)
													 : groupDao.getOperatorGroupById(groupId,tenantKey);
		
		// A missing node entity counts as not a create node.
		if(isCreate == null) {
			WfpNodeBaseEntity nodeBaseEntity = isFree ? freeNodeBaseDao.getNodeBaseInfoById(nodeId,tenantKey)
													 : nodeBaseDao.getNodeBaseInfoById(nodeId,tenantKey,user.getLanguageId());
			if(nodeBaseEntity != null && nodeBaseEntity.getNodeType() == WfpNodeType.START) {
				isCreate = true;
			}else {
				isCreate = false;
			}
		}
		long start01 = System.currentTimeMillis();
		logger.info("生成操作组名称耗时01："+(start01-start));
		// With no group entity the default label is returned and nothing is updated.
		if(operatorGroupEntity != null) {
			String groupNameSel = DataTransUtil.null2String(operatorGroupEntity.getGroupName());
			Map<Long, WfpMultiLangSetEntity> groupNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(Collections.singletonList(operatorGroupEntity.getId()), WfpMultiLangTableFieldConfEnum.wfp_node_groupname, user);
			
			// A non-blank stored name is returned without any update; only a non-empty
			// multi-language value for groupId replaces it.
			if(!"".equals(groupNameSel)) {
				groupName = groupNameSel;
				if(groupNameMultiLangMap.containsKey(groupId)){
					WfpMultiLangSetEntity nodeNameMultialng = groupNameMultiLangMap.get(groupId);
					if (!StringUtils.isEmpty(nodeNameMultialng.getFieldvalue())) {
						groupName = nodeNameMultialng.getFieldvalue();
					}
				}
			}else {
				// Blank stored name: derive a name from the first operator set of the group.
				OperatorSetEntity operatorSetEntity = (isFree) ? operatorSetIsFreeDao.getFirstOperatorSetEntityByGroupId(groupId,tenantKey)
						: operatorSetDao.getFirstOperatorSetEntityByGroupId(groupId,tenantKey);
				long start02 = System.currentTimeMillis();
				logger.info("生成操作组名称耗时02："+(start02-start01));
				if(operatorSetEntity != null) {
					OperatorItemType operatorItemType = operatorSetEntity.getType();
					
					// A creator set on a create node has no displayable name here, so an empty
					// string is returned before any update.
					if(isCreate && operatorItemType == OperatorItemType.HRM_GENERAL_CREATER) {
						return "";
					}
						
						
					if(operatorItemType != null) {
						groupName = SystemEnv.getHtmlLabelName(operatorItemType.getLabelId(), operatorItemType.getDesc());
						// Field types wrap the item label, e.g. item label "X" gives "<field
						// label>(X)".
						if(operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()) {
							StringBuffer groupType = new StringBuffer();
							groupType.append(SystemEnv.getHtmlLabelName(OperatorBigType.FIELD.getLabelId(), OperatorBigType.FIELD.getDesc()));
							groupType.append("(");
							groupType.append(groupName);
							groupType.append(")");
							groupName = groupType.toString();
						}else if(operatorItemType.getBigType() == OperatorBigType.MANAGER_CYCLE.getBigType()) {
							groupName = SystemEnv.getHtmlLabelName(OperatorBigType.MANAGER_CYCLE.getLabelId(), OperatorBigType.MANAGER_CYCLE.getDesc());
						}else if(operatorItemType == OperatorItemType.HRM_GENERAL_CREATER && operatorSetEntity.getIncludeType() != OperatorIncludeType.OPERATOR) {
							StringBuffer itemName = new StringBuffer();
							if(operatorSetEntity.getIncludeType() == OperatorIncludeType.OPERATOR_MANAGER) {
								CreateGeneralItem generalItem = new CreateGeneralItem();
								generalItem.fullOperatorShowInfo(operatorSetEntity);
								itemName.append(operatorSetEntity.getObjectName());
							}else {
								itemName.append(operatorSetEntity.getIncludeType() != null ? 
										SystemEnv.getHtmlLabelName(operatorSetEntity.getIncludeType().getLabelId(), operatorSetEntity.getIncludeType().getDesc()):"");
							}
							StringBuffer groupType = new StringBuffer();
							groupType.append(groupName);
							if(!"".equals(itemName.toString())) {
								groupType.append("(");
								groupType.append(itemName);
								groupType.append(")");
							}
							groupName = groupType.toString();
						}else {
							// Returns "" when isCreate is false, in which case the plain item
							// label is kept.
							String createNoGroupName = getCreateNodeGroupName(operatorSetEntity, operatorItemType, groupName,tenantKey,isCreate);
							if(!"".equals(createNoGroupName)) {
								groupName = createNoGroupName;
							}
						}
					} 
				}
				long start03 = System.currentTimeMillis();
				logger.info("生成操作组名称耗时03："+(start03-start01));
				// Persists the derived name; the free variant also stores the current time.
				if(!"".equals(groupName)) {
					if(isFree) {
						operatorGroupIsFreeDao.updateOperatorGroupName(groupId,groupName,LocalDateTime.now(),tenantKey);
					}else {
						groupDao.updateOperatorGroupName(groupId,groupName,tenantKey);
					}
				}
				long start04 = System.currentTimeMillis();
				logger.info("生成操作组名称耗时04："+(start04-start03));
			}
		}
		
		return groupName;
	}
	
	/**
	 * Returns an empty string unless isCreate; otherwise returns groupName, and for seven
	 * organization types adds a suffix: isBelong 1 adds the "belongs" label, 2 the "does not
	 * belong" label, any other value nothing. Example: a department set with isBelong 2 gives
	 * "<department label>(<does not belong label>)".
	 */
	public String getCreateNodeGroupName(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, String groupName,String tenantKey,boolean isCreate) {
		StringBuffer groupTypeSb = new StringBuffer();
		if(isCreate) {
			//通用创建节点操作者设置，后面增加（属于/不属于）
			groupTypeSb.append(groupName);
			switch(operatorItemType) {
				case HRM_GENERAL_DEPARTMENT:
				case HRM_GENERAL_SUBCOMPANY:
				case HRM_GENERAL_ROLE:
				case HRM_GENERAL_JOB:
				case HRM_GENERAL_JOBPARTTIME:
				case HRM_GENERAL_JOBLEVEL:
				case HRM_GENERAL_GROUP:
					if(operatorSet.getIsBelong() == 1) {
						groupTypeSb.append("(").append(SystemEnv.getHtmlLabelName(58772L, "属于")).append(")");
					}else if(operatorSet.getIsBelong() == 2) {
						groupTypeSb.append("(").append(SystemEnv.getHtmlLabelName(58773L, "不属于")).append(")");
					}
					break;
				default:
					break;
			}
		}
		return groupTypeSb.toString();
	}

	/**
	 * Returns no business log context for this command.
	 */
	@Override
	public BizLogContext getLogContext() {
		return null;
	}
	
	//获取租户key
	private String getTenantKey(){
		// Falls back to the current tenant when the command was built without a user.
		String tenantKey = null;
		if(null!=user) {
			tenantKey = user.getTenantKey();
		}else {
			tenantKey = TenantUtil.getCurrentTenantKey();
		}
		return tenantKey;
	}

}
