/*
 * Builds one display string for each configured operator set, for the overtime setting of a node
 * or for a limited-time source type. execute picks one of two DAO queries, depending on whether a
 * source type was supplied. Each row is then turned into a localized type label followed by
 * parenthesized details, and the label's type decides which details are used. getHrmOperatorsInfo
 * adds the person, department, role, group and job names for the personnel types. Both methods
 * check records against one tenant key. That key comes from the user if one is set, otherwise from
 * the current tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpBusinessFormUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMatrixOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetOverTimeOperatorShowNameCmd extends AbstractCommonCommand<List<String>> {

	// 流程id
	private long workflowId;
	// 节点id
	private long nodeId;
	/**
	 * Operator group id. Both queries in execute filter by it.
	 */
	private long groupId;
	/**
	 * When non-null, execute runs the limited-time query by this type's code, and nodeId is not
	 * used.
	 */
	private OperatorSourceType operatorSourceType;// 查询时效节点类型
	/**
	 * Supplies the tenant key through getTenantKey and is passed to the name lookups for business
	 * forms and matrices. May be null, in which case the current tenant is used.
	 */
	private WeaUser user;

	@Autowired
	private OperatorSetDao operatorSetDao;
	@Autowired
	HrmOperatorSetDao hrmOperatorSetDao;
	// 查询矩阵信息dao
	@Autowired
	OperatorMatrixDao operatorMatrixDao;
	@Autowired
	OperatorMatrixRuleDao operatorMatrixRuleDao;
	@Autowired
	OperatorPubGroupDao operatorPubGroupDao;
	@Autowired
	private WfpOperatorUtil wfpOperatorUtil;
	@Autowired
	private WfpBusinessFormUtil wfpBusinessFormUtil;
	@Autowired
	private WfpMatrixOperatorUtil wfpMatrixOperatorUtil;

	@Override
	public List<String> execute(CommandContext commandContext) {
		String tenantKey = this.getTenantKey();
		List<String> operatorInfoShowName = new ArrayList<String>();
		List<OperatorSetEntity> operatorSetList = new ArrayList<OperatorSetEntity>();
		// The two constructors set up these two branches. The one with nodeId leaves
		// operatorSourceType null, so the overtime query by node runs. The one with a source type
		// leaves nodeId at 0.
		if (operatorSourceType != null) {
			// 查询操作者的组
			operatorSetList = operatorSetDao.getLimtedTimeOperatorSet(this.workflowId, this.groupId, operatorSourceType.getType(), tenantKey);
		}else{
			// 查询操作者的组
			operatorSetList = operatorSetDao.getOverTimeOperatorSet(this.workflowId, this.nodeId, this.groupId, tenantKey);
		}
		// An empty or null result returns an empty list, never null.
		if (operatorSetList != null && !operatorSetList.isEmpty()) {
			for (OperatorSetEntity operatorSet : operatorSetList) {
				StringBuffer operatorSetSb = new StringBuffer();
				OperatorItemType operatorItemType = operatorSet.getType();
				// Rows with no type produce no entry, so the result can be shorter than the query
				// result.
				if(operatorItemType == null)
					continue;
				// Every entry starts with the type's label. The switch below only appends
				// parenthesized suffixes, so a type with no details still shows its bare label.
				operatorSetSb.append(SystemEnv.getHtmlLabelName(operatorItemType.getLabelId(), operatorItemType.getDesc()));
				
				switch(operatorItemType) {
				
				case HRM_GENERAL_HRMRESOURCE:
				case HRM_GENERAL_DEPARTMENT:
				case HRM_GENERAL_ROLE:
				case HRM_GENERAL_GROUP:
				case HRM_GENERAL_OUTTER:
				case HRM_GENERAL_JOB:
				case HRM_GENERAL_JOBPARTTIME:
				case HRM_GENERAL_JOBLEVEL:
					//查询操作者人力集合
					this.getHrmOperatorsInfo(operatorSet, operatorSetSb);
					break;
				case MATRIX:
				case RELATE_FIELD:
					//查询当前相关操作者信息
					long groupDetailId = operatorSet.getId();
					// The matrix link is looked up by this set's own id, not by its objectId.
					OperatorMatrixEntity operatorMatrixEntity = operatorMatrixDao.getMatrixByGroupDetailId(groupDetailId, tenantKey);
					if(operatorMatrixEntity != null){
						String cTenantKey = DataTransUtil.null2String(operatorMatrixEntity.getTenantKey());
						// Records from another tenant are skipped silently. The entry then keeps
						// only its label.
						if(tenantKey.equalsIgnoreCase(cTenantKey)){
							long sourceId = operatorMatrixEntity.getSourceId();
							long targetId = operatorMatrixEntity.getTargetId();
							// 矩阵取矩阵字段名称，否则取业务表单字段名称
							String fieldName = operatorSet.getType() == OperatorItemType.MATRIX ? wfpMatrixOperatorUtil.getFieldNameByTargetId(targetId, user, sourceId, operatorSet.getTenantKey()) : wfpBusinessFormUtil.getBusinessFieldName(targetId, user);
							String formName = operatorSet.getType() == OperatorItemType.MATRIX ? wfpMatrixOperatorUtil.getMatrixNameBySourceId(sourceId, operatorSet.getTenantKey()) : wfpBusinessFormUtil.getBusinessFormName(sourceId, user);
							// The result looks like "Label(formName)(fieldName)", with the form or
							// matrix name first.
							operatorSetSb.append("(");
							operatorSetSb.append(formName);
							operatorSetSb.append(")");
							operatorSetSb.append("(");
							operatorSetSb.append(fieldName);
							operatorSetSb.append(")");
						}
					}
					break;
				case HRM_GENERAL_PUBLIC_GROUP:
					// For a public group, objectId is the group id. Its name is appended only when
					// it belongs to the same tenant.
					OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(operatorSet.getObjectId(),tenantKey);
					if(operatorRuleEntity != null){
						String cTenantKey = DataTransUtil.null2String(operatorRuleEntity.getTenantKey());
						if(tenantKey.equalsIgnoreCase(cTenantKey)){
							operatorSetSb.append("(");
							operatorSetSb.append(operatorRuleEntity.getName());
							operatorSetSb.append(")");
						}
					}
					break;
				case NODE_CURRENT_OPERATOR:
					// For the current node operator, the suffix is the localized object-level
					// label, if one is set.
					OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
					if(operatorObjLevelType != null){
						operatorSetSb.append("(");
						operatorSetSb.append(SystemEnv.getHtmlLabelName(operatorObjLevelType.getLabelId(),operatorObjLevelType.getDesc()));
						operatorSetSb.append(")");
					}					
					break;
				default:
					// Every other type falls back to the include-type label. With no include type,
					// the entry is just the type label.
					OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
					if(operatorIncludeType != null){
						operatorSetSb.append("(");
						operatorSetSb.append(SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(), operatorIncludeType.getDesc()));
						operatorSetSb.append(")");
					}
					break;
				}
				
				operatorInfoShowName.add(operatorSetSb.toString());
			}
		}
		return operatorInfoShowName;
	}

	/**
	 * 查询操作者人力集合
	 */
	private void getHrmOperatorsInfo(OperatorSetEntity operatorSet, StringBuffer operatorSetSb) {
		String tenantKey = this.getTenantKey();
		List<HrmOperatorSetEntity> hrmSetList = hrmOperatorSetDao.getHrmOperatorSetList(operatorSet.getId(), tenantKey);
		if(hrmSetList == null || hrmSetList.isEmpty())
			return;
		List<String> hrmOperators = new ArrayList<String>();
		List<String> hrmOperatorsCN = new ArrayList<String>();
		// The services are fetched once here and reused for every row.
		UserService userService = OrgConfig.getUserService();
		DepartMentService departMentService = OrgConfig.getDepService();
		RoleService roleService = OrgConfig.getRoleService();
		JobService jobService = OrgConfig.getJobService();
		GroupService groupService = OrgConfig.getGroupService();
		for(HrmOperatorSetEntity hrmOperatorSetEntity:hrmSetList){
			OperatorItemType operatorItemType = hrmOperatorSetEntity.getType();
			hrmOperators.add(DataTransUtil.null2String(hrmOperatorSetEntity.getObjId()));
			String userTenantKey = "";
			//个人、多自由选
			switch(operatorItemType) {
			case HRM_GENERAL_HRMRESOURCE: //个人
			case FREE_CHOSE:
				WeaUser weaUser = userService.getUserById(hrmOperatorSetEntity.getObjId());
				// A missing user gives an empty tenant key. That key fails the equality check
				// below, unless the current tenant key is itself empty.
				userTenantKey = weaUser == null ? "" : DataTransUtil.null2String(weaUser.getTenantKey());
				if(tenantKey.equalsIgnoreCase(userTenantKey)){
					hrmOperatorsCN.add(DataTransUtil.null2String(weaUser == null ? "" : weaUser.getUserName()));
				}
				break;
			case HRM_GENERAL_DEPARTMENT: //部门
				WeaDepartMent weaDepartMent = departMentService.getDepartMentById(hrmOperatorSetEntity.getObjId());
				userTenantKey = weaDepartMent == null ? "" : DataTransUtil.null2String(weaDepartMent.getTenantKey());
				if(tenantKey.equalsIgnoreCase(userTenantKey)){
					hrmOperatorsCN.add(DataTransUtil.null2String(weaDepartMent == null ? "" : weaDepartMent.getDepartMentName()));
				}
				break;
			case HRM_GENERAL_ROLE: //角色
				// Only the role lookup is given the tenant key. The other lookups are by id alone,
				// so each depends on the tenant check that follows.
				WeaRole weaRole = roleService.getRoleById(hrmOperatorSetEntity.getObjId(), this.getTenantKey());
				userTenantKey = weaRole == null ? "" : DataTransUtil.null2String(weaRole.getTenantKey());
				if(tenantKey.equalsIgnoreCase(userTenantKey)){
					hrmOperatorsCN.add(DataTransUtil.null2String(weaRole == null ? "" : weaRole.getRoleName()));
				}
				break;
			case HRM_GENERAL_GROUP: //组
				WeaGroup weaGroup = groupService.getGroupByGroupId(hrmOperatorSetEntity.getObjId());
				userTenantKey = weaGroup == null ? "" : DataTransUtil.null2String(weaGroup.getTenantKey());
				if(tenantKey.equalsIgnoreCase(userTenantKey)){
					hrmOperatorsCN.add(DataTransUtil.null2String(weaGroup == null ? "" : weaGroup.getGroupName()));
				}
				break;
			case HRM_GENERAL_JOB: //岗位
			// A part-time job and a regular job are both resolved through the same job lookup.
			case HRM_GENERAL_JOBPARTTIME:
				WeaJob weaJob = jobService.getJobById(hrmOperatorSetEntity.getObjId());
				userTenantKey = weaJob == null ? "" : DataTransUtil.null2String(weaJob.getTenantKey());
				if(tenantKey.equalsIgnoreCase(userTenantKey)){
					hrmOperatorsCN.add(DataTransUtil.null2String(weaJob == null ? "" : weaJob.getJobName()));
				}
				break;
			}
		}
		if(hrmOperatorsCN != null && !hrmOperatorsCN.isEmpty()) {
			operatorSetSb.append("(");
			operatorSetSb.append(StringUtils.join(hrmOperatorsCN, ","));
			operatorSetSb.append(")");
		}
	}

	public GetOverTimeOperatorShowNameCmd() {
		super();
	}

	public GetOverTimeOperatorShowNameCmd(long workflowId, long nodeId, long groupId, WeaUser user) {
		super();
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.groupId = groupId;
		this.user = user;
	}

	public GetOverTimeOperatorShowNameCmd(long workflowId, long groupId, OperatorSourceType operatorSourceType, WeaUser user) {
		super();
		this.workflowId = workflowId;
		this.groupId = groupId;
		this.operatorSourceType = operatorSourceType;
		this.user = user;
	}

    /**
     * No business log context is provided for this read-only command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
    
    
    /**
     * The user's tenant takes priority. The ambient tenant is used only when no user was given.
     */
    private String getTenantKey(){
        if(user != null){
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
    
}
