/*
 * Resolves the organization id that serves as the countersign dimension, choosing between the
 * department and company ids in orgInfoMap according to conterSignType. The department and company
 * types read the map directly. The two "first" types ask hrmCommonDepartmentService for the chain
 * of superior organizations and pick the topmost one. execute returns null when neither id is
 * positive, when the type is unsupported, or when no top organization is found.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionDimensionEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 描述: 获取会签维度
 */
public class GetDimensionIdCmd extends AbstractCommand<Long> {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * 会签维度类型
	 */
	private int conterSignType;
	private Map<String,Long> orgInfoMap;
	@Autowired
	private HrmCommonDepartmentService hrmCommonDepartmentService;

	/**
	 * @param conterSignType 会签维度类型
	 * @param orgInfoMap 组织信息
	 * @param user
	 */
	public GetDimensionIdCmd(int conterSignType,Map<String,Long> orgInfoMap,WeaUser user) {
		this.conterSignType = conterSignType;
		this.orgInfoMap = orgInfoMap;
		this.user = user;
	}


	/* （非 Javadoc）
	 * @see AbstractCommand#execute(CommandContext)
	 */
	@Override
	public Long execute(CommandContext commandContext) {
		Long dimensionId = null;
		// Only ids greater than zero are treated as present in every branch below.
		long companyId = DataTransUtil.getLongValue(orgInfoMap.get("companyId"));
		long departmentId = DataTransUtil.getLongValue(orgInfoMap.get("departmentId"));
		if (companyId <= 0 && departmentId <= 0 ) {
			logger.error("getDimensionId(), 获取当前人信息失败，当前人不存在组织");
			return dimensionId;
		}
		//部门
		if (WfcDraftOpinionDimensionEnum.DEPARTMENT.getType() == conterSignType) {
			dimensionId = departmentId;
		} else if (WfcDraftOpinionDimensionEnum.COMPANY.getType() == conterSignType) {
			//分部   如果查不到分部, 再找其部门
			if (companyId <= 0) {
				dimensionId = departmentId;
			} else {
				dimensionId = companyId;
			}
		} else if (WfcDraftOpinionDimensionEnum.FIRST_COMPANY.getType() == conterSignType ||
				WfcDraftOpinionDimensionEnum.FIRST_DEPARTMENT.getType() == conterSignType) {
			//查询所有上级组织
			HrmOrgRelationCodition condition = new HrmOrgRelationCodition();
			if (WfcDraftOpinionDimensionEnum.FIRST_COMPANY.getType() == conterSignType) {
				if (companyId > 0) {
					condition.setIds(Arrays.asList(companyId));
					condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
				} else {
					condition.setIds(Arrays.asList(departmentId));
					condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_department);
				}
			} else {
				//首部门
				if (departmentId > 0) {
					// A department id equal to the company id is queried as a subcompany rather
					// than as a department.
					if (departmentId == companyId) {
						condition.setIds(Arrays.asList(companyId));
						condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
					} else {
						condition.setIds(Arrays.asList(departmentId));
						condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_department);
					}
				} else {
					condition.setIds(Arrays.asList(companyId));
					condition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
				}
			}
			condition.setTenantKey(user.getTenantKey());
			// Including the starting organization means that one with no superiors is returned as
			// its own top.
			condition.setContainCurrent(true);
			List<HrmDepartmentComInfo> allSupDepts = hrmCommonDepartmentService.findOrgRelationByCondtion(condition);
			if (allSupDepts == null || allSupDepts.isEmpty()) {
				// With no result, FIRST_COMPANY prefers the company id and FIRST_DEPARTMENT
				// prefers the department id, each falling back to the other.
				if (WfcDraftOpinionDimensionEnum.FIRST_COMPANY.getType() == conterSignType) {
					dimensionId = companyId > 0?companyId:departmentId;
				} else {
					dimensionId = departmentId > 0?departmentId:companyId;
				}
				return dimensionId;
			}
			List<Long> parentList = allSupDepts.stream().map(dept -> dept.getId()).collect(Collectors.toList());
			HrmDepartmentComInfo firstLevelOrg = null;
			//上级不在结果集中的组织即为最顶级组织
			for (HrmDepartmentComInfo hrmDepartmentComInfo : allSupDepts) {
				// Keeps the last organization whose parent is null or not in the result. For
				// example, with A (parent null), B (parent A) and C (parent B), only A qualifies,
				// so A's id is returned.
				if(hrmDepartmentComInfo.getParent() == null || !parentList.contains(hrmDepartmentComInfo.getParent())) {
					firstLevelOrg = hrmDepartmentComInfo;
				}
			}
			// If every parent appears in the result, no organization qualifies and null is
			// returned.
			if (firstLevelOrg != null) {
				dimensionId = firstLevelOrg.getId();
			}
		} else {
			// Unsupported types are only logged, and null is returned.
			logger.error("getDimensionId(), 此会签类型暂不支持");
		}
		return dimensionId;
	}

}
