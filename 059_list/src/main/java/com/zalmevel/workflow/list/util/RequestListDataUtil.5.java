package com.zalmevel.workflow.list.util;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeDtEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListDataUtil {

	/**
	 * The static methods reach their collaborators (REST clients, DAO, sharding helper) through
	 * this reference, so they only work once it holds the component instance.
	 */
	private static RequestListDataUtil listDataUtil;
	private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

	/**
	 * 组装列表展示数据
	 * @param requestListDisplayData 精简过的查询结果
	 * @param listColumns 列表列配置
	 * @param user 当前用户
	 * @param weaTable 表格对象，用于记录各环节耗时
	 * @param dimension 列表维度
	 * @return 处理后的列表数据
	 */
	public static List<RequestListDataVoEntity> getNewDataList(List<RequestListDataVoEntity> requestListDisplayData, List<WeaTableColumnEntity> listColumns,
															   WeaUser user, WeaTableEntity<Map<String, Object>> weaTable,RequestListDimensionEnum dimension){
		// Empty input returns an immutable empty list and makes no remote calls; a null list would
		// throw here.
		if(requestListDisplayData.isEmpty()){
			return Collections.emptyList();
		}
		List<RequestListDataVoEntity> newRequestListData = new ArrayList<>();

		// Request ids keep one entry per row, duplicates included, while workflow ids are made
		// distinct because the lookups keyed by workflow only need each path once.
		List<Long> requestidList = requestListDisplayData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
		List<Long> workflowIdList = requestListDisplayData.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());

		boolean showCreaterColumn = false;
		boolean showWorkflowNameColumn = false;
		boolean showCreaterDept = false;
		boolean showCreaterSub = false;
		boolean showSubRequest = false;
		boolean showFlowStage = false;
		// Hidden columns never trigger a lookup. CREATER_BATCH turns on both the creator name and
		// the creator department lookups.
		for(WeaTableColumnEntity listColumn : listColumns){
			if(listColumn.isListHide()){
				continue;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					(listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER || listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_BATCH)){
				showCreaterColumn = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					listColumn.getSystemColumnType() == RequestListSystemColumnEnum.WORKFLOWNAME){
				showWorkflowNameColumn = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					(listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATERDEPT || listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_BATCH)){
				showCreaterDept = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					listColumn.getSystemColumnType() == RequestListSystemColumnEnum.SUBREQSTATUS){
				showSubRequest = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATER_SUBCOM){
				showCreaterSub = true;
			}
			if(listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN &&
					listColumn.getSystemColumnType() == RequestListSystemColumnEnum.FLOW_STAGE){
				showFlowStage = true;
			}
		}
		// This start time is shared by all rows, so each row's allCost is the time elapsed since
		// here, not that row's own cost; the last row's value is close to the whole run.
		long allStart = System.currentTimeMillis();
		Map<Long, String> userNameMap = new HashMap<>();
		Map<Long, Boolean> hasSubRequest = new HashMap<>();
		Map<Long, String> createrDeptNameMap = new HashMap<>();
		Map<Long, String> createrSubcomNameMap = new HashMap<>();
		if(showSubRequest){
			hasSubRequest = getSubRequestList(requestidList,user);
		}
		if(showCreaterDept){
			List<Long> createrDeptIds = requestListDisplayData.stream().map(RequestListDataEntity::getCreatordept).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(createrDeptIds)){
				createrDeptNameMap.putAll(getUserDeptNameMap(createrDeptIds,user));
			}
		}
		if(showCreaterSub){
			List<Long> createrSubcomIds = requestListDisplayData.stream().map(RequestListDataEntity::getCreatorsubcom).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(createrSubcomIds)){
				createrSubcomNameMap.putAll(getUserSubcomNameMap(createrSubcomIds));
			}
		}
		if (showCreaterColumn) {
			long getUserNameMapStart = System.currentTimeMillis();
			userNameMap = getUserNameMap(requestListDisplayData.stream().map(RequestListDataEntity::getCreater).collect(Collectors.toList()), user);
			weaTable.getResolveTime().setCreaterNameRpcCost(System.currentTimeMillis() - getUserNameMapStart);
		}
		//流程当前节点列表
		Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo = new HashMap<>();
		long beforeCurrentNodeRpc = System.currentTimeMillis();
		// Current node info is always fetched, whatever columns are visible, because node name and
		// node id are set on every row and the flow stage column reuses it.
		currentNodeListInfo = getCurrentNodeInfo(requestidList,user);
		weaTable.getResolveTime().setCurrentNodeRpcCost(System.currentTimeMillis() - beforeCurrentNodeRpc);
		//流程当前节点名称map
		Map<Long,String> currentNodeNameMap = new HashMap<>();
		currentNodeNameMap = getCurrentNodeNameMapByNodeInfo(false,requestidList, currentNodeListInfo,user);
		//流程当前节点id map
		Map<Long,Long> currentNodeIdMap = new HashMap<>();
		currentNodeIdMap = getCurrentNodeIdMapByNodeInfo(requestidList,currentNodeListInfo,user);

		long beforeBaseInfoRpc = System.currentTimeMillis();
		List<WfpBaseInfoEntity> workflowBaeInfo = getWorkflowBaeInfo(workflowIdList,user);
		weaTable.getResolveTime().setWfNameRpcCost(System.currentTimeMillis() - beforeBaseInfoRpc);
		long beforeRequestBaseInfoSearch = System.currentTimeMillis();
		List<RequestBaseInfoEntity> requestBaeInfoList = getRequestBaseInfo(requestidList,user);
		weaTable.getResolveTime().setRequestBaseInfoCost(System.currentTimeMillis() - beforeRequestBaseInfoSearch);
		Map<Long,String> workflownameMap = new HashMap<>();
		if(showWorkflowNameColumn){
			// If a workflow id comes back twice, the first entry wins. A null name becomes an
			// empty string in the map.
			workflownameMap = workflowBaeInfo.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> DataTransUtil.null2String(item.getWorkflowName()),(workflowid1, workflowid2)->workflowid1));
		}
		// On a duplicate request id the first entry wins. With sharding, current-table rows are
		// added before all-table rows, so the current-table row is the one kept.
		Map<Long,RequestBaseInfoEntity> requestBaeInfoMap = requestBaeInfoList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, e -> e, (key1, key2) -> key1));
		// A path counts as stopped only when its status is not VALID and its stop-data flag is 1.
		List<Long> stopWfIds = workflowBaeInfo.stream().filter(child ->(child.getStatus() != WfpBaseStatus.VALID && child.getStopFlowData() == 1)).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());

		Map<Long,String> flowStageOfRequestId = new HashMap<>();
		// The stage lookup is only done when the stage column is visible; otherwise the map stays
		// empty and rows keep their existing flowStage.
		if(showFlowStage){
			long beforeFlowStageRpc = System.currentTimeMillis();
			flowStageOfRequestId = getFlowStage(requestListDisplayData, currentNodeListInfo,user);
			weaTable.getResolveTime().setFlowStageRpcCost(System.currentTimeMillis() - beforeFlowStageRpc);
		}
		Map<Long,Boolean> wfpToDocStatusMap = new HashMap<>();
		Map<Long,Boolean> wfpToDocAllowChooseDirMap = new HashMap<>();
		if(dimension == RequestListDimensionEnum.BATCH_TODOC){
			//如果是批量归档，这里还需要处理一下ToDocInfo
			long getWfpToDocStatusMapStart = System.currentTimeMillis();
			wfpToDocStatusMap = getToDocInfoByRequestid(requestidList,user);
			weaTable.getResolveTime().setProcessToDocInfoCost(System.currentTimeMillis() - getWfpToDocStatusMapStart);
			long getWfpToDocAllowChooseDirMapStart = System.currentTimeMillis();
			wfpToDocAllowChooseDirMap = allowChooseDir(workflowIdList,user);
			weaTable.getResolveTime().setProcessAllowChooseDirCost(System.currentTimeMillis() - getWfpToDocAllowChooseDirMapStart);
		}



		// 批量查询标题设置
		long getWfpTitleConfigMapStart = System.currentTimeMillis();
		Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(workflowIdList, user.getUserId());
		weaTable.getResolveTime().setWfpTitleConfigMapTimeDtList(System.currentTimeMillis()-getWfpTitleConfigMapStart);
		long getWfpCustomLevelConfigMapStart = System.currentTimeMillis();
		Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = batchGetWfpLevelConfig(workflowIdList, user);
		weaTable.getResolveTime().setWfpCustomLevelConfigMapTimeDtList(System.currentTimeMillis()-getWfpCustomLevelConfigMapStart);
		long getWfpCustomLevelMapStart = System.currentTimeMillis();
		Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
		weaTable.getResolveTime().setWfpCustomLevelMapTimeDtList(System.currentTimeMillis()-getWfpCustomLevelMapStart);
		for(RequestListDataVoEntity voEntity : requestListDisplayData){
			RequestBaseInfoEntity baseInfoEntity = requestBaeInfoMap.get(voEntity.getRequestId());
			long requestid = voEntity.getRequestid();
			//数据耗时的实体
			RequestListDataResolveTimeDtEntity resolveTimeDtEntity = new RequestListDataResolveTimeDtEntity();
			voEntity.setCurrentnode(currentNodeNameMap.get(requestid));
			voEntity.setCurrentNodeId(currentNodeIdMap.get(requestid));
			if(showFlowStage){
				voEntity.setFlowStage(DataTransUtil.null2String(flowStageOfRequestId.get(requestid)));
			}
			if (showCreaterColumn) {
				voEntity.setCreatername(DataTransUtil.null2String(userNameMap.get(voEntity.getCreater())));
			}
			if(showWorkflowNameColumn){
				voEntity.setWorkflowname(workflownameMap.get(voEntity.getWorkflowid()));
				if(dimension == RequestListDimensionEnum.MONITOR){
					// The version, status, belong type and active flag are filled only for the
					// MONITOR dimension, and only when the workflow name column is visible.
					workflowBaeInfo.stream().filter(item -> item.getId() == voEntity.getWorkflowid()).findFirst().ifPresent(item ->{
						voEntity.setWfVersion(item.getVersionId());
						voEntity.setWfStatus(item.getStatus().getCode());
						voEntity.setBelongType(item.getBelongType().getCode());
						// A path is treated as active when it has no active id (0) or when the
						// active id is its own id.
						voEntity.setActiveWf(item.getActiveWfId()==0 || item.getActiveWfId()==item.getId());
					});
				}
			}
			if(showCreaterDept){
				voEntity.setCreatorDepName(createrDeptNameMap.get(voEntity.getCreatordept()));
			}
			if(showCreaterSub){
				voEntity.setCreatorSubName(createrSubcomNameMap.get(voEntity.getCreatorsubcom()));
			}
			if(showSubRequest){
				// Any entry for the request counts as having sub-requests, whatever Boolean it
				// maps to.
				voEntity.setSubReqStatus(hasSubRequest.containsKey(voEntity.getRequestid()) ? "1" : "0");
			}
			voEntity.setStopWf(stopWfIds.contains(voEntity.getWorkflowid()));
			long getCustomLevelStart = System.currentTimeMillis();
			List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList = wfpCustomLevelConfigMap.get(voEntity.getWorkflowid());
			WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpCustomLevelConfigList, voEntity.getRequestlevel());
			WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelMap.get(voEntity.getRequestlevel());

			resolveTimeDtEntity.setHandleCustomLevelCost(System.currentTimeMillis()-getCustomLevelStart);
			String wfpPreTitle = "";
			long getRequestNameStart = System.currentTimeMillis();
			String requestNameHtml = getRequestNameHtml(voEntity,
					wfpTitleConfigEntityMap.get(voEntity.getWorkflowid()), wfpCustomLevelConfig, wfpCustomLevelEntity, wfpPreTitle, user);
			voEntity.setRequestnamehtml(requestNameHtml);
			voEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
			resolveTimeDtEntity.setRequestnameCost(System.currentTimeMillis()-getRequestNameStart);
			// A level label that is already present is kept; a label is built only when it is
			// empty or null.
			if (org.apache.commons.lang3.StringUtils.isEmpty(voEntity.getRequestlevelShow())) {
				voEntity.setRequestlevelShow(getRequestLevelShow(voEntity.getRequestlevel(), wfpCustomLevelEntity, user));
			}
			voEntity.setFinish(RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()));
			// 基础信息可能查询失败或缺失
			if (!RequestFlowStatusEnum.isArchive(voEntity.getFlowstatus()) && baseInfoEntity != null) {
				LocalDateTime limitTime = baseInfoEntity.getLimitTime();
				voEntity.setLimitTime(limitTime);
			}
			if(dimension == RequestListDimensionEnum.BATCH_TODOC){
				// Either flag stays null when its lookup has no entry for this request or
				// workflow.
				Boolean toDocFlag = wfpToDocStatusMap.get(voEntity.getRequestid());
				voEntity.setToDocFlag(toDocFlag);
				Boolean allowChooseDir = wfpToDocAllowChooseDirMap.get(voEntity.getWorkflowid());
				voEntity.setAllowChooseDir(allowChooseDir);
			}
			voEntity.setStatus(DataTransUtil.null2String(voEntity.getStatus()));
			newRequestListData.add(voEntity);
			resolveTimeDtEntity.setAllCost(System.currentTimeMillis()-allStart);
			// Exactly one timing entry is appended per row, in row order.
			weaTable.getResolveTime().getResolveDataTimeDtList().add(resolveTimeDtEntity);
		}
		return newRequestListData;
	}

	/**
	 * 批量查询流程路径基础信息
	 * @param wfIdList 流程路径ID列表
	 * @param user 当前用户
	 * @return 流程路径基础信息，查询失败时返回空列表
	 */
	public static List<WfpBaseInfoEntity> getWorkflowBaeInfo(List<Long> wfIdList, WeaUser user) {
		try {
			// On any failure the error is logged and an empty list is returned. Rows then get no
			// workflow name, and no path is counted as stopped.
			return listDataUtil.wfpPathRest.getBaseInfoByIdS(wfIdList, user.getUserId().longValue());
		} catch (Exception e) {
			logger.error("getWorkflowBaeInfo resolve error!----workflowIdList:{}", wfIdList);
			logger.error("err", e);
			return Collections.emptyList();
		}
	}

	/**
	 * 根据请求ID列表查询请求基础信息
	 * @param requestIdList 请求ID列表
	 * @param user          当前用户
	 * @return 请求基础信息
	 */
	public static List<RequestBaseInfoEntity> getRequestBaseInfo(List<Long> requestIdList, WeaUser user) {
        List<RequestBaseInfoEntity> result = new ArrayList<>();
        // The thread's sharding parameters are saved before the queries switch table sets. The
        // finally block puts them back even on failure, so later queries on this thread keep the
        // routing they had before.
        Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
        try {
            // Only mode 2 splits the ids between the recent table and all tables. Every other mode
            // runs a single query.
            if (ShardingTableUtil.enableShardingTable() == 2) {
                // 处理分表分库数据的情况，分别单独查询两个分表，然后合并结果
                Map<String, List<Long>> reqIdsForShardingTable = listDataUtil.wflShardingTableUtil.getReqIdsForShardingTable(requestIdList, user);
                // 优先查询当前表数据
                if (reqIdsForShardingTable.containsKey("currTabReqIdList")) {
                    // The table-set key must be set before the query that follows, because the DAO
                    // call picks its tables from the thread parameters.
                    ShardingTableUtil.setKeyWfcSpareType2Recent();
                    List<Long> currTabReqIdList = reqIdsForShardingTable.get("currTabReqIdList");
                    QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                    // Every query also filters by the user's tenant key, so rows from other
                    // tenants are never returned.
                    queryWrapper.in("requestid", currTabReqIdList).eq("tenant_key", user.getTenantKey());
                    List<RequestBaseInfoEntity> requestInfoBatch = listDataUtil.baseInfoDao.getRequestInfoBatch(queryWrapper);
                    result.addAll(requestInfoBatch);
                }
                // 再查询所有表数据
                if (reqIdsForShardingTable.containsKey("allTabReqIdList")) {
                    ShardingTableUtil.setKeyWfcSpareType2All();
                    List<Long> allTabReqIdList = reqIdsForShardingTable.get("allTabReqIdList");
                    QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                    queryWrapper.in("requestid", allTabReqIdList).eq("tenant_key", user.getTenantKey());
                    List<RequestBaseInfoEntity> requestInfoBatch = listDataUtil.baseInfoDao.getRequestInfoBatch(queryWrapper);
                    result.addAll(requestInfoBatch);
                }
            } else {
                // 未启用分表分库的查询方式
                QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.in("requestid", requestIdList).eq("tenant_key", user.getTenantKey());
                List<RequestBaseInfoEntity> requestInfoBatch = listDataUtil.baseInfoDao.getRequestInfoBatch(queryWrapper);
                result.addAll(requestInfoBatch);
            }
        } catch (Exception e) {
            logger.error("getRequestBaeInfo resolve error!----requestIdList:{}", requestIdList);
            logger.error("err", e);
            // On failure the rows fetched before the exception are still returned, so the caller
            // may get a partial list.
            return result;
        } finally {
            // 数据处理后，还原分表分库参数
            ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
        }
        return result;
    }

	/**
	 * 《阶段》列处理
	 * @param requestListDataVoList 流程列表
	 * @param currentNodeListInfo 流程当前节点列表信息
	 * @param user 当前用户
	 * @return 流程阶段信息
	 */
	public static Map<Long, String> getFlowStage(List<RequestListDataVoEntity> requestListDataVoList, Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo, WeaUser user) {
		Map<Long, String> flowStageInfo = new HashMap<>();
		ChartNodeStageSearchDto nodeStageSearchDto = new ChartNodeStageSearchDto();
		nodeStageSearchDto.setUserId(user.getUserId());
		// workflowId -> 当前节点id集合
		Map<Long, Set<Long>> workflow2NodeSetMap = new HashMap<>();
		//按流程路径汇总列表中各请求的当前节点
		for (int i = 0; i < requestListDataVoList.size(); i++) {
			RequestListDataVoEntity voEntity = requestListDataVoList.get(i);
			Long requestId = voEntity.getRequestid();
			Long workflowId = voEntity.getWorkflowid();
			// Requests without current node info add nothing to the search, and they end up with
			// an empty stage.
			if (currentNodeListInfo.containsKey(requestId)) {
				List<Long> currentNodeList = currentNodeListInfo.get(requestId).stream().map(WfpNodeBaseEntity::getId).distinct().collect(Collectors.toList());
				if (!workflow2NodeSetMap.containsKey(workflowId)) {
					Set<Long> nodeIdSet = new HashSet<>(currentNodeList);
					workflow2NodeSetMap.put(workflowId, nodeIdSet);
				} else {
					Set<Long> longs = workflow2NodeSetMap.get(workflowId);
					longs.addAll(currentNodeList);
					workflow2NodeSetMap.put(workflowId, longs);
				}
			}
		}
		nodeStageSearchDto.setWorkflow2NodeSetMap(workflow2NodeSetMap);
		try {
			Map<Long, String> chartNodeStage = listDataUtil.wfpChartInfoRest.getChartNodeStage(nodeStageSearchDto);
			List<WfpNodeBaseEntity> currentNodeInfoList = new ArrayList<>();
			String reqFlowStage = "";
			for (RequestListDataVoEntity voEntity : requestListDataVoList) {
				// The stage is reset for each row so that a row without nodes never inherits the
				// previous row's value.
				reqFlowStage = "";
				currentNodeInfoList = currentNodeListInfo.get(voEntity.getRequestid());
				if (!CollectionUtils.isEmpty(currentNodeInfoList)) {
					// Stage names from all current nodes are joined with commas. Nodes without a
					// stage are dropped, and repeated names appear only once. For example, nodes
					// mapped to "A", "A" and "B" give "A,B".
					reqFlowStage = StringUtils.join(currentNodeInfoList.stream().map(item -> chartNodeStage.get(item.getId())).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList()), ",");
				}
				flowStageInfo.put(voEntity.getRequestid(), reqFlowStage);
			}
		} catch (Exception e) {
			// A failure is only logged. The map returned may be empty or only partly filled, and
			// the caller turns missing entries into empty strings.
			logger.info("getFlowStageByNodeId-err", e);
		}

		return flowStageInfo;
	}

}
