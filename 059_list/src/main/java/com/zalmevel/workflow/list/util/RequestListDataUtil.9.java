package com.zalmevel.workflow.list.util;

import cn.hutool.core.date.LocalDateTimeUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.org.WeaUserSex;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestComingListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListColumnConvertDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListDataUtil {
	/**
	 * The static methods reach the injected clients and DAO through this instance, so calling them
	 * while it is null throws NullPointerException.
	 */
	private static RequestListDataUtil listDataUtil;

	private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

	/**
	 * 统一处理SQL中的固定字符串
	 *
	 * @param oldSqlWhere
	 * @param user
	 * @return
	 */
	public static String convertSqlWhere(String oldSqlWhere, WeaUser user) {
		String newSqlwhere = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String curDateTime = sdf.format(new Date());
		// Replace and replaceAll swap every occurrence. The time is quoted in "yyyy-MM-dd
		// HH:mm:ss" form in the JVM default zone, the tenant key is quoted and the user id is
		// inserted bare as a number.
		newSqlwhere = oldSqlWhere.replace("#curDateTime", "'" + curDateTime + "'")
				.replaceAll("#tenantKey", "'" + user.getTenantKey() + "'")
				.replaceAll("#userId", user.getUserId() + "");
		// The module is swapped separately, so a failure here only logs and leaves "#module" in
		// the result while keeping the other replacements.
		try {
			newSqlwhere = newSqlwhere.replaceAll("#module",
					"'" + ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName() + "'");
		} catch (Exception e) {
			logger.error("module字符替换失败：", e);
		}
		return newSqlwhere;
	}

	/**
	 * 根据租户key获取workflowid集合
	 *
	 * @param user
	 * @return
	 */
	public static List<Long> getWfIdsByTenantKey(WeaUser user, boolean isDeleted) {
		List<Long> deletedWfIds = new ArrayList<>();
		WfpPathCondition wfpPathCondition = new WfpPathCondition();
		wfpPathCondition.setTenantKey(user.getTenantKey());
		//先判断此路径是否被删除
		wfpPathCondition.setDeleteType(0);
		// Without isDeleted this queries deleteType 0 only. With it, deleteType 1 is queried here
		// and deleteType 9 below, and both are merged.
		if (isDeleted) {
			wfpPathCondition.setDeleteType(1);
		}
		try {
			//先获取流程的逻辑删除集合
			List<Long> logicInValidWfIds = listDataUtil.wfpPathRest.getIdsByCondition(user.getUserId(), wfpPathCondition);
			if (!CollectionUtils.isEmpty(logicInValidWfIds)) {
				deletedWfIds.addAll(logicInValidWfIds);
			}
			if (isDeleted) {
				//获取物理删除集合
				wfpPathCondition.setDeleteType(9);
				List<Long> physicInValidWfIds = listDataUtil.wfpPathRest.getIdsByCondition(user.getUserId(), wfpPathCondition);
				if (!CollectionUtils.isEmpty(physicInValidWfIds)) {
					deletedWfIds.addAll(physicInValidWfIds);
				}
			}
			return deletedWfIds;
		} catch (Exception e) {
			logger.error("获取delete=0的workflowid集合异常", e);
			return new ArrayList<>();
		}
	}

	/**
	 * 过滤流程（移除已删除的流程）
	 *
	 * @param orginWfIDs
	 * @param user
	 */
	public static void filterDeletedWfIds(List<Long> orginWfIDs, WeaUser user) {
		if (CollectionUtils.isEmpty(orginWfIDs)) {
			return;
		}
		List<Long> deletedWfIds = getWfIdsByTenantKey(user, true);
		if (!CollectionUtils.isEmpty(deletedWfIds)) {
			// This changes the caller's list in place, so an unmodifiable list throws
			// UnsupportedOperationException. Each element costs a linear contains on deletedWfIds.
			orginWfIDs.removeIf(deletedWfIds::contains);
		}
	}

	/**
	 * 获取性别标签
	 *
	 * @param userId
	 * @return
	 */
	public static String getSexTag(Long userId) {
		WeaUser user = OrgUtil.getUser(userId);
		return	getSexTag(user.getSex(), user);
	}

	/**
	 * 获取性别标签
	 *
	 * @param sex
	 * @return
	 */
	public static String getSexTag(int sex, WeaUser user) {
		// An unknown sex code falls back to WeaUserSex.NO, which gives the neutral "TA" label.
		Optional<WeaUserSex> first = Arrays.stream(WeaUserSex.values()).filter(item -> item.getType() == sex).findFirst();
		return getSexTag(first.orElse(WeaUserSex.NO), user);
	}

	public static String getSexTag(WeaUserSex sex, WeaUser user) {
		switch (sex) {
			case MALE:
				return SystemEnv.getHtmlLabelName(63619L, user.getLanguageId(),user.getTenantKey(), "他");
			case FEMALE:
				return SystemEnv.getHtmlLabelName(143617L, user.getLanguageId(),user.getTenantKey(), "她");
			default:
				return SystemEnv.getHtmlLabelName(149671L, user.getLanguageId(),user.getTenantKey(), "TA");
		}
	}

	/**
	 * 获取所有非weaForm表单流程
	 *
	 * @param user
	 * @return
	 */
	public static List<Long> getUnWeaFormWorkflowIdList(WeaUser user) {
		List<Long> unWeaFormWorkflowIdList = new ArrayList<>();
		FormRelateCondition condition = new FormRelateCondition();
		condition.setRelateType(WfpRelateFormType.WEA_FORM);
		condition.setRelateTypeNotEq(true);
		//未删除
		condition.setDeleteType(0);
		// On failure this logs at info level and returns an empty list, which callers cannot tell
		// apart from no matches.
		try {
			List<WfpRelateFormEntity> weaFormListByCondition = listDataUtil.wfpRelateFormRest.getRelateFormListByCondition(condition, user.getUserId());
			if (!CollectionUtils.isEmpty(weaFormListByCondition)) {
				unWeaFormWorkflowIdList = weaFormListByCondition.stream().map(WfpRelateFormEntity::getWorkflowId).collect(Collectors.toList());
			}
		} catch (Exception e) {
			logger.info("getUnWeaFormWorkflowIdList", e);
		}
		return unWeaFormWorkflowIdList;
	}

	/**
	 * 根据流程Id获取所属表单
	 *
	 * @param workflowIdList
	 * @return
	 */
	public static List<WfpRelateFormEntity> getFormListByWfIdList(List<Long> workflowIdList, WfpRelateFormType relateType, WeaUser user) {
		List<WfpRelateFormEntity> weaFormListByCondition = new ArrayList<>();
		FormRelateCondition condition = new FormRelateCondition();
		condition.setRelateType(relateType);
		condition.setWorkflowIds(workflowIdList);
		//未删除
		condition.setDeleteType(0);
		// On failure this returns an empty list rather than throwing.
		try {
			weaFormListByCondition = listDataUtil.wfpRelateFormRest.getRelateFormListByCondition(condition, user.getUserId());
		} catch (Exception e) {
			logger.info("getFormListByWfIdList - err", e);
		}
		return weaFormListByCondition;
	}

	/**
	 * 获取所有租户key
	 *
	 * @return
	 */
	public static List<String> getAllTenantKey() {
		// The route hint must be set on this thread before the DAO call so the query runs with the
		// "allDS" route.
		RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
		return listDataUtil.requestListDao.getAllTenantKeys();
	}

	/**
	 * 待办列表数据的列转换
	 *
	 * @param columnConvertDto
	 */
	public static void transferRequestListData4ComingList(RequestListColumnConvertDto<RequestComingListDataVoEntity> columnConvertDto) {
		// When any input is missing, the rows are returned untouched.
		if (columnConvertDto == null
				|| CollectionUtils.isEmpty(columnConvertDto.getRequestListDataVoList())
				|| CollectionUtils.isEmpty(columnConvertDto.getListColumns())
				|| columnConvertDto.getDimension() == null
				|| columnConvertDto.getUser() == null
		) {
			return;
		}
		List<RequestComingListDataVoEntity> orginListDatas = columnConvertDto.getRequestListDataVoList();
		List<Long> requestIds = orginListDatas.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
		// Ids are deduplicated so each workflow's title and level config is fetched once.
		List<Long> workflowIds = orginListDatas.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
		// Non-positive creator ids are skipped, so those rows get a null creatername.
		List<Long> createrIds = orginListDatas.stream().map(RequestListDataEntity::getCreater).filter(creater -> creater > 0).collect(Collectors.toList());
		WeaUser user = columnConvertDto.getUser();
		//流程当前节点名称
		Map<Long, String> currentNodeNameMap = RequestListDataUtil.getCurrentNodeNameMap(requestIds, columnConvertDto.getUser());
		//创建人名称
		Map<Long, String> userNameMap = RequestListDataUtil.getUserNameMap(createrIds);
		//获取流程标题配置信息
		Map<Long, WfpTitleConfigEntity> wfpTitleConfigMap = RequestListDataUtil.batchGetWfpTitleConfig(workflowIds, user.getUserId());
		//获取流程紧急度自定义配置
		Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = RequestListDataUtil.batchGetWfpLevelConfig(workflowIds, user);
		//获取全局紧急度配置
		Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
		//获取流程标签配置
		Map<Long, List<Map<String, String>>> wfpTagDatas = RequestListDataUtil.batchGetTagDatas4List(requestIds, user);
		//兼职操作者对应职务
		Map<Long, String> jobTitleMap = new HashMap<>();
		// 获取userId集合中的兼职信息
		List<Long> userIds = orginListDatas.stream().filter(data -> !RequestListUtil.isMasterRequest(data.getOperatorid(), user.getUserId())).map(RequestComingListDataVoEntity::getOperatorid).collect(Collectors.toList());
		if (userIds.size() > 0) {
			try {
				// A failure here leaves jobTitleMap empty, so every row is later marked as a
				// master request.
				jobTitleMap.putAll(RequestListUtil.getJobTitleMapByUserIds(userIds.stream().distinct().collect(Collectors.toList())));
			} catch (Exception e) {
				//不影响代码继续往下面走
				logger.error("解析兼职信息失败,Exception:{}", e);
			}
		}
		orginListDatas.forEach(child -> {
			columnConvertDto.getListColumns().forEach(column -> {
				// This is the same for every column, e.g. request 101, node 5, operator 7 gives
				// "101_5_7_7".
				child.setRowKey(child.getRequestid() + "_" + child.getNodeid() + "_" + child.getOperatorid() + "_" + child.getOperatorid());
				switch (column.getSystemColumnType()) {
					case REQUESTNAME:
						List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(child.getWorkflowid());
						//流程紧急度自定义配置
						WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelConfigList, child.getRequestlevel());
						//全局配置
						WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(child.getRequestlevel());
						String requestNameHtml = RequestListDataUtil.getRequestNameHtml(child, wfpTitleConfigMap.get(child.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, "", user);
						child.setRequestnamehtml(requestNameHtml);
						child.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
						//用户userOverTime
						LocalDateTime userOvertime = child.getMinOverDateTime();
						child.setUserOverTime(RequestListDataUtil.convertUserOverTime(userOvertime, user));
						child.setCurUserOverTime(userOvertime);
						//是否逾期
						child.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
						if (!CollectionUtils.isEmpty(wfpTagDatas)) {
							// The tag map is keyed by Long, so the request id is converted to a
							// Long before the lookup.
							List<Map<String, String>> maps = wfpTagDatas.get(Long.valueOf(String.valueOf(child.getRequestid())));
							child.setTagData(maps);
						}
						break;
					case CURRENTNODE:
						child.setCurrentnode(currentNodeNameMap.get(child.getRequestid()));
						break;
					case CREATER:
						child.setCreatername(userNameMap.get(child.getCreater()));
						break;
					case REMAIN_NODES:
						child.setRemainingNodeShow(SystemEnv.getHtmlLabelName(159558L, user.getLanguageId(), user.getTenantKey(),
								"剩余{0}个节点到达", Collections.singletonList(String.valueOf(child.getRemainingNode()))));
						break;
					case ARRIVE_TIME:
						if (child.getArriveTime() == null) {
							break;
						}
						// Once the expected arrival has passed, only the overdue label and flag
						// are set and formatting is skipped.
						if (DateTimeUtil.getCurrentDate().isAfter(child.getArriveTime())) {
							child.setArriveTimeShow(SystemEnv.getHtmlLabelName(163246L, user.getLanguageId(), user.getTenantKey(), "已超过预计到达时间"));
							child.setOverAvgTime(true);
							break;
						}
						String arriveTimeShow = RequestListTimeUtil.formatFlowTime(
								LocalDateTimeUtil.between(DateTimeUtil.getCurrentDate(), child.getArriveTime(),
										ChronoUnit.SECONDS),
								user.getLanguageId(), user.getTenantKey(), "DD-HH-MM");
						// An empty formatted span is shown as the "within 1 minute" label.
						if (StringUtils.isEmpty(arriveTimeShow)) {
							child.setArriveTimeShow(SystemEnv.getHtmlLabelName(173909L, user.getLanguageId(), user.getTenantKey(), "1分钟内"));
						} else {
							child.setArriveTimeShow(arriveTimeShow);
						}
						// While arrival is still ahead, the over-average flag depends only on the
						// current node's finish time.
						child.setOverAvgTime(child.getCurnodeFinishTime() != null && DateTimeUtil.getCurrentDate().isAfter(child.getCurnodeFinishTime()));
						break;
					default:
						break;
				}
			});
			// A row counts as master whenever its operator has no job title entry, including
			// operators not in the lookup or not returned by it.
			Boolean isMasterRequest = !jobTitleMap.containsKey(child.getOperatorid());
			child.setMasterRequest(isMasterRequest);
			//获取兼职职位名称
			if (!isMasterRequest) {
				child.setJobTitle(jobTitleMap.get(child.getOperatorid()));
			}
		});
	}
}
