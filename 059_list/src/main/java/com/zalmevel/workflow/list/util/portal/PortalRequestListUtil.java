/*
 * Turns portal list-component settings into a PortalConfigEntity, turns that entity into SQL
 * conditions, and fills display fields on the returned list rows. Both getPortalConfig overloads
 * take their input from a different place: a component configuration map fetched by id, or a
 * request parameter entity. Each maps the tab name to a view type and dimension, the checkbox
 * string to sub-types, the source selection to id lists, and the columns, sort orders and
 * per-workflow conditions. handleMorePageSqlWhere and handlePortalConfigCondition then add that
 * configuration to a MyBatis-Plus QueryWrapper, and handleWfCondition builds a UNION ALL SQL
 * string with one branch per workflow condition group. transferRequestListData batch-loads names,
 * node names, avatars and settings, then decorates each row in place. The static methods reach the
 * injected RPC clients and DAOs through the static portalRequestListUtil field, so they rely on
 * init() having run on the Spring bean first.
 */
package com.zalmevel.workflow.list.util.portal;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.bpm.ConfigInfoGetDto;
import com.zalmevel.bpm.engine.api.dto.bpm.ConfigInfoGetResultDto;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.bpm.engine.api.rest.BpmBaseRest;
import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.coms.api.rest.ComponentRest;
import com.zalmevel.ebuilder.coms.sdk.biz.QueryFilterBiz;
import com.zalmevel.ebuilder.coms.sdk.biz.QueryFilterCustomConverter;
import com.zalmevel.ebuilder.coms.sdk.dto.QueryFilterDto;
import com.zalmevel.ebuilder.coms.sdk.functional.ConditionTreeToSqlConverter;
import com.zalmevel.ebuilder.datasource.api.query.DwQueryBuilder;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.wfldatasource.WflConvertConditionParamDto;
import com.zalmevel.workflow.common.dto.list.wfldatasource.WflGenerateSqlParamDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListFilterParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListOrderParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalSingleWfConditionParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseLogEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.portal.PortalRequestListDataDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.list.util.RequestListAttentionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.supervise.SuperviseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 门户列表工具类。复用流程列表的方法
 */
@Component
public class PortalRequestListUtil {

	private static final Logger logger = LoggerFactory.getLogger(PortalRequestListUtil.class);
	/**
	 * RPC client that expands workflow ids into the ids of all their versions. getAllVersionWfIDs
	 * uses it for a flat list and convertSingleWfCondition uses it for a per-id map.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpPathRest wfpPathRest;

	@Autowired
	private RequestListDao requestListDao;
	/**
	 * Used by transferUnUserData to reload rows for the given user by request id.
	 */
	@Autowired
	private PortalRequestListDataDao portalDataDao;
	/**
	 * Package-private RPC client; transferRequestListData uses it to fetch current node names
	 * keyed by request id.
	 */
	@RpcReference(group = "workflow_engine")
	WfCore4ListRest core4ListRest;

	/**
	 * Supplies the raw component configuration map read by getPortalConfig(String).
	 */
	@RpcReference
	private ComponentRest componentRest;

	/**
	 * Supplies supervise view logs, which feed the read mark when the dimension is SUPERVISE.
	 */
	@Resource
	private RequestSuperviseListDao superviseListDao;

	/**
	 * Fetches the data-range JSON for a bpm statistic configuration in
	 * convertBpmParamsToPortalBydsDto.
	 */
	@RpcReference
	BpmBaseRest bpmBaseRest;

	/**
	 * No-arg constructor used by the static field below, which builds an instance outside Spring
	 * whose injected fields all stay null.
	 */
	public PortalRequestListUtil() {
	}

	/**
	 * Static handle used by every static method that needs an injected client. Until init() swaps
	 * in the Spring bean, its fields are null and such calls fail with NullPointerException.
	 */
	public static PortalRequestListUtil portalRequestListUtil = new PortalRequestListUtil();
	/**
	 * 在bean初始化完成后，给静态属性重新赋值
	 */
	@PostConstruct
	public void init() {
		// Swaps the plain instance for the container-managed one so the injected RPC clients and
		// DAOs become reachable from static code. If several contexts create this bean, the last
		// one initialized wins.
		portalRequestListUtil = this;
	}


	/**
	 * Public mutable ArrayList, filled once by the static block below with SHARE, ATTENTION, ALL
	 * and SUBORDINATE. Callers can change its contents.
	 */
	public static final List<RequestListDimensionEnum> unUserListDimension = new ArrayList<>();

	/**
	 * Placeholder passed as the custom where clause to the SQL generator in handleWfCondition. It
	 * is then replaced by a per-branch " t1.workflowid in (...) " clause. String.replace swaps
	 * every occurrence, so this text must not appear anywhere else in generated SQL.
	 */
	private static final String SIN_WF_VALUE = "$singleWfCondition$";



	static {
		unUserListDimension.add(RequestListDimensionEnum.SHARE);
		unUserListDimension.add(RequestListDimensionEnum.ATTENTION);
		unUserListDimension.add(RequestListDimensionEnum.ALL);
		unUserListDimension.add(RequestListDimensionEnum.SUBORDINATE);
	}

	/***
	 * 将非用户相关数据转成用户相关数据
	 *
	 * @return void
	 */
	public static void transferUnUserData(List<PortalRequestListDataEntity> oldDatas, WeaUser user){
		// Results are collected apart from oldDatas so the caller's list stays untouched when the
		// input is empty or the reload returns nothing.
		List<PortalRequestListDataEntity> results = new ArrayList<>();
		if(CollectionUtils.isEmpty(oldDatas)){
			return;
		}
		// Only request ids above zero are sent to the DAO. Rows with other ids are not requested
		// and keep their old data unless the DAO returns a matching row.
		List<Long> reqIds = oldDatas.stream().filter(child -> child.getRequestid() > 0).map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
		RequestListDataQueryDto queryDto = new RequestListDataQueryDto();
		// Sort string built with a null order parameter and table alias t1. It fixes which user
		// row comes first for a request. The output order still follows oldDatas.
		queryDto.setOrderDaoParams(RequestListOrderUtil.getSpecialOrderStrByOrderParams(null, user, "t1"));
		List<PortalRequestListDataEntity> newDatas = portalRequestListUtil.portalDataDao.selUserDataByReqIds(user, reqIds, queryDto);
		if(CollectionUtils.isEmpty(newDatas)){
			return;
		}
		// When the DAO returns several rows for one request id, the merge function keeps the
		// first, so the sort order above decides which user row replaces the old one.
		Map<Long, PortalRequestListDataEntity> newDataMap = newDatas.stream().collect(Collectors.toMap(RequestListDataEntity::getRequestid, Function.identity(),(map1,map2)->map1));
		// Keeps the original order and length, swapping in the reloaded row where one exists. For
		// example, old rows for requests 1, 2 and 3 with reloaded rows for 1 and 3 give [reloaded
		// 1, old 2, reloaded 3].
		for(PortalRequestListDataEntity oldData : oldDatas) {
			PortalRequestListDataEntity userData = newDataMap.get(oldData.getRequestid());
			if(userData != null){
				results.add(userData);
				continue;
			}
			results.add(oldData);
		}
		// oldDatas is non-empty here, so results has the same non-zero size and the in-place swap
		// always runs. Callers see the change through their own list reference.
		if(!CollectionUtils.isEmpty(results)){
			oldDatas.clear();
			oldDatas.addAll(results);
		}
	}

