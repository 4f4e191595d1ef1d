/*
 * Returns draft-opinion contents for a query condition, optionally narrowed by a search map. The
 * execute method hands off to getOpinionContents. With no search map it loads everything through
 * the DAO. Otherwise it splits the map into quick and advanced criteria: an "and" search sends
 * both to the DAO and then trims records by view range, while any other search type queries with
 * quick criteria only and filters in memory through filterByConditions. Both filters replace each
 * kept content's record list on the entity itself and drop contents left without records. View
 * ranges come from getRangeView, which turns range ids into employee ids, department ids and a
 * company id using the HR services.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionViewRangeEnum;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRelationDao;
import com.zalmevel.workflow.core.dto.draftopinion.WfcDraftOpinionQueryCondition;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.util.draftopinion.WfcDraftOpinionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询所有意见信息
 *
 */
public class GetOpinionContentsCmd extends AbstractCommand<List<WfcDraftOpinionContentEntity>> {
	/**
	 * Set once in the constructor and read only by execute; a null searchCondition selects the
	 * unfiltered query.
	 */
	private WfcDraftOpinionQueryCondition opinionQueryCondition;
	private Map<String, Object> searchCondition;
	@Autowired
	private WfcDraftOpinionRelationDao draftOpinionRelationDao;
	/**
	 * Supplies superior and subordinate links that getRangeView turns into operator ids.
	 */
	@Autowired
	private HrmCommonEmployeeService hrmCommonEmployeeService;
	/**
	 * Supplies child or superior departments of the user's department for the department view
	 * ranges.
	 */
	@Autowired
	private HrmCommonDepartmentService hrmCommonDepartmentService;
	/**
	 * Maps the user to a subcompany id for the same-company view range.
	 */
	@Autowired
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

	public GetOpinionContentsCmd(WfcDraftOpinionQueryCondition opinionQueryCondition,
			Map<String, Object> searchCondition) {
		this.opinionQueryCondition = opinionQueryCondition;
		this.searchCondition = searchCondition;
	}

	@Override
	public List<WfcDraftOpinionContentEntity> execute(CommandContext commandContext) {
		return this.getOpinionContents(opinionQueryCondition, searchCondition);
	}