	/**
	 * 处理流程列表返回数据
	 * @param listData
	 * @param user
	 * @param dimension
	 * @param needShowFields
	 * @return 处理后的列表数据
	 */
	public List<PortalRequestListDataEntity> transferRequestListData(List<PortalRequestListDataEntity> listData,
																	 WeaUser user, RequestListDimensionEnum dimension, List<RequestListSystemColumnEnum> needShowFields){
		// Null or empty input returns an immutable empty list. Any other input is decorated in
		// place and the same list instance is returned.
		if(listData == null || listData.size() == 0){
			return Collections.emptyList();
		}
		//所有的requestId
		List<Long> requestIdList = listData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
		//创建人人员id
		List<Long> createrIdList = listData.stream().filter(child -> child.getCreater() > 0).map(RequestListDataEntity::getCreater).collect(Collectors.toList()).stream().distinct().collect(Collectors.toList());
		//获取用户头像
		Map<Long, WeaAvatarInfos> avatarUrlMap = new HashMap<>();
		// An avatar lookup failure is only logged and leaves the map empty. Every row then takes
		// the "no avatar" log branch further down, but processing continues.
		try {
			avatarUrlMap = OrgConfig.getUserService().getAvatarByIds(createrIdList, user.getTenantKey());
		}catch (Exception e){
			logger.info("获取人力头像入参为：{}, tenantKey:{}",JSONObject.toJSONString(createrIdList), JSONObject.toJSONString(user));
			logger.error("获取人力头像异常：", e);
		}

		// 是否需要处理中心数据（只要有一个数据是集成流程，则需要处理）
		boolean needConvertOfs = false;
		//分出OFS 数据。
		List<PortalRequestListDataEntity> ofsDatas = listData.stream().filter(child -> DataSrcEnum.OFS.getValue() == child.getDatasrc()).collect(Collectors.toList());
		// One OFS row is enough to switch on the extra OFS lookups for node names and workflow
		// names below.
		if(!CollectionUtils.isEmpty(ofsDatas)){
			needConvertOfs = true;
		}
		//获取督办数据
		List<RequestListSuperviseLogEntity> superviseLog = SuperviseUtil.getSuperviseLog(requestIdList, user);
		//查看日志
		List<RequestLogEntity> superviseViewLog = new ArrayList<>();
		// View logs are loaded only for the SUPERVISE dimension, where the read-mark step uses
		// them. A null DAO result becomes an empty list.
		if (RequestListDimensionEnum.SUPERVISE == dimension) {
			superviseViewLog.addAll(Optional.ofNullable(portalRequestListUtil.superviseListDao.getSuperviseViewLog(requestIdList, user.getUserId(), user.getTenantKey())).orElse(new ArrayList<>()));
		}
		//超时标记显示规则
		int overtimeMarkViewRule = RequestListDimensionUtil.showOverSet(user);
		//草稿箱流程类型
		List<Integer> draftTriggerSource = TriggerSourceEnum.getTriggerSourceList(1).stream().map(TriggerSourceEnum::getCode).collect(Collectors.toList());
		//待办标记
		List<Integer> todoIsremark = RequestListDimensionUtil.getTodoOperateIsremarkList();

		//显示创建人姓名
		Map<Long, String> userNameMap = new HashMap<>();//key 为创建人id
		Map<Long, String> depNameMap = new HashMap<>();//key 为部门id
		// Creator names and creator department names are both loaded when either the CREATER or
		// the CREATERDEPT column is shown.
		if(needShowFields.contains(RequestListSystemColumnEnum.CREATER) || needShowFields.contains(RequestListSystemColumnEnum.CREATERDEPT)){
			userNameMap = RequestListDataUtil.getUserNameMap(createrIdList, user);
			try{
				List<Long> createrdepId = listData.stream().filter(child -> child != null && child.getCreatordept() > 0).map(RequestListDataEntity::getCreatordept).collect(Collectors.toList());
				// Department names are keyed by department id, and the first entry wins on
				// duplicate ids. If this lookup throws, the map stays empty and every CREATERDEPT
				// cell gets null.
				depNameMap = OrgConfig.getDepService().getDepartMentListByIds(createrdepId).stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, dep -> DataTransUtil.null2String(dep.getDepartMentName()),(dep1, dep2) -> dep1));
			}catch (Exception e){
				// The creator name map above is already filled when this branch runs, so only the
				// department column loses its data.
				logger.error("流程列表组件，获取发起人部门信息异常:",e);
			}
		}

		// 批量获取当前节点名称
		Map<Long, String> currentNodeName = new HashMap<>();
		if (needShowFields.contains(RequestListSystemColumnEnum.CURRENTNODE)) {
			try {
				// Node names are keyed by request id. Both this call and the OFS lookup sit in one
				// try block, so a failure here also skips the OFS names.
				currentNodeName = core4ListRest.getCurrentNodeName(requestIdList, user.getUserId());
				//添加集成流程待办中心节点名称
				if(needConvertOfs) {
					List<String> requestCodes = ofsDatas.stream().map(RequestListDataEntity::getRequestCode).collect(Collectors.toList());
					// OFS node names are later looked up by the numeric value of the request code,
					// so they share the map with request ids. putAll lets an OFS entry replace an
					// OA entry with the same key.
					currentNodeName.putAll(OfsDataUtil.getOfsMuliNodeName(requestCodes, user));
				}
			} catch (Exception e) {
				logger.error("err", e);
			}
		}

		//流程名称
		Map<Long, String> workflowNameMap = new HashMap<>();
		if(needShowFields.contains(RequestListSystemColumnEnum.WORKFLOWNAME)){
			//非集成流程的流程名称
			List<Long> oaWorkflowIds = listData.stream().filter(child -> child.getDatasrc() != DataSrcEnum.OFS.getValue()).map(RequestListDataEntity::getWorkflowid).collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(oaWorkflowIds)){
				// Workflow names for non-OFS rows are looked up by workflow id, including
				// duplicates. The OFS names added below replace an OA name for the same id.
				workflowNameMap.putAll(RequestListDataUtil.getWorkflowNameMap(oaWorkflowIds, user));
			}

			//添加集成流程待办中心流程名称
			if(needConvertOfs) {
				List<Long> ofsWfIds = ofsDatas.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
				List<RequestIutWorkflowEntity> ofsMuliFlowName = Optional.ofNullable(OfsDataUtil.getOfsMuliFlowNameByWfIds(ofsWfIds, user)).orElse(new ArrayList<>());
				// OFS workflows with an empty name are dropped, and the first entry wins on
				// duplicate workflow ids.
				workflowNameMap.putAll(ofsMuliFlowName.stream().filter(child -> !StringUtils.isEmpty(child.getWorkflowName())).collect(Collectors.toMap(RequestIutWorkflowEntity::getWorkflowId, RequestIutWorkflowEntity::getWorkflowName, (map1, map2) -> map1)));
			}
		}

		// Stays null unless the REQUESTLEVEL column is shown. The REQUESTLEVEL case in the loop
		// only runs when that column is shown, so the two stay in step.
		Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelDisplayEntityMap = null;
		if(needShowFields.contains(RequestListSystemColumnEnum.REQUESTLEVEL)){
			//如果是自定义层级字段，需要获取自定义层级的配置
			wfpCustomLevelDisplayEntityMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
		}
		List<Long> workflowIdList = listData.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
		List<Long> currentNodeidList = listData.stream().map(RequestListDataEntity::getNodeid).collect(Collectors.toList());
		// Title configs, level configs, custom level display settings and node pre-titles are
		// loaded on every call, whatever columns are shown. The REQUESTNAME case reads them all.
		Map<Long, WfpTitleConfigEntity> customTitleConfigMap = RequestListDataUtil.batchGetWfpTitleConfig(workflowIdList,user.getUserId());
		//流程列表相关配置信息。
		Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = RequestListDataUtil.batchGetWfpLevelConfig(workflowIdList,user);
		Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
		//前节点标题
		Map<Long, String> wfpPreTitleMap = RequestListDataUtil.batchGetWfpPreTitleMaps(currentNodeidList,user.getUserId());
		// sysNameMap and oASysName stay empty unless SYSTEMNAME is shown. An OA row then gets ""
		// as its system name.
		Map<String, String> sysNameMap = new HashMap<>();
		String oASysName = "";
		//提取出OFS 数据
		List<String> ofsSysCodeList = listData.stream().filter(child -> DataSrcEnum.OFS.getValue() == child.getDatasrc() && 0 == child.getModule()).map(RequestListDataEntity::getSysCode).distinct().collect(Collectors.toList());
		//如果集成流程待办中心显示位置为来源系统，则需要获取OA设置的集成流程待办中心显示类型，以及OFS的系统信息
		if(needShowFields.contains(RequestListSystemColumnEnum.SYSTEMNAME)){
			IutSysSetting ofsConfig = OfsDataUtil.getOfsConfig(user);
			if(ofsConfig != null){
				// Takes the full OA name when showName is 2 and the short name otherwise. The same
				// showName value is passed on to fetch the OFS system names.
				oASysName = ofsConfig.getShowName() == 2? ofsConfig.getOaFullName() : ofsConfig.getOaShortName();
				//获取集成流程相关的系统名称
				if(!CollectionUtils.isEmpty(ofsSysCodeList)) {
					// Only OFS rows with module 0 contribute system codes, matching the OFS and
					// module<=0 test in the SYSTEMNAME case.
					sysNameMap.putAll(OfsDataUtil.getOfsMuliSysName(ofsSysCodeList, user,ofsConfig.getShowName()));
				}
			}
		}

		Map<Long, RequestBaseInfoEntity> requestBaeInfoMap = new HashMap<>();
		// Base info, including limit time, is loaded only when LIMIT_TIME is shown. Entries are
		// keyed by request id and the first one wins.
		if (needShowFields.contains(RequestListSystemColumnEnum.LIMIT_TIME)) {
			List<RequestBaseInfoEntity> requestBaeInfoList = RequestListDataUtil.getRequestBaseInfo(requestIdList, user);
			requestBaeInfoMap = requestBaeInfoList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, e -> e, (key1, key2) -> key1));
		}

		//经过userId过滤的兼职岗位Map
		Map<Long,String> jobTitleMap = new HashMap<>();
		// 所有为兼职的userIds
		List<Long> userIds = listData.stream().filter(data -> !RequestListUtil.isMasterRequest(data.getUserid(), data.getUserMasterId())).map(RequestListDataEntity::getUserid).collect(Collectors.toList());
		// userIds holds rows where isMasterRequest is false. jobTitleMap is keyed by userid, and
		// further down a row counts as master exactly when its userid is absent from this map. If
		// the lookup fails, every row is therefore treated as master.
		if(userIds.size() > 0){
			try {
				jobTitleMap.putAll(RequestListUtil.getJobTitleMapByUserIds(userIds.stream().distinct().collect(Collectors.toList())));
			} catch (Exception e) {
				logger.error("解析兼职信息失败,Exception:{}",e);
			}
		}

		// One try block wraps the whole loop and the reject-mark step. An exception on one row
		// stops work on all later rows, is logged, and the partly decorated list is still
		// returned.
		try {
			for (PortalRequestListDataEntity data : listData) {
				//需要显示的字段的处理
				for (RequestListSystemColumnEnum curFiled : needShowFields) {
					// Only columns in needShowFields are computed. Other display fields keep
					// whatever the query loaded.
					switch (curFiled) {
						case REQUESTNAME:
							//请求标题
							String wfpPreTitle = wfpPreTitleMap.get(data.getNodeid());
							// The title HTML is built from four inputs: the workflow's custom
							// title config, the level config matched to the row's level, the
							// user's level display setting, and the pre-title of the row's current
							// node. The plain title is that HTML with tags removed.
							List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(data.getWorkflowid());
							WfpLevelListTitleRpcDto wfpCustomLevelConfig = RequestListDataUtil.getWfpCustomLevelConfig(wfpCustomLevelConfigList, data.getRequestlevel());
							WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(data.getRequestlevel());
							String requestNameHtml = RequestListDataUtil.getRequestNameHtml(data, customTitleConfigMap.get(data.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, wfpPreTitle, user);
							data.setRequestnamehtml(requestNameHtml);
							data.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
							break;
						case CREATER:
							data.setCreatername(userNameMap.get(data.getCreater()));
							break;
						case CREATERDEPT:
							//发起人部门名称
							String depName = depNameMap.get(data.getCreatordept());
							data.setCreatorDepName(depName);
							break;
						case CURRENTNODE:
							//添加集成流程待办中心当前节点显示
							String curNodeName = currentNodeName.get(data.getDatasrc() == DataSrcEnum.OFS.getValue() ? DataTransUtil.getLongValue(data.getRequestCode()) : data.getRequestid());
							// An empty or missing name keeps the currentnode value already on the
							// row.
							if (!StringUtils.isEmpty(curNodeName)) {
								data.setCurrentnode(curNodeName);
							}
							break;
						case WORKFLOWNAME:
							//流程名称
							data.setWorkflowname(workflowNameMap.get(data.getWorkflowid()));
							break;
						case FLOW_STATUS:
							//流程归档状态显示
							if (RequestFlowStatusEnum.isArchive(data.getFlowstatus())) {
								// The label is localized by the user's language and tenant. The
								// enum description is passed along with it. Archived rows get the
								// FINISH label and all others get NOTFINISH.
								data.setFlowstatusShow(SystemEnv.getHtmlLabelName(RequestListFlowStatusSearchAdItemEnum.FINISH.getLabelid(), user.getLanguageId(), user.getTenantKey(), RequestListFlowStatusSearchAdItemEnum.FINISH.getDesc()));
							} else {
								data.setFlowstatusShow(SystemEnv.getHtmlLabelName(RequestListFlowStatusSearchAdItemEnum.NOTFINISH.getLabelid(), user.getLanguageId(), user.getTenantKey(), RequestListFlowStatusSearchAdItemEnum.NOTFINISH.getDesc()));
							}
							break;
						case REQUESTLEVEL:
							//紧急 重要
							WfpCustomLevelRpcDto wfpCustomLevelEntity1 = wfpCustomLevelDisplayEntityMap.get(data.getRequestlevel());
							data.setRequestlevelShow(RequestListDataUtil.getRequestLevelShow(data.getRequestlevel(), wfpCustomLevelEntity1, user));
							break;
						case MODULENAME:
							SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(data.getModule());
							if (sdkModuleEnum != null) {
								data.setModuleName(sdkModuleEnum.getModuleName(user));
							}
							break;
						case SYSTEMNAME:
							// OFS rows with module 0 or below take the name of their source
							// system. All other rows take the OA name, which is "" when the OFS
							// setting was missing.
							data.setSystemname(data.getDatasrc() == DataSrcEnum.OFS.getValue() && data.getModule() <= 0 ? sysNameMap.get(data.getSysCode()) : oASysName);
							break;
						case LIMIT_TIME:
							// 除去集成数据源和非流程模块的数据
							if(!(data.getDatasrc() == DataSrcEnum.OFS.getValue() || data.getModule() != 0 ) && !RequestFlowStatusEnum.isArchive(data.getFlowstatus())){
								RequestBaseInfoEntity baseInfoEntity = requestBaeInfoMap.get(data.getRequestid());
								data.setLimitTime(baseInfoEntity.getLimitTime());
							}
							break;
						case STAYTIME:
							//停留时长，只在待办维度计算
							if(RequestListDimensionEnum.TODO == dimension){
								data.setStayTime(RequestListCenterUtil.getStayTime(RequestListTimeUtil.toDate(data.getReceivedatetime()), user));
							}
							break;
						default:
							break;
					}
				}
				//============================处理数据，当前时间和还不存在存库的字段
				//阅读标记
				int readMark = 0;
				// There are three read-mark paths. OFS rows use the OFS variant with -1 in place
				// of the overtime rule. In the SUPERVISE dimension the mark comes from view logs.
				// All other rows use the standard calculation with the user's overtime rule and
				// take its code.
				if(DataSrcEnum.OFS.getValue() == data.getDatasrc()){
					readMark = RequestListReadMarkUtil.getReadMark4Ofs(data.getModule(), data.getViewType(), user, data.getRequestid(),
							data.getViewdatetime(), data.getLastCommonDateTime(),data.getLastfeedbackoperator(),
							data.getNeedwfback(), data.getIsprocessed(),data.getIsremark(),data.getUserid(),-1,data.getMinOverDateTime());
				}else {
					if (RequestListDimensionEnum.SUPERVISE == dimension) {
						readMark = RequestListDataUtil.getSuperviseReadMark(superviseViewLog, data);
					} else {
						readMark = RequestListReadMarkUtil.getReadMark(user, data.getRequestid(),
							data.getViewdatetime(), data.getLastCommonDateTime(), data.getLastfeedbackoperator(),
							data.getNeedwfback(), data.getIsprocessed(),data.getIsremark(),data.getUserid(),overtimeMarkViewRule
							,data.getMinOverDateTime()).getCode();
					}
				}
				// See isCopy: once the operator has acted, the previous remark decides whether the
				// row counts as a copy.
				data.setCopy(isCopy(data.getIsremark(), data.getPreisremark()));
				// A row counts as agent when its remark is an agent remark or when a be-agent user
				// id above zero is set.
				data.setAgent(OperateRemarkEnum.isAgentRight(data.getIsremark()) || data.getBeagentuserid() > 0L);
				// The reject flag survives only while the current remark is a to-do remark.
				// Otherwise it is reset to 0 before display.
				if(data.getIsbereject() == 1 && !OperateRemarkEnum.isToDoRight(OperateRemarkEnum.getOperateRemark(data.getIsremark()))){
					data.setIsbereject(0);
				}

				data.setReadMark(readMark);
				// The supervise check per row is skipped entirely when no supervise logs were
				// found.
				data.setSupervise(!CollectionUtils.isEmpty(superviseLog) && SuperviseUtil.isSupervised(data, superviseLog));
				data.setTodo(!OperateRemarkEnum.isDoneRemark(data.getIsremark()));
				// In the ATTENTION dimension every row is marked watched without a lookup.
				// Elsewhere there is one attention lookup per row.
				data.setWatched(dimension == RequestListDimensionEnum.ATTENTION || RequestListAttentionUtil.isAttentioned(data.getRequestid(), user));
				// With overtime rule 0, a row is overdue when isremark is 5 or 6, or when
				// isprocessed is above 0 and isremark is below the OPERATED code. The over-time
				// display is then built from planFinishDatetime. Operated rows have
				// minOverDateTime cleared.
				if(overtimeMarkViewRule == 0) {
					//设置是否超时
					data.setOverdue(5 == data.getIsremark() || 6 == data.getIsremark() || (data.getIsprocessed() > 0 && data.getIsremark() < OperateRemarkEnum.OPERATED.getCode()));
					//用户超时时长转化
					if(data.getIsremark() < OperateRemarkEnum.OPERATED.getCode()){
						// Only rows still below the OPERATED code get user over-time values under
						// rule 0.
						data.setUserOverTime(RequestListDataUtil.convertUserOverTime(data.getPlanFinishDatetime(),user));
						data.setCurUserOverTime(data.getPlanFinishDatetime());
					}else{
						data.setMinOverDateTime(null);
					}
				}else{
					// For any other rule, minOverDateTime drives both the display and the overdue
					// flag. For example, yesterday's value gives overdue true, and null gives
					// false.
					LocalDateTime userOvertime = data.getMinOverDateTime();
					//用户超时时长转化
					data.setUserOverTime(RequestListDataUtil.convertUserOverTime(userOvertime,user));
					data.setCurUserOverTime(userOvertime);
					//设置是否超时
					data.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
				}

				RequestFlowStatusEnum flowStatus = RequestFlowStatusEnum.getFlowStatus(data.getFlowstatus());
				// The submit time is shown for every row except a draft with trigger source 0.
				if(flowStatus != RequestFlowStatusEnum.DRAFT || data.getTriggerSource() != 0) {
					//提交时间
					data.setSubmitDateTime(DateTimeUtil.format(data.getCreatedatetime()));
				}
				// Finished is only ever set to true here, never reset to false.
				if(null != data.getFinishdatetime()){
					//是否完结
					data.setFinished(true);
				}
				//最后操作时间 //处理集成流程
				data.setLastfeedbackdatetime(data.getDatasrc() == DataSrcEnum.OFS.getValue() ? data.getOperatedatetime() == null? data.getReceivedatetime(): data.getOperatedatetime() : data.getLastfeedbackdatetime());
				// When several creators are missing avatars, each row logs its own message.
				WeaAvatarInfos weaAvatarInfo = avatarUrlMap.get(data.getCreater());
				if(weaAvatarInfo != null) {
					data.setCreaterAvatarUrl(weaAvatarInfo.getUrl());
				}else{
					logger.info("创建人id为：{}，没有拿到头像。",data.getCreater());
				}
				// Master status comes from jobTitleMap alone, so a part-time row whose title
				// lookup failed is shown as master.
				Boolean isMasterRequest = !jobTitleMap.containsKey(data.getUserid());
				data.setMasterRequest(isMasterRequest);
				if(!isMasterRequest) {
					data.setJobTitle(jobTitleMap.get(data.getUserid()));
				}

				// The draft marker is never set in the DRAFT dimension. An OFS row only needs the
				// DRAFT status. Other rows also need a draft trigger source and a remark outside
				// the to-do list.
				data.setDraft(RequestListDimensionEnum.DRAFT != dimension && (DataSrcEnum.OFS.getValue() == data.getDatasrc() ? (data.getFlowstatus() == RequestFlowStatusEnum.DRAFT.getCode()) :  (data.getFlowstatus() == RequestFlowStatusEnum.DRAFT.getCode() && draftTriggerSource.contains(data.getTriggerSource()) && !todoIsremark.contains(data.getIsremark()))));

				// 修改操作时间 当OpTimeMark 为1 时 则不展示时间
				data.setOperatedatetime(data.getOpTimeMark() == 1? null: data.getOperatedatetime());
			}
			if(dimension == RequestListDimensionEnum.TODO) {
				// 处理驳回标记
				RequestListDataUtil.handleRejectApplyMark(listData, user, new RequestListDataResolveTimeEntity(user));
			}
		} catch (Exception e) {
			logger.error("err", e);
		}

		// The same list instance that came in, now mutated.
		return listData;
	}

	/**
	 * 返回流程列表服务
	 * @return RequestTitleParseHandler
	 */
	private RequestTitleParseHandler getRequestTitleParseHandler() {
		// Looks up the bean registered for the title-parse implementation class and casts it to
		// its interface.
		return (RequestTitleParseHandler) ServiceUtil.getService(RequestTitleParseHandlerImpl.class);
	}


	/**
	 * 是否已传阅
	 * @param isremark
	 * @return
	 */
	private boolean isCopy(int isremark, int preisremark) {
		//如果当前节点已处理过
		if (isremark >= OperateRemarkEnum.OPERATED.getCode()) {
			// Once the operator has acted (isremark at or above the OPERATED code), the current
			// remark no longer shows the copy type, so the previous remark decides.
			return OperateRemarkEnum.isCC(preisremark);
		} else {
			return OperateRemarkEnum.isCC(isremark);
		}
	}

    /**
     * 获取工作流所属流程的所有版本id
     *
     * @param oldWfIds
     * @param user
     * @return java.util.List<java.lang.Long>
     **/
    public static List<Long>  getAllVersionWfIDs(List<Long> oldWfIds,WeaUser user) {
        // Delegates to the path RPC with the user's id. This needs the Spring bean to have
        // replaced the static instance.
        return portalRequestListUtil.wfpPathRest.getAllVersionWfId(oldWfIds,user.getUserId());
    }


    /**
	 * 数据处理，将自定义数据转换成列表组件数据
	 *
	 * @param portalListParam，待处理数据
	 * @param user，当前用户信息
	 * @return com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity
	 */
	public static PortalConfigEntity getPortalConfig(PortalRequestListParamEntity portalListParam,WeaUser user){
		// Only a null parameter is rejected here. The filter parameter is read without a null
		// check.
		if (portalListParam == null) {
			return null;
		}
		// The dimension and view type are set before anything else, because sub-type handling and
		// column mapping below read curDimension and viewType.
		PortalConfigEntity configEntity = new PortalConfigEntity();
		//视图设置
		String viewType = portalListParam.getFilterParam().getType();
		//当前tab维度信息
		handleCurDimension(viewType,configEntity);
		//子维度过滤标记
		handle2Check(portalListParam.getFilterParam().getChecks(),configEntity,configEntity.getViewType());
		//设置数据源
		String source = portalListParam.getSourceType();
		// An unknown source type means no source filter at all, and any source ids sent along are
		// ignored.
		PortalSelectTypeEnum selectEnum = PortalSelectTypeEnum.getTypeById(source);
		if(selectEnum != null) {
			configEntity.setSourceType(PortalSelectTypeEnum.getTypeById(source));
			if(!CollectionUtils.isEmpty(portalListParam.getSourceIds())){
				configEntity.setSourceValues(portalListParam.getSourceIds());
			}
			//当流程类型选中并且有继续选中的流程的时候
			if((selectEnum == PortalSelectTypeEnum.IN_WORKFLOWTYPE || selectEnum == PortalSelectTypeEnum.NOTIN_WORKFLOWTYPE)
					&& !CollectionUtils.isEmpty(portalListParam.getSourceIdsStr())
					&& !CollectionUtils.isEmpty(portalListParam.getSourceModuleTypes())
					&& portalListParam.getSourceIdsStr().size() == portalListParam.getSourceModuleTypes().size()
			){
				// For workflow-type sources, sourceIdsStr and sourceModuleTypes are paired by
				// index. The length check above keeps that index in range. For example, ids
				// ["12","x7"] with types ["workflow","form"] give sourceValues [12] and
				// sourceValuesStr ["x7"].
				configEntity.setSourceValuesStr(new ArrayList<>());
				configEntity.setSourceValues(new ArrayList<>());
				List<String> sourceModuleTypes = portalListParam.getSourceModuleTypes();
				// The lambda needs an effectively final counter, so an AtomicInteger walks the
				// module-type list alongside the ids.
				AtomicInteger i = new AtomicInteger(0);
				portalListParam.getSourceIdsStr().forEach(child -> {
					// "-1" always goes into the string list. Depending on its module type, it is
					// also added as a number or a second time as a string.
					if("-1".equals(child)){
						configEntity.getSourceValuesStr().add("-1");
					}
					String sourceModuleType = sourceModuleTypes.get(i.getAndIncrement());
					if(!StringUtils.isEmpty(sourceModuleType) && !"workflow".equals(sourceModuleType)){
						configEntity.getSourceValuesStr().add(String.valueOf(child));
					}else {
						// An id that fails conversion is logged and skipped, and the remaining ids
						// are still processed.
						try {
							configEntity.getSourceValues().add(DataTransUtil.getLongValue(child));
						}catch (Exception e){
							logger.error("工作流类型浏览按钮，value string转long异常");
						}
					}
				});
			}
		}
		//展示字段
		configEntity.setNeedShowColumns(new ArrayList<>());
		// Field names are matched by data index for the current dimension. Unknown names are
		// dropped, except requestname and lastCommonDateTime, which are mapped by hand. A null or
		// empty list falls back to the base portal field set.
		List<String> fields = portalListParam.getFileds();
		if(!CollectionUtils.isEmpty(fields)){
			for (String dataindex : fields) {
				RequestListSystemColumnEnum columnEnum = RequestListSystemColumnEnum.getFieldEnumByDataIndex(dataindex, configEntity.getCurDimension());
				if(columnEnum != null){
					configEntity.getNeedShowColumns().add(columnEnum);
				}else{
					if("requestname".equals(dataindex)){
						configEntity.getNeedShowColumns().add(RequestListSystemColumnEnum.REQUESTNAME);
					}
					if("lastCommonDateTime".equals(dataindex)){
						configEntity.getNeedShowColumns().add(RequestListSystemColumnEnum.FEEDBACK_DATE);
					}
				}
			}
		}else {
			configEntity.getNeedShowColumns().addAll(RequestListSystemColumnEnum.getBasePortalSupportedField());
		}
		//排序字段设置. 如果是超时显示，需要默认设置。
		configEntity.setOrderSets(new ArrayList<>());
		// When the overtime checkbox id appears in the checks string, a default descending sort
		// comes first: on planfinishdatetime under overtime rule 0, else on minovertime. The match
		// is a substring test on the raw string. Its sortOrder of -1 is below the 0-based indexes
		// given to the configured sorts.
		if(portalListParam != null && portalListParam.getFilterParam() != null && StringUtils.isNotEmpty(portalListParam.getFilterParam().getChecks()) && portalListParam.getFilterParam().getChecks().contains(PorDimensionSubEnum.SHOWOVERTIME.getId()+"")){
			int overMarkRule = RequestListDimensionUtil.showOverSet(user);
			RequestListOrderEntity requestListOrderEntity = new RequestListOrderEntity();
			requestListOrderEntity.setAsc(false);
			requestListOrderEntity.setOrderKey(overMarkRule == 0? "planfinishdatetime" : "minovertime");
			requestListOrderEntity.setSortOrder(-1);
			configEntity.getOrderSets().add(requestListOrderEntity);
		}
		//排序字段设置.
		List<PortalRequestListOrderParamEntity> orderParams = portalListParam.getOrderParam();
		// The index grows only for recognized columns, so sort orders stay contiguous. For
		// example, [requestname, unknown, createdatetime] gives orders 0 and 1.
		if (!CollectionUtils.isEmpty(orderParams)) {
			int i = 0;
			for (PortalRequestListOrderParamEntity orderParamEntity : orderParams) {
				RequestListSystemColumnEnum orderColumn = null;
				if ("requestname".equals(orderParamEntity.getProperty())) {
					orderColumn = RequestListSystemColumnEnum.REQUESTNAME;
				} else if ("lastCommonDateTime".equals(orderParamEntity.getProperty())) {
					orderColumn = RequestListSystemColumnEnum.FEEDBACK_DATE;
				} else {
					orderColumn = RequestListSystemColumnEnum.getSystemColumnByDataindex(orderParamEntity.getProperty());
				}
				if (orderColumn != null) {
					RequestListOrderEntity orderEntity = new RequestListOrderEntity();
					orderEntity.setSortOrder(i);
					orderEntity.setOrderKey(orderColumn.getOrderkey());
					orderEntity.setAsc(orderParamEntity.isAsc());
					configEntity.getOrderSets().add(orderEntity);
					i++;
				}
			}
		}
		//未处理，已处理
		if(StringUtils.isNotEmpty(portalListParam.getCountType())){
			// Keeps whatever enum matches the id, which may be null for an unknown id.
			configEntity.setCountType(FlowCenterCountTypeEnum.getCountEnumById(portalListParam.getCountType()));
		}
		//先获取流程id的原始单独条件数值
		if(PortalSelectTypeEnum.IN_WORKFLOWID == configEntity.getSourceType() && !CollectionUtils.isEmpty(configEntity.getSourceValues())){
			// Each selected workflow gets an entry. Workflows without their own condition get a
			// blank one, so convertSingleWfCondition sees every selected id. For example, source
			// [10, 20] with a condition only for 10 adds an empty entry for 20.
			List<PortalSingleWfConditionParamEntity> orginWfConditions = Optional.ofNullable(portalListParam.getWfConditions()).orElse(new ArrayList<>());
			List<Long> sinWfConditionWfIDs = orginWfConditions.stream().map(PortalSingleWfConditionParamEntity::getWorkflowId).collect(Collectors.toList());
			List<Long> sourceValues = configEntity.getSourceValues().stream().filter(child -> !sinWfConditionWfIDs.contains(child)).collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(sourceValues)) {
				sourceValues.forEach(child -> {
					PortalSingleWfConditionParamEntity wfConditionParamEntity = new PortalSingleWfConditionParamEntity();
					wfConditionParamEntity.setWorkflowId(DataTransUtil.getLongValue(child));
					orginWfConditions.add(wfConditionParamEntity);
				});
			}
			// Fills wfConditions on the config and sets needWfConditionSql when any workflow has
			// real conditions.
			convertSingleWfCondition(orginWfConditions,configEntity,user);
		}

		//如果是来自于工作流，则查询条件单独处理
		if("bpm".equals(portalListParam.getFromPage())){
			// Advanced search conditions are copied only for bpm callers, and
			// handlePortalConfigCondition applies them. fromPage is set for every caller on the
			// next line in any case.
			configEntity.setConditions(portalListParam.getConditions());
			configEntity.setFromPage(portalListParam.getFromPage());
		}
		configEntity.setFromPage(portalListParam.getFromPage());
		return configEntity;
	}

	/**
	 * 将页面上二级tab维度过滤条件转化为子类
	 * @param checks 配置信息，主上层过滤tab
	 * @param configEntity 配置对象，备填充
	 * @param tabEnum 对应过滤tab
	 * @return void
	 */
	public static void handle2Check(String checks,PortalConfigEntity configEntity,RequestListInitDimensionTabEnum tabEnum){
		// 旧反馈不处理复选框的子类型
		if (RequestListInitDimensionTabEnum.PORTAL_FEEDBACK == tabEnum) {
			// The feedback tab returns before subTypes is reset, leaving whatever value the entity
			// already held.
			return;
		}
		configEntity.setSubTypes(new ArrayList<>());
		// Null checks are treated as "", which makes every sub-type unchecked.
		checks = StringUtils.defaultString(checks);
		// Sub-types are looked up by the tab id turned into a string. An unknown tab yields no
		// list, and subTypes stays empty.
		List<PorDimensionSubEnum> subTypeList = PorDimensionSubEnum.getSubTypeList(tabEnum.getTabid() + "");
		if(CollectionUtils.isEmpty(subTypeList)){
			return;
		}
		for (PorDimensionSubEnum porDimensionSubEnum : subTypeList) {
			//我的、超时、传阅、反馈：勾选的子类型加入；其余：未勾选的子类型加入
			if (configEntity.getCurDimension() == RequestListDimensionEnum.MINE || porDimensionSubEnum == PorDimensionSubEnum.SHOWOVERTIME || configEntity.getViewType() == RequestListInitDimensionTabEnum.PORTAL_CY || configEntity.getViewType() == RequestListInitDimensionTabEnum.PORTAL_FEEDBACK) {
				// For MINE, for the overtime sub-type, and for the CY and FEEDBACK views, a
				// sub-type is kept when its id is checked. The test is a substring match on the
				// comma-joined string.
				if (checks.contains(porDimensionSubEnum.getId())){
					configEntity.getSubTypes().add(porDimensionSubEnum);
				}
			}else {
				if(!checks.contains(porDimensionSubEnum.getId())){
					configEntity.getSubTypes().add(porDimensionSubEnum);
				}
			}
		}
	}

	/**
	 * 数据处理，将组件配置信息信息转换成列表组件数据。
	 *
	 * @param compId，组件id
	 * @return com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity
	 */
	public static PortalConfigEntity getPortalConfig(String compId){
		// Only exactly "" is rejected here. A null id goes on to the component RPC.
		if("".equals(compId)){
			return null;
		}
		PortalConfigEntity configEntity = new PortalConfigEntity();
		// The component data is an untyped map cast without checks. A null payload yields a null
		// config.
		Map<String, Object> configdata = (Map<String, Object>)portalRequestListUtil.componentRest.getComponentConfigById(compId).getData();
		if(configdata == null){
			return null;
		}
		//view设置,注意，需要处理all这个tab
		String searchModel = DataTransUtil.null2String(configdata.get("searchModel"));
		String viewType = "";
		String checks = "";
		// In the "category" and "0" search models, the tab and checkbox string are read from the
		// component. Any other model uses the "all" tab with no checks.
		if("category".equals(searchModel) || "0".equals(searchModel)){
			viewType = DataTransUtil.null2String(configdata.get("searchCategory"));
			configEntity.setSubTypes(new ArrayList<>());
			Map<String, Object> checksMap = (Map<String, Object>)configdata.get("searchCategoryCheckBox");
			if(checksMap != null){
				checks = DataTransUtil.null2String(checksMap.get("value"));
			}
		}else{
			viewType = "all";
		}
		//当前tab维度信息
		handleCurDimension(viewType,configEntity);
		//子维度过滤标记
		handle2Check(checks,configEntity, configEntity.getViewType());
		//设置数据源
		String source = (String)configdata.get("workflowSource");
		// workflowSource picks the source type, and workflowType holds maps with an "id" and an
		// optional "_entityType".
		PortalSelectTypeEnum selectEnum = PortalSelectTypeEnum.getTypeById(source);
		if(selectEnum != null){
			configEntity.setSourceType(PortalSelectTypeEnum.getTypeById(source));
			List<Map<String, String>> sourceValues = (List<Map<String, String>>)configdata.get("workflowType");
			if(!CollectionUtils.isEmpty(sourceValues)){
				//当流程类型选中并且有继续选中的流程的时候
				if(selectEnum == PortalSelectTypeEnum.IN_WORKFLOWTYPE || selectEnum == PortalSelectTypeEnum.NOTIN_WORKFLOWTYPE){
					configEntity.setSourceValues(new ArrayList<>());
					configEntity.setSourceValuesStr(new ArrayList<>());
					sourceValues.forEach(child -> {
						if("-1".equals(DataTransUtil.null2String(child.get("id")))){
							configEntity.getSourceValuesStr().add("-1");
						}
						// An entry with no _entityType, or with "workflow", is taken as a numeric
						// workflow id. Any other entity type keeps its id as a string.
						if(child.containsKey("_entityType") && !"workflow".equals(DataTransUtil.null2String(child.get("_entityType")))){
							configEntity.getSourceValuesStr().add(DataTransUtil.null2String(child.get("id")));
						}else{
							try{
								configEntity.getSourceValues().add(DataTransUtil.getLongValue(child.get("id")));
							}catch (Exception e){
								logger.error("流程列表，more页面，id，String转Long异常",e);
							}
						}
					});
				}else {
					// For the other source types, every id is converted to long with no filtering.
					List<Long> browserIds = getBrowserIds(sourceValues);
					configEntity.setSourceValues(browserIds);
				}
			}
		}
		//展示字段
		configEntity.setNeedShowColumns(new ArrayList<>());
		// Unlike the parameter overload, there is no fallback to base columns here. If no id is
		// recognized, the list stays empty.
		List<Map<String, String>> showColumnsMap = (List<Map<String, String>>)configdata.get("listField");
		if(!CollectionUtils.isEmpty(showColumnsMap)){
			List<RequestListSystemColumnEnum> field = getField(showColumnsMap, configEntity.getCurDimension());
			if(!CollectionUtils.isEmpty(field)){
				configEntity.setNeedShowColumns(field);
			}
		}
		//排序字段设置. 如果是超时显示，需要默认设置。
		configEntity.setOrderSets(new ArrayList<>());
		// With the overtime sub-type, a default ascending sort on minovertime is placed before the
		// configured sorts.
		if(!CollectionUtils.isEmpty(configEntity.getSubTypes()) && configEntity.getSubTypes().contains(PorDimensionSubEnum.SHOWOVERTIME)){
			RequestListOrderEntity requestListOrderEntity = new RequestListOrderEntity();
			requestListOrderEntity.setAsc(true);
			requestListOrderEntity.setOrderKey("minovertime");
			requestListOrderEntity.setSortOrder(-1);
			configEntity.getOrderSets().add(requestListOrderEntity);
		}

		// When any configured sort is recognized, a requestid entry is appended after it, per the
		// comment above.
		List<Map<String, String>> orderDatas = (List<Map<String, String>>)configdata.get("order");
		if(!CollectionUtils.isEmpty(orderDatas)){
			List<RequestListOrderEntity> orderData = getOrderData(orderDatas, configEntity.getCurDimension());
			//有排序设置时，末尾追加requestid排序
			if(!CollectionUtils.isEmpty(orderData)){
				configEntity.getOrderSets().addAll(orderData);
				configEntity.getOrderSets().add(new RequestListOrderEntity("requestid", false, 1));
			}
		}
		//设置更多页的筛选条件
		if(configdata.containsKey("filterIsNull")){
			// The presence of the filterIsNull key marks the new filter format. The value is cast
			// straight to Boolean.
			Boolean filterIsNull = (Boolean) configdata.get("filterIsNull");
			configEntity.setFilterIsNull(filterIsNull);
			Map<String, Object> newConditionsMap = (Map<String, Object>) configdata.get("filter");
			if(!CollectionUtils.isEmpty(newConditionsMap)){
				configEntity.setNewConditions(newConditionsMap);
			}
		}
		//老数据兼容及筛选处理
		if(RequestListDimensionEnum.ALL == configEntity.getCurDimension() && "condition".equals(searchModel) && !configdata.containsKey("filterIsNull")){
			// Old-format configs are converted only for the ALL dimension in the "condition"
			// search model, when filterIsNull is absent and the filter is a list.
			Object filter = configdata.get("filter");
			if(ObjectUtil.isNotNull(filter) && filter instanceof List){
				List<Map<String, Object>> conditionsMap = (List<Map<String, Object>>) filter;
				if(!CollectionUtils.isEmpty(conditionsMap)){
					handleAllTabConditions(conditionsMap,configEntity);
				}
			}
        }
		//先获取流程id的原始单独条件数值
		if(PortalSelectTypeEnum.IN_WORKFLOWID == configEntity.getSourceType() && !CollectionUtils.isEmpty(configEntity.getSourceValues())){
			// This overload has no user argument, so the current user comes from the request
			// context.
			WeaUser user = OrgUtil.getCurrentUser();
			// singleWorkFlowFilter maps workflow-id strings to maps holding a "filter" and a
			// "filterIsNull" value.
			Map<String, Object> orginSingelWfConditions = Optional.ofNullable((Map<String, Object>) configdata.get("singleWorkFlowFilter")).orElse(new HashMap<>());
			List<Long> sinWfConditionWfIDs = new ArrayList<>();
            List<PortalSingleWfConditionParamEntity> orginWfConditions = new ArrayList<>();
			//单独流程的原始条件解析过程。
            if(!CollectionUtils.isEmpty(orginSingelWfConditions)) {
				// Each key becomes a workflow id and is recorded, so the fill-in step below skips
				// workflows that already have an entry.
				orginSingelWfConditions.forEach((key, value) -> {
                    Map<String, Object> conditionMap = (Map<String, Object>)value;
                    PortalSingleWfConditionParamEntity wfConditionParamEntity = new PortalSingleWfConditionParamEntity();
                    long workflowId = DataTransUtil.getLongValue(key);
                    wfConditionParamEntity.setWorkflowId(workflowId);
                    sinWfConditionWfIDs.add(workflowId);
                    wfConditionParamEntity.setConditions((Map<String, Object>)conditionMap.get("filter"));
                    // Only a value that DataTransUtil.null2String renders as "true" turns
                    // filterIsNull on.
                    wfConditionParamEntity.setFilterIsNull("true".equals(DataTransUtil.null2String(conditionMap.get("filterIsNull"))));
                    orginWfConditions.add(wfConditionParamEntity);
                });
			}
			// Selected workflows without a stored filter get a blank entry, as in the parameter
			// overload.
			List<Long> sourceValues = configEntity.getSourceValues().stream().filter(child -> !sinWfConditionWfIDs.contains(child)).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(sourceValues)){
				sourceValues.forEach(child -> {
					PortalSingleWfConditionParamEntity wfConditionParamEntity = new PortalSingleWfConditionParamEntity();
					wfConditionParamEntity.setWorkflowId(DataTransUtil.getLongValue(child));
					orginWfConditions.add(wfConditionParamEntity);
				});
			}
			convertSingleWfCondition(orginWfConditions,configEntity,user);
		}
		return configEntity;
	}

    /**
     * 处理自定义筛选中的筛选条件，这里其实只有more页会用到
     *
     * @Param [newConditions 自定义筛选条件，filterIsNull ，user, queryWrapper]
     * @return void
     **/
    public static <T> void handlePortalNewCondition(QueryWrapper<T> queryWrapper,
            Map<String,Object> newConditions,
            boolean filterIsNull,
            WeaUser user,
            String tableAlias, RequestListDimensionEnum dimension
            ) {
        // Nothing is added when the conditions map is empty or its "datas" list is missing or
        // empty.
        String newConditionsSql = "";
        if (CollectionUtils.isEmpty(newConditions)) {
            return;
        }
        // The filter map and null flag are wrapped for the shared converter, which calls back into
        // the anonymous converter for each condition tree.
        QueryFilterDto queryFilterDto = new QueryFilterDto();
        queryFilterDto.setFilter(newConditions);
        queryFilterDto.setFilterIsNull(filterIsNull);
        //过滤条件为空的情况直接返回
        List newConditionsList = Optional.ofNullable((List)newConditions.get("datas")).orElse(new ArrayList());
        if (0 == newConditionsList.size()) {
            return;
        }
        // Each condition tree becomes SQL through the workflow list generator, using the given
        // alias, user and dimension.
        newConditionsSql = QueryFilterCustomConverter.convertCustomFilterToSql(queryFilterDto,
            new ConditionTreeToSqlConverter() {
                @Override public String convert(ConditionTreeDto conditionTreeDto) {
                    WflConvertConditionParamDto wflConvertConditionParamDto = new WflConvertConditionParamDto();
                    wflConvertConditionParamDto.setConditionTreeDto(conditionTreeDto);
                    wflConvertConditionParamDto.setUser(user);
                    wflConvertConditionParamDto.setAlias(tableAlias);
                    wflConvertConditionParamDto.setDimension(dimension);
                    return RequestListGenerateSqlUtil.getSingleDsConditionSql(wflConvertConditionParamDto);
                }
            });
        // The result is wrapped in parentheses so its ORs stay grouped under the wrapper's AND. It
        // is applied only when non-empty.
        queryWrapper.apply(!StringUtils.isEmpty(newConditionsSql),"(" +  newConditionsSql + ")");
    }

	/**
	 * 处理all页签的筛选场景，利用老数据转换，返回高级筛选的查询条件。
	 *
	 * @Param [conditionsMap, configData]
	 * @return void
	 **/
	private static void handleAllTabConditions(List<Map<String, Object>> conditionsMap, PortalConfigEntity configEntity) {
		// Old-format condition lists are turned into advanced search params, one branch per field
		// id. Unrecognized ids add nothing. The result replaces the config's conditions.
		RequestListSearchParams searchParams = new RequestListSearchParams();
		for (Map<String, Object> condition : conditionsMap) {
			String id = (String)condition.get("id");
			switch (id) {
				case "requestname":
					// The list is created only when empty, so several conditions with the same id
					// add to one list.
					if(CollectionUtils.isEmpty(searchParams.getRequestname())){
						searchParams.setRequestname(new ArrayList<>());
					}
					List<Map<String, Object>> contentList = (List<Map<String, Object>>)condition.get("conditions");
					if(!CollectionUtils.isEmpty(contentList)){
						for (Map<String, Object> map : contentList) {
							RequestListSystemSearchParams requestNameParams = new RequestListSystemSearchParams();
							String func = (String)map.get("func");
							String value = (String)map.get("value");
							requestNameParams.setContent(value);
							requestNameParams.setTerm(convertFunOpt(func));
							searchParams.getRequestname().add(requestNameParams);
						}
					}
					break;
				case "creator":
					if(CollectionUtils.isEmpty(searchParams.getCreator())){
						searchParams.setCreator(new ArrayList<>());
					}
					List<Map<String, Object>> creatorContentList = (List<Map<String, Object>>)condition.get("conditions");
					if(!CollectionUtils.isEmpty(creatorContentList)){
						String valueId = "";
						for (Map<String, Object> map : creatorContentList) {
							valueId = "";
							RequestListSystemSearchParams creatorParams = new RequestListSystemSearchParams();
							creatorParams.setBrowserDatas(new ArrayList<>());
							RequestListBrowserSearchData creatorBrowser = new RequestListBrowserSearchData();
							// For the creator field, a value containing "{userid}" becomes the
							// current user's id. The "custombyhander" type uses the raw value, and
							// otherwise the first browser entry's id is used.
							String func = (String)map.get("func");
							//如果值包含 {userid}
							if(DataTransUtil.null2String(map.get("value")).contains("{userid}")){
								//值修改为当前用户id
								valueId = OrgUtil.getCurrentUser().getUserId()+ "";
							}else {
								String type = DataTransUtil.null2String(map.get("type"));
								if("custombyhander".equals(type)) {
									valueId = DataTransUtil.null2String(map.get("value"));
								}else {
									List<Map<String, Object>> value = (List<Map<String, Object>>) map.get("value");
									//这里转换后应该只有一个人员数据。下标直接指定0
									if(!CollectionUtils.isEmpty(value)) {
										// Only the first browser entry is used, per the comment
										// above.
										valueId = (String) value.get(0).get("id");
									}
								}
							}
							// Entries that end with no id are dropped, so they add no creator
							// filter.
							if (!"".equals(valueId)){
								creatorBrowser.setId(valueId);
								creatorParams.getBrowserDatas().add(creatorBrowser);
								creatorParams.setTerm(convertFunOpt(func));
								searchParams.getCreator().add(creatorParams);
							}
						}
					}
					break;
				case "createdatetime":
					if(CollectionUtils.isEmpty(searchParams.getCreatedatetime())){
						searchParams.setCreatedatetime(new ArrayList<>());
					}
					List<Map<String, Object>> createDateContentList = (List<Map<String, Object>>)condition.get("conditions");
					if(!CollectionUtils.isEmpty(createDateContentList)){
						for (Map<String, Object> map : createDateContentList) {
							RequestListSystemSearchParams createDateParams = new RequestListSystemSearchParams();
							String func = (String)map.get("func");
							List<String> value = (List<String>)map.get("value");
							createDateParams.setDateContent(value);
							createDateParams.setTerm(convertFunOpt(func));
							searchParams.getCreatedatetime().add(createDateParams);
						}
					}
					break;
				case "creatordept":
					if(CollectionUtils.isEmpty(searchParams.getCreatordept())){
						searchParams.setCreatordept(new ArrayList<>());
					}
					List<Map<String, Object>> creatorDeptContentList = (List<Map<String, Object>>)condition.get("conditions");
					if(!CollectionUtils.isEmpty(creatorDeptContentList)){
						String valueId = "";
						for (Map<String, Object> map : creatorDeptContentList) {
							valueId = "";
							RequestListSystemSearchParams creatorDeptParams = new RequestListSystemSearchParams();
							creatorDeptParams.setBrowserDatas(new ArrayList<>());
							RequestListBrowserSearchData creatorDeptBrowser = new RequestListBrowserSearchData();
							String func = (String)map.get("func");
							//如果值为 {departmentid}
							if("{departmentid}".equals(DataTransUtil.null2String(map.get("value")))){
								//值修改为当前用户部门id
								valueId = OrgUtil.getCurrentUser().getDepartMentId() + "";
							}else {
								// Department values follow the creator rules, except the
								// placeholder must equal "{departmentid}" exactly, not just be
								// contained in the value.
								String type = DataTransUtil.null2String(map.get("type"));
								if("custombyhander".equals(type)){
									valueId = DataTransUtil.null2String(map.get("value"));
								}else {
									List<Map<String, Object>> value = (List<Map<String, Object>>) map.get("value");
									//这里转换后应该只有一个部门数据。所以直接用0了
									if(!CollectionUtils.isEmpty(value)) {
										valueId = (String) value.get(0).get("id");
									}
								}
							}
							if (!"".equals(valueId)){
								creatorDeptBrowser.setId(valueId);
								creatorDeptParams.getBrowserDatas().add(creatorDeptBrowser);
								creatorDeptParams.setTerm(convertFunOpt(func));
								searchParams.getCreatordept().add(creatorDeptParams);
							}
						}
					}
					break;
				case "finishdatetime":
					if(CollectionUtils.isEmpty(searchParams.getFinishdatetime())){
						searchParams.setFinishdatetime(new ArrayList<>());
					}
					List<Map<String, Object>> finishDateContentList = (List<Map<String, Object>>)condition.get("conditions");
					if(!CollectionUtils.isEmpty(finishDateContentList)){
						for (Map<String, Object> map : finishDateContentList) {
							RequestListSystemSearchParams finishDateParams = new RequestListSystemSearchParams();
							String func = (String)map.get("func");
							List<String> value = (List<String>)map.get("value");
							finishDateParams.setDateContent(value);
							finishDateParams.setTerm(convertFunOpt(func));
							searchParams.getFinishdatetime().add(finishDateParams);
						}
					}
					break;
				case "flowstatus":
					if(CollectionUtils.isEmpty(searchParams.getFlowstatus())){
						searchParams.setFlowstatus(new ArrayList<>());
					}
					// Each flow-status entry becomes its own param holding one value.
					List<Map<String, Object>> flowStatusContentList = (List<Map<String, Object>>)condition.get("conditions");
					if(!CollectionUtils.isEmpty(flowStatusContentList)){
						for (Map<String, Object> map : flowStatusContentList) {
							RequestListSystemSearchParams flowStatusParams = new RequestListSystemSearchParams();
							flowStatusParams.setMultiContent(new ArrayList<>());
							String func = (String)map.get("func");
							String value = (String)map.get("value");
							flowStatusParams.setTerm(convertFunOpt(func));
							flowStatusParams.getMultiContent().add(value);
							searchParams.getFlowstatus().add(flowStatusParams);
						}
					}
					break;
			}
		}
		configEntity.setConditions(searchParams);
	}

	/**
	 * 将老数据中的条件符去转化成新的条件符号
	 * @param func
	 * @return 新的条件符
	 */
	private static String convertFunOpt(String func){
		//endWith ，startWith，contains，uncontains，neq 转换为新的条件符，其余保持不变
		switch (func) {
			// Only these five old operators are renamed. Any other value, such as "eq", is
			// returned as it is.
			case "endWith" :
				func = "likeleft";
				break;
			case "startWith" :
				func = "likeright";
				break;
			case "contains" :
				func = "in";
				break;
			case "uncontains" :
				func = "notlike";
				break;
			case "neq" :
				func = "ne";
				break;
			default:
		}
		return func;
	}

	/**
	 * 将门户原始页签信息转化成当前维度
	 * @param viewType 门户组件原始页签id
	 * @param configEntity 门户列表组件配置信息，需要总处理后的值放在这里
	 * @return void
	 */
	private static void handleCurDimension(String viewType, PortalConfigEntity configEntity) {
		// An empty tab id means the ALL dimension and the PORTAL_ALL view.
		if("".equals(viewType)){
			configEntity.setCurDimension(RequestListDimensionEnum.ALL);
			configEntity.setViewType(RequestListInitDimensionTabEnum.PORTAL_ALL);
			return;
		}
		switch (viewType){
			case "todo":
				viewType = RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid()+"";
				break;
			case "done":
				viewType = RequestListInitDimensionTabEnum.PORTAL_DONE.getTabid()+"";
				break;
			case "draft":
				viewType = RequestListInitDimensionTabEnum.PORTAL_DRAFT.getTabid()+"";
				break;
			case "mine":
				viewType = RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid()+"";
				break;
			case "share":
				viewType = RequestListInitDimensionTabEnum.PORTAL_SHARE.getTabid()+"";
				break;
			case "attention":
				viewType = RequestListInitDimensionTabEnum.PORTAL_ATTENTION.getTabid()+"";
				break;
			case "subordinate":
				viewType = RequestListInitDimensionTabEnum.PORTAL_SUBORDINATES.getTabid()+"";
				break;
			case "all":
				viewType = RequestListInitDimensionTabEnum.PORTAL_ALL.getTabid()+"";
				break;
			default:
		}
		RequestListInitDimensionTabEnum viewTypeEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(viewType));
		configEntity.setViewType(viewTypeEnum);
		// The dimension comes from the view type, so an unrecognized tab id flows into both
		// fields.
		RequestListDimensionEnum portalDimension = RequestListInitDimensionTabEnum.getPortalDimension(viewTypeEnum);
		configEntity.setCurDimension(portalDimension);
	}


	/**
	 * 将门户原始页签信息转化成页签枚举
	 * @param viewType 门户组件原始页签id
	 * @return 对应的页签枚举
	 */
	public static RequestListInitDimensionTabEnum getCurTabEnum(String viewType) {
		// Uses the same name-to-tab mapping as handleCurDimension, so the two switches must be
		// kept in step.
		if("".equals(viewType)){
			return RequestListInitDimensionTabEnum.PORTAL_ALL;
		}
		switch (viewType){
			case "todo":
				viewType = RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid()+"";
				break;
			case "done":
				viewType = RequestListInitDimensionTabEnum.PORTAL_DONE.getTabid()+"";
				break;
			case "draft":
				viewType = RequestListInitDimensionTabEnum.PORTAL_DRAFT.getTabid()+"";
				break;
			case "mine":
				viewType = RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid()+"";
				break;
			case "share":
				viewType = RequestListInitDimensionTabEnum.PORTAL_SHARE.getTabid()+"";
				break;
			case "attention":
				viewType = RequestListInitDimensionTabEnum.PORTAL_ATTENTION.getTabid()+"";
				break;
			case "subordinate":
				viewType = RequestListInitDimensionTabEnum.PORTAL_SUBORDINATES.getTabid()+"";
				break;
			case "all":
				viewType = RequestListInitDimensionTabEnum.PORTAL_ALL.getTabid()+"";
				break;
			default:
		}
		return RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(viewType));
	}

	/**
	 * 更多页面基础条件处理。
	 *
	 * @Param [portalConfigEntity, queryWrapper]
	 * @return void
	 **/
	public static <T> void handleMorePageSqlWhere(PortalConfigEntity portalConfigEntity, QueryWrapper<T> queryWrapper) {
		RequestListDimensionEnum dimension = portalConfigEntity.getCurDimension();
		// Applies the dimension SQL first, with a null second argument, then one extra predicate
		// per dimension below.
		String dimensionSql = RequestListDimensionUtil.getDimensionSql(dimension, null);
		queryWrapper.apply(!StringUtils.isEmpty(dimensionSql), dimensionSql);
		switch (dimension) {
			case TODO:
				queryWrapper.apply(" t1.isremark < 100 ");
				break;
			case DONE:
				queryWrapper.apply("isremark >= 100");
				break;
			case MINE:
				// MINE keeps rows whose operator is the creator.
				queryWrapper.apply(" t1.userid = t1.creater ");
				break;
			case DRAFT:
				queryWrapper.apply(" t1.isremark < 100 ");
			default:
				break;
		}
	}

	/**
	 * 获取实体类中对应的排序信息
	 *
	 * @param orderDataMap
	 * @return java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity>
	 **/
	private static List<RequestListOrderEntity> getOrderData(List<Map<String, String>> orderDataMap, RequestListDimensionEnum dimensionEnum) {

		// Works like the parameter sort mapping: the index grows only for recognized ids.
		List<RequestListOrderEntity> orderEntities = new ArrayList<>();
		int i = 0;
		for (Map<String, String> order : orderDataMap) {
			RequestListOrderEntity orderEntity = new  RequestListOrderEntity();
			String id = DataTransUtil.null2String(order.get("id"));
			String orderType = DataTransUtil.null2String(order.get("orderType"));
			RequestListSystemColumnEnum  field = null;
			if ("requestname".equals(id)) {
				field = RequestListSystemColumnEnum.REQUESTNAME;
			} else if ("lastCommonDateTime".equals(id)) {
				field = RequestListSystemColumnEnum.FEEDBACK_DATE;
			}else {
				field = RequestListSystemColumnEnum.getFieldEnumByDataIndex(id, dimensionEnum);
			}
			if (field != null) {
				orderEntity.setOrderKey(field.getOrderkey());
				orderEntity.setSortOrder(i);
				// "DESC" in any case gives descending. Any other value, including empty, gives
				// ascending.
				orderEntity.setAsc(!"DESC".equalsIgnoreCase(orderType));
				orderEntities.add(orderEntity);
				i++;
			}
		}
		return orderEntities;
	}

	/**
	 * 获取门户展示列与内置展示列对应的关系。
	 * @param fieldMap 门户展示列。
	 * @return field
	 */
	private static List<RequestListSystemColumnEnum> getField(List<Map<String, String>> fieldMap, RequestListDimensionEnum dimensionEnum) {
		// Ids not recognized for the dimension are dropped silently.
		List<RequestListSystemColumnEnum> fields = new ArrayList<>();
		for(Map<String, String> curMap : fieldMap){
			String id = DataTransUtil.null2String(curMap.get("id"));
			RequestListSystemColumnEnum field = RequestListSystemColumnEnum.getFieldEnumByDataIndex(id, dimensionEnum);
			if(field != null){
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * 获取id集合
	 * @param sourceValue
	 * @return java.util.List<java.lang.Long>
	 */
	private static List<Long> getBrowserIds(List<Map<String, String>> sourceValue){
		// Every id is converted by DataTransUtil.getLongValue, with no filtering or deduplication.
		List<Long> sourceIds = new ArrayList<>();
		for (Map<String, String> map : sourceValue) {
			String idStr = DataTransUtil.null2String(map.get("id"));
			long longValue = DataTransUtil.getLongValue(idStr);
			sourceIds.add(longValue);
		}
		return sourceIds;
	}

	/**
	 * 返回测试数据
	 *
	 * @return com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity
	 **/
	public static PortalConfigEntity generateTestData(){
		PortalConfigEntity portalConfigEntity = new PortalConfigEntity();
		portalConfigEntity.setCurDimension(RequestListDimensionEnum.TODO);
		portalConfigEntity.setViewType(RequestListInitDimensionTabEnum.PORTAL_TODO);
		portalConfigEntity.setSubTypes(new ArrayList<>(Arrays.asList(PorDimensionSubEnum.SHOWCY)));
		portalConfigEntity.setSourceType(PortalSelectTypeEnum.IN_WORKFLOWID);
		portalConfigEntity.setSourceValues(new ArrayList<>(Arrays.asList(631068375472365569L)));
		return portalConfigEntity;
	}

	/**
	 * 处理服务门户参数的sql
	 * @param portalConfigEntity，页面配置参数信息
	 * @return void
	 */
	public static <T> void handlePortalConfigCondition(PortalConfigEntity portalConfigEntity, WeaUser user, QueryWrapper<T> queryWrapper) {
		// Clauses are added in this order: tab, sub-types, source, count type, advanced search,
		// custom filter. MyBatis-Plus joins each apply/in/notIn with AND.
		RequestListInitDimensionTabEnum viewType = portalConfigEntity.getViewType();
		//sqlwhere 处理
		if(viewType != null){
			// The tab's static where clause is used, except on the overtime tab, where SQL built
			// from the user's overtime setting replaces it.
			String sqlwhere = viewType.getSqlwhere();
			//超时标记特殊处理，获取超时标记sql
			if(RequestListInitDimensionTabEnum.PORTAL_OVERTIME == viewType){
				sqlwhere = RequestListDimensionUtil.getOverTimeSql(user);
			}
			//sqlwhere为空时不处理
			if(!"".equals(DataTransUtil.null2String(sqlwhere))) {
				// On the CY tab with the UNHANDLE sub-type, a neutral 1=1 is applied instead of
				// the tab clause.
				if (portalConfigEntity.getViewType() == RequestListInitDimensionTabEnum.PORTAL_CY && !CollectionUtils.isEmpty(portalConfigEntity.getSubTypes()) && portalConfigEntity.getSubTypes().contains(PorDimensionSubEnum.UNHANDLE)) {
					queryWrapper.apply(" 1=1 ");
				}else{
					String newSqlWhere = RequestListDataUtil.convertSqlWhere(sqlwhere, user);
					queryWrapper.apply(newSqlWhere);
				}
			}
		}
		List<PorDimensionSubEnum> subTypes = portalConfigEntity.getSubTypes();
		if(!CollectionUtils.isEmpty(subTypes)) {
			for (PorDimensionSubEnum porDimensionSubEnum : subTypes) {
				// Each sub-type contributes its own SQL, rewritten for the user. Sub-types with
				// empty SQL add nothing.
				String subsql = porDimensionSubEnum.getSql();
				if(!"".equals(DataTransUtil.null2String(subsql))){
					queryWrapper.apply(RequestListDataUtil.convertSqlWhere(DataTransUtil.null2String(subsql),user));
				}
			}
		}
        //参数来源类设置
        List<Long> sourceValues = portalConfigEntity.getSourceValues();
        // This block runs when numeric ids or string ids are present.
        if(!CollectionUtils.isEmpty(sourceValues) || !CollectionUtils.isEmpty(portalConfigEntity.getSourceValuesStr())){
            List<Long> sourceIds = new ArrayList<>();
            PortalSelectTypeEnum typeEnum = portalConfigEntity.getSourceType();
            if(typeEnum != null){
                switch (typeEnum){
                    case IN_WORKFLOWID:
                    case NOTIN_WORKFLOWID:
                        // When convertSingleWfCondition has set needWfConditionSql, no workflow
                        // filter is added here, because handleWfCondition writes a workflowid IN
                        // clause into each of its branches.
                        if(!portalConfigEntity.isNeedWfConditionSql()) {
                            //获取流程的所有版本id
                            if (!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions())) {
                                // All-version ids come from the condition entries when there are
                                // any, and from the path RPC otherwise.
                                List<Long> allVersionWfIDs = new ArrayList<>();
                                portalConfigEntity.getWfConditions().forEach(child -> {
                                    allVersionWfIDs.addAll(child.getAllVersionWorkflowIds());
                                });
                                sourceIds.addAll(allVersionWfIDs);
                            } else {
                                List<Long> allVersionWfIDs = PortalRequestListUtil.getAllVersionWfIDs(sourceValues, user);
                                sourceIds.addAll(allVersionWfIDs);
                            }
                            if (typeEnum.isIn()) {
                                queryWrapper.in(typeEnum.getDbname(), sourceIds);
                            } else {
                                queryWrapper.notIn(typeEnum.getDbname(), sourceIds);
                            }
                        }
                        break;
                    case IN_NODEID:
                    case NOTIN_NODEID:
                        // Node ids are used as given, without version expansion.
                        if (typeEnum.isIn()) {
                            queryWrapper.in(typeEnum.getDbname(),sourceValues);
                        } else {
                            queryWrapper.notIn(typeEnum.getDbname(),sourceValues);
                        }
                        break;
                    case IN_WORKFLOWTYPE:
                        // The workflow-type query gets only the numeric ids. When only string ids
                        // were chosen, 1=2 is also applied so no rows match.
                        sourceIds.addAll(sourceValues);
                        RequestListSearchAdUtil.handleWorkflowtypeQuery(sourceIds,RequestListSearchAdTermTypeEnum.IN.name(), queryWrapper, user,"t1");
                        //这里处理全都是非流程的场景。
                        queryWrapper.apply(CollectionUtils.isEmpty(portalConfigEntity.getSourceValues()) && !CollectionUtils.isEmpty(portalConfigEntity.getSourceValuesStr()),"(1=2)");
                        break;
                    case NOTIN_WORKFLOWTYPE:
                        sourceIds.addAll(sourceValues);
                        // The NOTIN variant gets no extra clause when only string ids were chosen.
                        RequestListSearchAdUtil.handleWorkflowtypeQuery(sourceIds,RequestListSearchAdTermTypeEnum.NOTIN.name(), queryWrapper, user,"t1");
                        break;
                    default:
                        break;
                }
            }

        }
        //未处理，已处理
        if(portalConfigEntity.getCountType() != null){
            // Applies the count type's where clause, rewritten for the user.
            queryWrapper.apply(RequestListDataUtil.convertSqlWhere(portalConfigEntity.getCountType().getSqlWhere(),user));
        }
		//高级查询设置
		if(RequestListDimensionEnum.ALL == portalConfigEntity.getCurDimension() || "bpm".equals(portalConfigEntity.getFromPage())){
			// Advanced search runs only in the ALL dimension or for bpm callers. It is always
			// parsed as the ALL dimension and joined with "and".
			if(portalConfigEntity.getConditions() != null){
				RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
				searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
				searchConditionEntity.setType("and");
				RequestListSearchAdUtil.parseSearchAdCondition(searchConditionEntity,queryWrapper, user, RequestListDimensionEnum.ALL,"t1");
			}
		}
		//设置更多页自定义筛选
		if(!CollectionUtils.isEmpty(portalConfigEntity.getNewConditions())) {
            // Custom filter from the more page, using alias t1 and the config's dimension.
            handlePortalNewCondition(queryWrapper, portalConfigEntity.getNewConditions(),
                    portalConfigEntity.isFilterIsNull(), user, "t1",portalConfigEntity.getCurDimension());
        }
	}


	/***
	 * 先处理有单独流程条件的情况。流程id统一使用所有版本流程完整性要求
	 *
	 * @param portalConfigEntity
	 * @return 拼接后的sql
	 */
	public static String handleWfCondition(PortalConfigEntity portalConfigEntity,WeaUser user,QueryWrapper orginQueryWrapper){
		// "" means there is no per-workflow SQL: no config, no conditions, no dimension or no
		// user.
		if (portalConfigEntity == null) {
			return "";
		}
		List<PortalSingleWfConditionParamEntity> wfConditions = portalConfigEntity.getWfConditions();
		RequestListDimensionEnum dimension = portalConfigEntity.getCurDimension();
		if(CollectionUtils.isEmpty(wfConditions) || dimension == null || user == null){
			return "";
		}
		// One base query template is shared by every branch. The placeholder stands for the
		// workflow filter, OFS is off, and the caller's wrapper is passed so its filters are
		// included.
		StringBuilder commonSql = new StringBuilder();
		WflGenerateSqlParamDto sqlParamDto = new WflGenerateSqlParamDto();
		sqlParamDto.setUser(user);
		sqlParamDto.setDimension(dimension);
		sqlParamDto.setAlias("t1");
		sqlParamDto.setCustomSqlWhere(SIN_WF_VALUE);
		//默认不需要集成流程。
		sqlParamDto.setNeedOfs(false);
		//设置是否有自定义的querywrapper，-里面存在列表过滤的条件sql
		sqlParamDto.setCustomQueryWrapper(orginQueryWrapper);
		String isRemarkColumn = "isremark";
		// The wrapper's SQL segment is kept so the ALL case can detect an isremark filter.
		String customSqlSegment = orginQueryWrapper == null? "" : orginQueryWrapper.getCustomSqlSegment();
		//标记来自单独流程条件
		sqlParamDto.setFromSinWf(true);
		//设置左侧树的标记
		sqlParamDto.setFromLeftTree(portalConfigEntity.isFromLeftTree());
		// needOnlyMineData depends on the dimension. SHARE turns it on only for the SHARE_NEW tab.
		switch (dimension){
			case SHARE:
				RequestListInitDimensionTabEnum curShareTab = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(portalConfigEntity.getTabId()));
				sqlParamDto.setNeedOnlyMineData(curShareTab == RequestListInitDimensionTabEnum.SHARE_NEW);
				break;
			case ATTENTION:
				RequestListInitDimensionTabEnum curAttentionTab = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(portalConfigEntity.getTabId()));
				// ATTENTION turns it on for the ATTENTION_NEW tab, or for wfListComp callers with
				// a sort on the operate or receive datetime key.
				sqlParamDto.setNeedOnlyMineData(curAttentionTab == RequestListInitDimensionTabEnum.ATTENTION_NEW ||
						("wfListComp".equals(portalConfigEntity.getFromPage())
								&& !CollectionUtils.isEmpty(portalConfigEntity.getOrderSets().stream().filter(child -> child.getOrderKey().contains(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey()) || child.getOrderKey().contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey())).collect(Collectors.toList()))
						)
				);
				break;
			// In ALL it is on for the CY or FEEDBACK view, for tabId "dirParticipant", for
			// wfListComp with a datetime sort, or when the wrapper SQL mentions isremark. && binds
			// tighter than ||, so wfListComp is paired only with the sort test.
			case ALL:
				//设置是否只查询本人数据
				sqlParamDto.setNeedOnlyMineData(
						new ArrayList<>(Arrays.asList(RequestListInitDimensionTabEnum.PORTAL_CY,RequestListInitDimensionTabEnum.PORTAL_FEEDBACK)).contains(portalConfigEntity.getViewType())
								|| "dirParticipant".equals(portalConfigEntity.getTabId())
								|| "wfListComp".equals(portalConfigEntity.getFromPage())
								&& !CollectionUtils.isEmpty(portalConfigEntity.getOrderSets().stream().filter(child -> child.getOrderKey().contains(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey()) || child.getOrderKey().contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey())).collect(Collectors.toList()))
								|| StringUtils.isNotEmpty(customSqlSegment) && customSqlSegment.contains(isRemarkColumn)
				);
				break;
			default:

		}
		// Sort sets go into the template for both base queries built from it.
		sqlParamDto.setOrderList(portalConfigEntity.getOrderSets());
		//不带集成流程的sql
		String listBaseSql = RequestListGenerateSqlUtil.getListSql(sqlParamDto);
		WflGenerateSqlParamDto sqlParamDto4Os = ObjectUtil.clone(sqlParamDto);
		sqlParamDto4Os.setNeedOfs(true);
		sqlParamDto4Os.setCustomSqlWhere4OS(portalConfigEntity.getCustomOfsSqlWhere());
		sqlParamDto4Os.setOnlyNeedCustomSqlWhere4OS(true);
		//带集成流程的sql
		String listBaseSqlContainOs = RequestListGenerateSqlUtil.getListSql(sqlParamDto4Os);

		//非单条查询且无更多页表单过滤时，外层包裹子查询
		if(!portalConfigEntity.isFromExistOne() && StringUtils.isEmpty(portalConfigEntity.getMoreFormFilterSql())){
			// The outer wrapper opens only for multi-row queries with no more-page form filter.
			// The same test closes it at the end.
			commonSql.append(" select * from ( ");
		}
		List<Long> withoutSinConWfIds = new ArrayList<>();
		// Every version of every workflow without its own conditions goes into a single IN list
		// for one shared branch.
		wfConditions.stream().filter(child -> !child.isHasSingleCondition()).map(PortalSingleWfConditionParamEntity::getAllVersionWorkflowIds).forEach(withoutSinConWfIds::addAll);
		// With a form filter, the shared branch is built only when the more-page workflow is in
		// the group. A form filter with no more-page workflow above 0 also builds it. Without a
		// filter, it is always built.
		if(!CollectionUtils.isEmpty(withoutSinConWfIds)){
			//更多页特殊sql兼容处理
			if(portalConfigEntity.getMoreWfId() <= 0 || StringUtils.isEmpty(portalConfigEntity.getMoreFormFilterSql()) || withoutSinConWfIds.contains(portalConfigEntity.getMoreWfId())){
				//更多页特殊sql兼容处理
				if(withoutSinConWfIds.contains(portalConfigEntity.getMoreWfId()) && !StringUtils.isEmpty(portalConfigEntity.getMoreFormFilterSql())){
					// When the more-page workflow belongs to the shared group and form filter SQL
					// is set, the branch is wrapped and joined to form data, and the method
					// returns early with only that branch.
					commonSql.append(" select t1.* from ( ");
				}
				commonSql.append(listBaseSqlContainOs.replace(SIN_WF_VALUE," t1.workflowid in ( " + StringUtils.join(withoutSinConWfIds,",") +") "));
				//更多页特殊sql兼容处理
				if(withoutSinConWfIds.contains(portalConfigEntity.getMoreWfId()) && !StringUtils.isEmpty(portalConfigEntity.getMoreFormFilterSql())){
					commonSql.append(" ) t1 ");
					commonSql.append(" inner join wfc_form_data t2 on t1.requestid = t2.requestid ");
					commonSql.append(" inner join (").append(portalConfigEntity.getMoreFormFilterSql()).append(") t3 on t2.dataid = t3.id ");
					// The early return skips the conditioned branches and the outer wrapper.
					return commonSql.toString();
				}
				// Each branch ends with UNION ALL. The trailing one is removed after the loop.
				commonSql.append(" union all ");
			}
		}
		StringBuilder singleConSql = new StringBuilder();
		List<PortalSingleWfConditionParamEntity> hasSingleConditions = wfConditions.stream().filter(PortalSingleWfConditionParamEntity::isHasSingleCondition).collect(Collectors.toList());
		// One branch per workflow that has its own conditions.
		hasSingleConditions.forEach(child -> {
			//更多页特殊sql兼容处理
			if(!StringUtils.isEmpty(portalConfigEntity.getMoreFormFilterSql())){
				//不包含更多页wfid时，跳过。
				if(!child.getAllVersionWorkflowIds().contains(portalConfigEntity.getMoreWfId())) {
					// With form filter SQL set, only the entry whose versions include the
					// more-page workflow builds a branch. The others are skipped.
					return;
				}
			}
			WflConvertConditionParamDto wflConvertConditionParamDto = new WflConvertConditionParamDto();
			// The condition tree becomes a WHERE fragment. In the ALL dimension, when the base
			// query is not yet limited to the user's own rows and this fragment mentions isremark,
			// the branch is rebuilt from a mine-only copy of the template.
			String dsConditionSql = RequestListGenerateSqlUtil.getDsConditionSql(wflConvertConditionParamDto, child.getConditions(), child.isFilterIsNull());
			//全部维度下，未限定本人数据且单独条件中含isremark时，只查本人数据
			boolean needOnlyMineData = RequestListDimensionEnum.ALL == dimension && !sqlParamDto.isNeedOnlyMineData() && !StringUtils.isEmpty(dsConditionSql) && dsConditionSql.contains(isRemarkColumn);
			// Each branch wraps its base query as t1 so form tables can be joined to it.
			singleConSql.append(" select t1.* from ( ");
			//有自定义筛选时，list应该只是我的数据
			if(needOnlyMineData) {
				WflGenerateSqlParamDto sqlParamDto4Mine = ObjectUtil.clone(sqlParamDto);
				sqlParamDto4Mine.setNeedOnlyMineData(true);
				String mineListBaseSql = RequestListGenerateSqlUtil.getListSql(sqlParamDto4Mine);
				singleConSql.append(mineListBaseSql.replace(SIN_WF_VALUE," t1.workflowid in ( " + StringUtils.join(child.getAllVersionWorkflowIds(),",") +") "));
			}else {
				singleConSql.append(listBaseSql.replace(SIN_WF_VALUE, " t1.workflowid in ( " + StringUtils.join(child.getAllVersionWorkflowIds(), ",") + ") "));
			}
			singleConSql.append(" ) t1 ");
			//生成字段筛选sql。
			if(child.isContainFormCondition() || !StringUtils.isEmpty(portalConfigEntity.getMoreFormFilterSql())){
				// Form data is joined, excluding deleted rows, when the condition uses form fields
				// or a form filter is set.
				singleConSql.append(" inner join wfc_form_data wfd on t1.requestid = wfd.requestid and t1.delete_type = 0 ");
			}
			if(child.isContainFormCondition()) {
				// Builds a query over the workflow's form with the condition's main fields,
				// exposing the form data id as formDataId for the join below.
				DataSourceSearchParam filter = new DataSourceSearchParam();
				filter.setFormId(child.getFormId());
				filter.setFormDataIdAlias("formDataId");
				// 将字段id前缀去掉
				filter.setMainFieldIds(child.getMainFields().stream().map(conditionId -> conditionId.replace("C_","")).collect(Collectors.toSet()));
				// Field ids lose their "C_" prefix above, so for example "C_abc" becomes "abc".
				String formSql = RequestListGenerateSqlUtil.getFormSql(filter, user);
				singleConSql.append(" left join ( ");
				singleConSql.append(formSql);
				singleConSql.append(" ) formTable on formTable.formDataId = wfd.dataid ");
			}
			//更多页表单过滤sql
			if(!StringUtils.isEmpty(portalConfigEntity.getMoreFormFilterSql())){
				// The form filter limits the branch to form data rows it returns.
				singleConSql.append(" inner join (").append(portalConfigEntity.getMoreFormFilterSql()).append(") formFilterTable ").append(" on formFilterTable.id = wfd.dataid ");
			}
			singleConSql.append(" where ");
			// The condition fragment forms the whole WHERE clause of the branch.
			singleConSql.append(dsConditionSql);
			// UNION ALL follows every branch; the trailing one is removed after the loop.
			singleConSql.append(" union all ");
		});
		commonSql.append(singleConSql);
		// Drops the single trailing UNION ALL, whether it came from the shared branch or the last
		// conditioned one.
		if(commonSql.toString().endsWith(" union all ")){
			commonSql.setLength(commonSql.length() - " union all ".length());
		}
		if(!portalConfigEntity.isFromExistOne() && StringUtils.isEmpty(portalConfigEntity.getMoreFormFilterSql())){
			// Closes the outer wrapper opened under the same test above.
			commonSql.append(" ) t1 ");
		}
		return commonSql.toString();
	}


	/**
	 * 检查表单sql是否为无效的sql了，如果包含对应了流程id，则表单过滤sql无效了。直接置空
	 * @param formFilterSql
	 * @param workflowId
	 * @param wfConditions
	 * @return boolean
	 */
	public static boolean checkFormFilterSqlIsValid(String formFilterSql, long workflowId,List<PortalSingleWfConditionParamEntity> wfConditions){
		// An empty SQL string or an empty condition list counts as valid.
		if(StringUtils.isEmpty(formFilterSql) || CollectionUtils.isEmpty(wfConditions)){
			return true;
		}
		// False as soon as any condition's version list contains the workflow. For example,
		// workflow 5 with a condition covering versions [4, 5] returns false.
		for (PortalSingleWfConditionParamEntity wfCondition : wfConditions) {
			if(wfCondition.getAllVersionWorkflowIds().contains(workflowId)){
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取筛选条件id的集合
	 * @param conditionTreeDtos
	 * @return java.util.Set<java.lang.String>
	 */
	public static Set<String> getConditionIds(List<ConditionTreeDto> conditionTreeDtos) {
		// Walks the tree depth-first and returns each non-empty condition id, from parent and leaf
		// nodes. The set removes duplicates.
		Set<String> conditionIds = new HashSet<>();
		if (CollectionUtils.isEmpty(conditionTreeDtos)) {
			return conditionIds;
		} else {
			conditionTreeDtos.forEach(child -> {
				// Parents with children are searched recursively, and their own id is still added
				// when set.
				if (child.getIsParent() && !CollectionUtils.isEmpty(child.getConditionList())) {
					Set<String> conditionIdSet = getConditionIds(child.getConditionList());
					conditionIds.addAll(conditionIdSet);
				}
				if (!StringUtils.isEmpty(child.getConditionId())) {
					conditionIds.add(child.getConditionId());
				}
			});
		}
		return conditionIds;
	}


	/**
	 * 解析单独流程筛选条件
	 * @param orginWfConditions 包含id和条件的原始对象
	 * @param configEntity 列表配置对象，待填充值
	 * @param user 当前人力
	 * @return void
	 */
	public static void convertSingleWfCondition(List<PortalSingleWfConditionParamEntity> orginWfConditions,PortalConfigEntity configEntity,WeaUser user){
		// Does nothing for empty input or a null config.
		if(CollectionUtils.isEmpty(orginWfConditions) || configEntity == null){
			return;
		}
		//深度copy 避免ornginWfCondition中的数据被修改后影响存储数据
		List<PortalSingleWfConditionParamEntity> wfConditions = RequestListUtil.deepCopyList(orginWfConditions);
		// Only distinct workflow ids above zero are sent to the version RPC.
		List<Long> orginWfIds = wfConditions.stream().map(PortalSingleWfConditionParamEntity::getWorkflowId).distinct().filter(child -> child > 0).collect(Collectors.toList());
		Map<Long,List<Long>> allVersionWfIdMap = portalRequestListUtil.wfpPathRest.getAllVersionWfIdMap(orginWfIds,user.getUserId());
		wfConditions.forEach(child -> {
			// When the version map is empty, entries keep whatever version list the copy had.
			// Otherwise a workflow missing from the map gets an empty list.
			if(!CollectionUtils.isEmpty(allVersionWfIdMap)) {
				List<Long> allVersionWfIds = Optional.ofNullable(allVersionWfIdMap.get(child.getWorkflowId())).orElse(new ArrayList<>());
				child.setAllVersionWorkflowIds(allVersionWfIds);
			}
			// Starts as true, and switches back to false for entries without conditions.
			child.setHasSingleCondition(true);

			if(CollectionUtils.isEmpty(child.getConditions())){
				//没有单独筛选条件
				child.setHasSingleCondition(false);
				return;
			}
			// One workflow with real conditions is enough to switch the config to per-workflow
			// SQL. handlePortalConfigCondition then skips its plain workflow filter.
			configEntity.setNeedWfConditionSql(true);
			String conditionStr = JSONObject.toJSONString(child.getConditions());
			// The JSON round trip turns the stored conditions into a plain map. It is then turned
			// into a filter tree using the null flag and built into a query.
			Map<String, Object> filterTreeMap = QueryFilterBiz.analysisConfigFilter((Map) JSONObject.parseObject(conditionStr, new TypeReference<Map<String, Object>>() {
			}), null, child.isFilterIsNull());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("filterTree", filterTreeMap);
			QueryDto queryDto = DwQueryBuilder.build(jsonObject, false);
			if (queryDto.getConditionTrees() != null) {
				// Condition ids containing "C_" mark form fields. Any such field sets
				// containFormCondition and records the field ids for the form join.
				Set<String> conditionIds = getConditionIds(queryDto.getConditionTrees().getConditionList());
				//过滤出表单字段id（包含C_）
				Set<String> formMainFieldIds = conditionIds.stream().filter(conditionId -> conditionId.contains("C_")).collect(Collectors.toSet());
				//如果字段id集合为空，就表示不包含筛选条件
				child.setContainFormCondition(!CollectionUtils.isEmpty(formMainFieldIds));
				child.setMainFields(formMainFieldIds);
			}
			// The form key is looked up for every entry that has conditions, whether or not it
			// uses form fields.
			child.setFormId(RequestListDataUtil.getFormRelateKey(child.getWorkflowId(), user.getUserId()));
		});
		// The config receives the copies, so the caller's original entries stay unchanged.
		configEntity.setWfConditions(wfConditions);
	}

	/**
	 * bpm相关接口
	 * 转换简易版的构造参数为portalRequestListParam，这里暂时只做筛选条件的
	 *
	 * @param dataSearchDto
	 * @param user
	 * @param tabId
	 * @return com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity
	 **/
	public static PortalRequestListParamEntity convertBpmParamsToPortalBydsDto(DataSearchDto dataSearchDto, WeaUser user, String tabId) {
		// Null input returns null. A user is needed for the config lookup that follows.
		if(dataSearchDto == null){
			return null;
		}
		ConfigInfoGetDto configInfoGetDto = new ConfigInfoGetDto();
		configInfoGetDto.setCfgType(dataSearchDto.getCfgType());
		configInfoGetDto.setUserId(user.getUserId());
		configInfoGetDto.setDataStatisticCfgId(dataSearchDto.getDataStatisticCfgId());
		// A missing config, or one with empty data-range JSON, passes "". Only the tab defaults
		// are then set.
		ConfigInfoGetResultDto configInfo = portalRequestListUtil.bpmBaseRest.getConfigInfoByConditionKey(configInfoGetDto);
		return convertBpmParamsToPortalBydataRangeJson(configInfo != null && !StringUtils.isEmpty(configInfo.getDataRangeJson())? configInfo.getDataRangeJson():"",user,tabId,dataSearchDto.getOtherParams());
	}

	/**
	 * bpm相关接口
	 * 转换简易版的构造参数为portalRequestListParam，这里暂时只做筛选条件的
	 *
	 * @param dataRangeJson
	 * @param user
	 * @param tabId
	 * @param otherParams
	 * @return com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity
	 **/
	public static PortalRequestListParamEntity convertBpmParamsToPortalBydataRangeJson(String dataRangeJson, WeaUser user, String tabId, Map<String, Object> otherParams) {
		PortalRequestListParamEntity portalRequestListParam = new PortalRequestListParamEntity();
		// The tab id must parse to a known tab. Otherwise null is returned after the result object
		// has been partly built.
		RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(tabId));
		portalRequestListParam.setFromPage("bpm");
		portalRequestListParam.setFilterParam(new PortalRequestListFilterParamEntity());
		portalRequestListParam.getFilterParam().setType(tabId);
		String checkStr = "";
		List<String> subCheckList = new ArrayList<>();
		if(tabEnum == null){
			return null;
		}
		// Default checkbox ids per tab. getPortalConfig later reads them through handle2Check,
		// which decides whether checked ids include or exclude. Other tabs get no checks.
		switch (tabEnum){
			case PORTAL_TODO:
				subCheckList.add(PorDimensionSubEnum.SHOWCC.getId());
				subCheckList.add(PorDimensionSubEnum.SHOWCY.getId());
				subCheckList.add(PorDimensionSubEnum.SHOWCC.getId());
				subCheckList.add(PorDimensionSubEnum.SHOWREJECT.getId());
				break;
			case PORTAL_MINE:
				subCheckList.add(PorDimensionSubEnum.ALL.getId());
				break;
			case PORTAL_DONE:
				subCheckList.add(PorDimensionSubEnum.SHOWFINISH.getId());
				break;
		}
		if(!CollectionUtils.isEmpty(subCheckList)){
			checkStr = StringUtils.join(subCheckList, ",");
		}
		// An empty list becomes "", never null.
		portalRequestListParam.getFilterParam().setChecks(StringUtils.isEmpty(checkStr)? "" : checkStr);
		//不需要过滤是否包含办结了。
		portalRequestListParam.setCountType(FlowCenterCountTypeEnum.SHOW_ALL.getId());
		if(!StringUtils.isEmpty(dataRangeJson)){
			//解析对应的筛选条件。
			Map<String, Object> orginParams = JSONObject.parseObject(dataRangeJson, new TypeReference<Map<String, Object>>(){});
			//转换指定流程。转换为选中流程列表
			String belongWorkflowStr = DataTransUtil.null2String(orginParams.get("belongWorkflow"));
			// belongWorkflow is a JSON string holding a list of maps. Each map's "id" becomes an
			// IN_WORKFLOWID source id.
			if(!StringUtils.isEmpty(belongWorkflowStr)){
				portalRequestListParam.setSourceType(PortalSelectTypeEnum.IN_WORKFLOWID.getId());
				portalRequestListParam.setSourceIds(new ArrayList<>());
				List<Map<String, Object>> belongWorkflowList = JSONObject.parseObject(belongWorkflowStr,new TypeReference<List<Map<String, Object>>>(){});
				belongWorkflowList.forEach(child -> portalRequestListParam.getSourceIds().add(DataTransUtil.getLongValue(child.get("id"))));
			}
			//otherParams非必传，如果workflowIds参数存在，则将其添加为流程筛选条件。
			if(!CollectionUtils.isEmpty(otherParams)){
				// workflowIds from otherParams are appended to the source ids. When belongWorkflow
				// set none, they create the IN_WORKFLOWID source. Errors are logged and the rest
				// of the conversion goes on.
				Object workflowIdsObj = otherParams.get("workflowIds");
				logger.info("拿到的eb条件为:{}", JSONObject.toJSONString(orginParams));
				try{
					if(ObjectUtil.isNotNull(workflowIdsObj) && workflowIdsObj instanceof List){
						List<Long> workflowIds = (List<Long>)workflowIdsObj;
						if(!CollectionUtils.isEmpty(workflowIds)) {
							if (portalRequestListParam.getSourceIds() == null) {
								portalRequestListParam.setSourceType(PortalSelectTypeEnum.IN_WORKFLOWID.getId());
								portalRequestListParam.setSourceIds(new ArrayList<>());
							}
							portalRequestListParam.getSourceIds().addAll(workflowIds);
						}
					}
				}catch (Exception e){
					logger.error("处理eb条件异常", e);
				}
			}
			// A conditions object is created whenever data-range JSON is present, even if no
			// condition keys match.
			portalRequestListParam.setConditions(new RequestListSearchParams());
			//查询条件，创建人
			Object creatorObj = orginParams.get("creator");
			if(ObjectUtil.isNotNull(creatorObj) && creatorObj instanceof List){
				List<Map<String, Object>> creatorInfo = (List<Map<String, Object>>)creatorObj;
				RequestListSystemSearchParams creatorSearchParam = new RequestListSystemSearchParams();
				// The creator becomes a single IN condition with hrmOpt targetUser. Only ids above
				// zero become browser entries.
				creatorSearchParam.setTerm("in");
				creatorSearchParam.setHrmOpt("targetUser");
				creatorSearchParam.setBrowserDatas(new ArrayList<>());
				creatorInfo.forEach(child -> {
					long id = DataTransUtil.getLongValue(child.get("id"));
					if (id > 0) {
						RequestListBrowserSearchData browserSearchData = new RequestListBrowserSearchData();
						browserSearchData.setId(String.valueOf(id));
						browserSearchData.setIdLong(id);
						creatorSearchParam.getBrowserDatas().add(browserSearchData);
					}
				});
				portalRequestListParam.getConditions().setCreator(Collections.singletonList(creatorSearchParam));
			}
			//查询条件，创建人部门
			Object creatorDeptObj = orginParams.get("creatordept");
			// Creator department is handled like creator but without hrmOpt.
			if(ObjectUtil.isNotNull(creatorDeptObj) && creatorDeptObj instanceof List){
				List<Map<String, Object>> creatorDeptObjInfo = (List<Map<String, Object>>)creatorDeptObj;
				RequestListSystemSearchParams creatorDeptSearchParam = new RequestListSystemSearchParams();
				creatorDeptSearchParam.setTerm("in");
				creatorDeptSearchParam.setBrowserDatas(new ArrayList<>());
				creatorDeptObjInfo.forEach(child -> {
					long id = DataTransUtil.getLongValue(child.get("id"));
					if (id > 0) {
						RequestListBrowserSearchData browserSearchData = new RequestListBrowserSearchData();
						browserSearchData.setId(String.valueOf(id));
						browserSearchData.setIdLong(id);
						creatorDeptSearchParam.getBrowserDatas().add(browserSearchData);
					}
				});
				portalRequestListParam.getConditions().setCreatordept(Collections.singletonList(creatorDeptSearchParam));
			}

			//查询条件，创建人分部
			Object creatorSubObj = orginParams.get("creatorsubcom");
			// Creator subcompany is handled the same way as department.
			if(ObjectUtil.isNotNull(creatorSubObj) && creatorSubObj instanceof List){
				List<Map<String, Object>> creatorSubObjInfo = (List<Map<String, Object>>)creatorSubObj;
				RequestListSystemSearchParams creatorSubSearchParam = new RequestListSystemSearchParams();
				creatorSubSearchParam.setTerm("in");
				creatorSubSearchParam.setBrowserDatas(new ArrayList<>());
				creatorSubObjInfo.forEach(child -> {
					long id = DataTransUtil.getLongValue(child.get("id"));
					if (id > 0) {
						RequestListBrowserSearchData browserSearchData = new RequestListBrowserSearchData();
						browserSearchData.setId(String.valueOf(id));
						browserSearchData.setIdLong(id);
						creatorSubSearchParam.getBrowserDatas().add(browserSearchData);
					}
				});
				portalRequestListParam.getConditions().setCreatorsubcom(Collections.singletonList(creatorSubSearchParam));
			}
			//查询条件，创建时间
			Object createDateTimeObj = orginParams.get("createDateTime");
			// The create time list is passed as date content with no term set.
			if(ObjectUtil.isNotNull(createDateTimeObj) && createDateTimeObj instanceof List){
				List<String> createDateTimeList = (List<String>)createDateTimeObj;
				RequestListSystemSearchParams createdatetimeSearchParam = new RequestListSystemSearchParams();
				createdatetimeSearchParam.setDateContent(createDateTimeList);
				portalRequestListParam.getConditions().setCreatedatetime(Collections.singletonList(createdatetimeSearchParam));
			}
		}
		// getPortalConfig consumes this as a bpm call, so its conditions are applied as advanced
		// search.
		return portalRequestListParam;
	}
}