	/**
	 * 按查询条件获取意见内容
	 *
	 * @param opinionQueryCondition
	 *            意见查询条件
	 * @param searchCondition
	 *            检索条件，为空时查询所有数据
	 */
	private List<WfcDraftOpinionContentEntity> getOpinionContents(WfcDraftOpinionQueryCondition opinionQueryCondition,
			Map<String, Object> searchCondition) {
		List<WfcDraftOpinionContentEntity> opinionContents = new ArrayList<>();
		// Passing null for both the quick and the advanced criteria asks the DAO for every content
		// matching the base query condition.
		if (searchCondition == null) {
			// 查询所有数据
			opinionContents = draftOpinionRelationDao.selectContentsByCondition(opinionQueryCondition, null, null);
		} else {
			// 快速检索	全文检索
			final Map<String, String> quickSearchCondition = WfcDraftOpinionUtil.getQuickSearchCondition(searchCondition);
			// 高级检索
			Set<String> advancedConditionSet = new HashSet<>();
			// These keys name the advanced criteria that
			// WfcDraftOpinionUtil.getAdvancedSearchCondition extracts from the raw search map.
			advancedConditionSet.add("opinionContent");
			advancedConditionSet.add("operatorId");
			advancedConditionSet.add("operatorDept");
			advancedConditionSet.add("operatePosition");
			advancedConditionSet.add("operateNode");
			advancedConditionSet.add("operateDate");
			advancedConditionSet.add("viewRange");
			Map<String, Object> advancedSearchCondition = WfcDraftOpinionUtil.getAdvancedSearchCondition(searchCondition, advancedConditionSet);
			// A non-empty operateDate list must hold the start at index 0 and the end at index 1,
			// because index 1 is read as soon as the list is non-empty; the pair is stored under
			// separate start and end keys.
			List<String> operateDateList = (List<String>) advancedSearchCondition.get("operateDate");
			if (operateDateList != null && !operateDateList.isEmpty()) {
				advancedSearchCondition.put("startOperateDate", operateDateList.get(0));
				advancedSearchCondition.put("endOperateDate", operateDateList.get(1));
			}
			// View-range ids are not matched by the DAO in either branch; they are resolved
			// against the current user in memory.
			List<String> rangeEnumIdList = (List<String>) advancedSearchCondition.get("viewRange");
			String searchType = DataTransUtil.null2String(advancedSearchCondition.get("searchType"));
			// Only the exact value "and" takes the intersection path; any other value, including
			// an absent searchType, takes the union path.
			if ("and".equals(searchType)) {
				/* 取交集 */
				opinionContents = draftOpinionRelationDao.selectContentsByCondition(
						opinionQueryCondition, quickSearchCondition, advancedSearchCondition);
				// 处理查看范围
				if (rangeEnumIdList != null && !rangeEnumIdList.isEmpty()) {
					// The view range depends on the user's org relations, so it is applied after
					// the DAO query, and only when range ids were given.
					opinionContents = filterOpinionContentsByViewRange(opinionQueryCondition.getWeaUser(),
							rangeEnumIdList, opinionContents);
				}
			} else {
				/* 取并集 */
				opinionContents = draftOpinionRelationDao.selectContentsByCondition(
						opinionQueryCondition, quickSearchCondition, null);
				// 根据条件获取数据
				if (!"".equals(DataTransUtil.null2String(advancedSearchCondition.get("opinionContent")))
						|| advancedSearchCondition.get("operatorId") != null
						|| advancedSearchCondition.get("operatorDept") != null
						|| advancedSearchCondition.get("operatePosition") != null
						|| advancedSearchCondition.get("operateNode") != null
						|| advancedSearchCondition.get("operateDate") != null
						|| (rangeEnumIdList != null && !rangeEnumIdList.isEmpty())) {
					// This runs only if at least one advanced criterion is present. An empty
					// view-range list does not trigger it. Otherwise the quick-search result
					// is returned as is.
					opinionContents = filterByConditions(opinionQueryCondition.getWeaUser(),
							opinionContents, advancedSearchCondition, rangeEnumIdList);
				}
			}
		}
		return opinionContents;
	}

	/**
	 * 处理查看范围
	 *
	 * @param user				用户
	 * @param rangeEnumIdList	查看范围
	 * @param opinionContents	前一步筛选的内容
	 */
	private List<WfcDraftOpinionContentEntity> filterOpinionContentsByViewRange(WeaUser user,
			List<String> rangeEnumIdList, List<WfcDraftOpinionContentEntity> opinionContents) {
		// A null or empty list is returned unchanged, so getRangeView and its service calls are
		// skipped when there is nothing to filter.
		if (opinionContents != null && !opinionContents.isEmpty()) {
			// The range is resolved once here and reused for every record in the loop.
			Map<String, Object> rangeView = getRangeView(user, rangeEnumIdList);
			Set<Long> resources = (Set<Long>) rangeView.get("resources");
			Set<Long> departments = (Set<Long>) rangeView.get("departments");
			long companyId = DataTransUtil.getLongValue(rangeView.get("companyId"));
			List<WfcDraftOpinionContentEntity> resultList = new ArrayList<>();
			for (WfcDraftOpinionContentEntity opinionContent : opinionContents) {
				List<WfcDraftOpinionRecordEntity> recordList = new ArrayList<>();
				List<WfcDraftOpinionRecordEntity> opinionRecords = opinionContent.getOpinionRecords();
				// A record is kept if its operator is in resources, its department is in
				// departments, or its company equals companyId; the company test applies only when
				// companyId is positive, so the default of -1 turns it off.
				for (WfcDraftOpinionRecordEntity opinionRecord : opinionRecords) {
					if (resources.contains(opinionRecord.getOperatorId())
							|| departments.contains(opinionRecord.getOperatorDept())
							|| (companyId > 0 && companyId == DataTransUtil.getLongValue(opinionRecord.getOperatorCompany()))) {
						recordList.add(opinionRecord);
					}
				}
				// Contents with no surviving records are dropped; kept contents have their record
				// list replaced on the same entity the DAO returned.
				if (!recordList.isEmpty()) {
					opinionContent.setOpinionRecords(recordList);
					resultList.add(opinionContent);
				}
			}
			return resultList;
		}
		return opinionContents;
	}

	/**
	 * Union filter. A content whose text matches the text criterion is kept whole; otherwise each
	 * record is kept if any one record criterion matches, and the content is kept with only those
	 * records.
	 */
	private List<WfcDraftOpinionContentEntity> filterByConditions(WeaUser user, List<WfcDraftOpinionContentEntity> opinionContents,
			Map<String, Object> advancedSearchCondition, List<String> rangeEnumIdList){
		if (opinionContents != null && !opinionContents.isEmpty()) {
			String opinionContent = DataTransUtil.null2String(advancedSearchCondition.get("opinionContent"));
			String opinionContentCondition = DataTransUtil.null2String(advancedSearchCondition.get("opinionContentCondition"));
			List<Long> operatorId = (List<Long>) advancedSearchCondition.get("operatorId");
			String operatorIdCondition = DataTransUtil.null2String(advancedSearchCondition.get("operatorIdCondition"));
			List<Long> operatorDept = (List<Long>) advancedSearchCondition.get("operatorDept");
			String operatorDeptCondition = DataTransUtil.null2String(advancedSearchCondition.get("operatorDeptCondition"));
			List<Long> operatePosition = (List<Long>) advancedSearchCondition.get("operatePosition");
			String operatePositionCondition = DataTransUtil.null2String(advancedSearchCondition.get("operatePositionCondition"));
			List<Long> operateNode = (List<Long>) advancedSearchCondition.get("operateNode");
			String operateNodeSelect = (String) advancedSearchCondition.get("operateNodeSelect");
			String operateNodeCondition = DataTransUtil.null2String(advancedSearchCondition.get("operateNodeCondition"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String startOperateDate = DataTransUtil.null2String(advancedSearchCondition.get("startOperateDate"));
			String endOperateDate = DataTransUtil.null2String(advancedSearchCondition.get("endOperateDate"));
			List<WfcDraftOpinionContentEntity> resultList = new ArrayList<>();
			// 流程节点选择为1且条件为包含(bl)时，直接返回所有数据
			if ("1".equals(operateNodeSelect) && "bl".equals(operateNodeCondition)){
				resultList = opinionContents;
				return resultList;
			}
			for (WfcDraftOpinionContentEntity odocOpinionContent : opinionContents) {
				// 1. 处理意见内容（意见包含或不包含）
				String content = DataTransUtil.null2String(odocOpinionContent.getOpinionContent());
				// An empty text criterion skips this step. "in" means contains, and any other
				// condition value is treated as does-not-contain. For example, criterion "abc"
				// with "in" and content "xabcx" adds the content with all its records and skips
				// the record checks; a non-matching content still goes on to the record checks.
				if (!"".equals(opinionContent)){
					if ("in".equals(opinionContentCondition)) { // 包含 意见内容中包含了查询的内容，则该条数据合法
						if (content.contains(opinionContent)){
							resultList.add(odocOpinionContent);
							continue;
						}
					} else { // 不包含 查询的数据不在意见内容中，则该条数据合法
						if (!content.contains(opinionContent)){
							resultList.add(odocOpinionContent);
							continue;
						}
					}
				}
				// 2. 处理意见内容以外的其他属性
				List<WfcDraftOpinionRecordEntity> recordList = odocOpinionContent.getOpinionRecords();
				List<WfcDraftOpinionRecordEntity> opinionRecords = new ArrayList<>();
				// Criteria are tried in order, and the first match adds the record and continues,
				// so a record is added at most once even if it meets several criteria.
				for (WfcDraftOpinionRecordEntity opinionRecord : recordList) {
					// 2.1 意见发表人
					if (hasRecord(operatorId, operatorIdCondition, opinionRecord.getOperatorId())) {
						opinionRecords.add(opinionRecord);
						continue;
					}
					// 2.2 发表人部门
					if (hasRecord(operatorDept, operatorDeptCondition, opinionRecord.getOperatorDept())) {
						opinionRecords.add(opinionRecord);
						continue;
					}
					// 2.3 发表人岗位
					if (hasRecord(operatePosition, operatePositionCondition, opinionRecord.getOperatePosition())) {
						opinionRecords.add(opinionRecord);
						continue;
					}
					// 2.4 发表意见节点
					if ("2".equals(operateNodeSelect)) {
						if (hasRecord(operateNode, operateNodeCondition, opinionRecord.getOperateNode())) {
							opinionRecords.add(opinionRecord);
							continue;
						}
					}
					// 2.5 意见发表日期
					if (!"".equals(startOperateDate) && !"".equals(endOperateDate)){
						if (opinionRecord.getOperateDateTime() != null &&
								opinionRecord.getOperateDateTime().isAfter(DateTimeUtil.parse(startOperateDate)) &&
								opinionRecord.getOperateDateTime().isBefore(DateTimeUtil.parse(endOperateDate))){
							opinionRecords.add(opinionRecord);
							continue;
						}
					}
					// 2.6 意见查看范围
					if (rangeEnumIdList != null && !rangeEnumIdList.isEmpty()) {
						Map<String, Object> rangeView = getRangeView(user, rangeEnumIdList);
						Set<Long> resources = (Set<Long>) rangeView.get("resources");
						Set<Long> departments = (Set<Long>) rangeView.get("departments");
						long companyId = DataTransUtil.getLongValue(rangeView.get("companyId"));
						if (resources.contains(opinionRecord.getOperatorId())
								|| departments.contains(opinionRecord.getOperatorDept())
								|| (companyId > 0 && companyId == DataTransUtil.getLongValue(opinionRecord.getOperatorCompany()))) {
							opinionRecords.add(opinionRecord);
						}
					}
				}
				// The same drop rule as the view-range filter applies, and the entity's record
				// list is replaced in place.
				if (!opinionRecords.isEmpty()) {
					odocOpinionContent.setOpinionRecords(opinionRecords);
					resultList.add(odocOpinionContent);
				}
			}
			return resultList;
		}
		return opinionContents;
	}

	/**
	 *
	 * @param dataList	数据集合
	 * @param dataCondition	条件
	 * @param data	待查询数据内容
	 */
	private boolean hasRecord(List<Long> dataList, String dataCondition, Long data){
		// A null list means the criterion was not given, so it never matches. "in" and "bl" test
		// membership, "nin" and "nbl" test non-membership, and any other condition yields false.
		// For example, a list of [5, 7] with "nin" and data 6 gives true. A null data value is
		// simply looked up in the list like any other value.
		boolean result = false;
		if (dataList != null){
			if ("in".equals(dataCondition) || "bl".equals(dataCondition)){ //包含 在数据内容中找到了待查询的内容，则该条数据合法
				if (dataList.contains(data)){
					result = true;
				}
			} else if ("nin".equals(dataCondition) || "nbl".equals(dataCondition)){ // 不包含 在数据内容中未找到待查询的内容，则该条数据合法
				if (!dataList.contains(data)){
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Each range id adds to the collected sets, so several ids produce their union; ids matching
	 * no enum constant add nothing.
	 */
	private Map<String, Object> getRangeView(WeaUser user, List<String> rangeEnumIdList) {
		String tenantKey = user.getTenantKey();
		Long employeeId = user.getUserId();
		Long departmentId = user.getDepartMentId();
		Set<Long> resources = new HashSet<>();
		Set<Long> departments = new HashSet<>();
		// -1 is the "no company range" value; the filters only compare companies when this is
		// positive.
		Long companyId = -1L;
		for (String rangeEnumId : rangeEnumIdList) {
			if(WfcDraftOpinionViewRangeEnum.DIRECT_SUB_OPINION.getId().equals(rangeEnumId)) {
				// 直属下级
				List<HrmEmpLink> directUnders = hrmCommonEmployeeService.queryEmpRelationIdsByCondition(HrmEmpRelationCondition.builder()
						.ids(Arrays.asList(employeeId)).tenantKey(tenantKey).relationType(HrmEmpRelationType.direct_subordinates).build());
				if (directUnders != null && !directUnders.isEmpty()) {
					// For subordinate relations the subordinates are the child ids (getCid) of the
					// links from this employee.
					resources.addAll(directUnders.stream().map(HrmEmpLink::getCid).collect(Collectors.toList()));
				}
			} else if(WfcDraftOpinionViewRangeEnum.ALL_SUB_OPINION.getId().equals(rangeEnumId)){
				// 所有下级
				List<HrmEmpLink> allUnders = hrmCommonEmployeeService.queryEmpRelationIdsByCondition(HrmEmpRelationCondition.builder()
						.ids(Arrays.asList(employeeId)).tenantKey(tenantKey).relationType(HrmEmpRelationType.all_subordinates).build());
				if (allUnders != null && !allUnders.isEmpty()) {
					resources.addAll(allUnders.stream().map(HrmEmpLink::getCid).collect(Collectors.toList()));
				}
			} else if(WfcDraftOpinionViewRangeEnum.DIRECT_SUP_OPINION.getId().equals(rangeEnumId)){
				// 直属上级
				List<HrmEmpLink> directSupers = hrmCommonEmployeeService.queryEmpRelationIdsByCondition(HrmEmpRelationCondition.builder()
						.ids(Arrays.asList(employeeId)).tenantKey(tenantKey).relationType(HrmEmpRelationType.direct_superior).build());
				if (directSupers != null && !directSupers.isEmpty()) {
					// For superior relations the superiors are read from the parent ids (getPid)
					// of the links.
					resources.addAll(directSupers.stream().map(HrmEmpLink::getPid).collect(Collectors.toList()));
				}
			} else if(WfcDraftOpinionViewRangeEnum.ALL_SUP_OPINION.getId().equals(rangeEnumId)){
				// 所有上级
				List<HrmEmpLink> allSupers = hrmCommonEmployeeService.queryEmpRelationIdsByCondition(HrmEmpRelationCondition.builder()
						.ids(Arrays.asList(employeeId)).tenantKey(tenantKey).relationType(HrmEmpRelationType.all_superior).build());
				if (allSupers != null && !allSupers.isEmpty()) {
					resources.addAll(allSupers.stream().map(HrmEmpLink::getPid).collect(Collectors.toList()));
				}
			} else if(WfcDraftOpinionViewRangeEnum.SAME_DEPT_OPINION.getId().equals(rangeEnumId)){
				// 同部门
				departments.add(departmentId);
			} else if(WfcDraftOpinionViewRangeEnum.SUB_DEPT_OPINION.getId().equals(rangeEnumId)){
				// 所有下级部门
				List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Arrays.asList(departmentId)).setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_all_child_department));
				if (orgRelationByCondtion != null && !orgRelationByCondtion.isEmpty()) {
					departments.addAll(orgRelationByCondtion.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
				}
			} else if(WfcDraftOpinionViewRangeEnum.SUP_DEPT_OPINION.getId().equals(rangeEnumId)){
				// 所有上级部门
				List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Arrays.asList(departmentId)).setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_allSuper_department));
				if (orgRelationByCondtion != null && !orgRelationByCondtion.isEmpty()) {
					departments.addAll(orgRelationByCondtion.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
				}
			} else if(WfcDraftOpinionViewRangeEnum.SAME_COM_OPINION.getId().equals(rangeEnumId)){
				// 同公司
				companyId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employeeId, tenantKey);
			}
		}
		// Both filters read these three keys by name and cast them, so the key names and value
		// types here must stay in step with them.
		Map<String, Object> result = new HashMap<>();
		result.put("resources", resources);
		result.put("departments", departments);
		result.put("companyId", companyId);
		return result;
	}
}
