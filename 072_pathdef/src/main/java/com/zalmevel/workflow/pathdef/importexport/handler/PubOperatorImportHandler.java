/*
 * Prepares public operator-group data for an import and acts on it again if the install fails.
 * execute collects the incoming group ids, deletes the target tenant's operator, matrix,
 * group-detail and matrix-rule rows tied to those groups, and caches the deleted id lists as JSON
 * under taskId_newExportId in the module cache. It then marks unusable group details as deleted in
 * the context's data, insert and update maps, and requests a workflow list cache refresh. callback
 * rebuilds the same cache key, hands the saved id lists to the DAO and drops the entry, so both
 * methods depend on the same task id and export id.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.ebuilder.common.installer.handle.context.EbFailCallbackInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.importexport.dao.ImportDao;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoflashCreateWorkflowListCacheCmd;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PubOperatorImportHandler {

	Logger logger = LoggerFactory.getLogger(PubOperatorImportHandler.class);

	@Autowired
	ImportDao importDao;

	@Autowired
	BaseCache baseCache;

	public void execute(EbPreMainInstallerServiceContext context) {
		// Runs the full preparation with isUpdate and addVersion both false.
		execute(context, false, false);
	}

	public void execute(EbPreMainInstallerServiceContext context, boolean isUpdate, boolean addVersion) {
		StringBuilder sb = new StringBuilder();
		String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
		String newExportId = context.getNewExportId();
		String taskId = DataTransUtil.null2String(context.getTaskId());
		String tenantKey = context.getTenantKey();
		// The log text starts with moduleKey_taskId_newExportId_tenantKey; so each log line can be
		// matched to its cache entry.
		sb.append(moduleKey).append("_").append(taskId).append("_").append(newExportId).append("_").append(tenantKey)
				.append(";");
		List<Map<String, Object>> wfp_opt_pubgroup = context.getDataMap().get("wfp_opt_pubgroup");
		List<Long> pubGroupIds = new ArrayList<>();
		if (wfp_opt_pubgroup != null) {
			// Ids that convert to zero or less are dropped before any DAO call; e.g. ids [12, 0,
			// 7] become [12, 7].
			pubGroupIds.addAll(wfp_opt_pubgroup.stream().map(item -> DataTransUtil.getLongValue(item.get("id")))
					.filter(item -> item > 0).collect(Collectors.toList()));
		}
		if (!pubGroupIds.isEmpty()) {
			sb.append(StringUtils.join(pubGroupIds, ","));
			//operator matrix groupdt matrixRule
			List<Long> operators = importDao.getOperatorByGroupIds(pubGroupIds, tenantKey);
			List<Long> matrixs = importDao.getMatrixByGroupIds(pubGroupIds, tenantKey);
			List<Long> groupdts = importDao.getGroupdtByGroupIds(pubGroupIds, tenantKey);
			// Only non-empty id lists are stored, under fixed keys; callback reads the keys
			// operators, matrixs and groupdts back from the cached JSON.
			Map<String, List<Long>> map = new HashMap<>();
			if (!operators.isEmpty()) {
				importDao.deleteOperatorByIds(operators, tenantKey);
				map.put("operators", operators);
			}
			if (!matrixs.isEmpty()) {
				importDao.deleteMatrixByIds(matrixs, LocalDateTime.now(), tenantKey);
				map.put("matrixs", matrixs);
			}
			if (!groupdts.isEmpty()) {
				importDao.deleteGroupdtByIds(groupdts, tenantKey);
				map.put("groupdts", groupdts);
			}
			// Matrix rules are found by matrix id rather than group id, so they are reached only
			// when matrices were found, and this lookup runs after the matrix delete.
			if (!matrixs.isEmpty()) {
				List<Long> matrixsRules = importDao.getMatrixRuleByMatrixIds(matrixs, tenantKey);
				if (!matrixsRules.isEmpty()) {
					importDao.deleteMatrixRuleByIds(matrixsRules, LocalDateTime.now(), tenantKey);
					map.put("matrixsRules", matrixsRules);
				}
			}
			// When no group ids arrive this line is skipped, so no entry is written for the task
			// and callback has no lists to apply.
			baseCache.set(moduleKey, taskId + "_" + newExportId, JsonUtil.toJsonString(map));
		} else {
			sb.append("NO pubGroupID");
		}
		logger.info("isUpdate:" + isUpdate + " pubGroup Import execute del:" + sb);
		// Runs whether or not any public group ids were present.
		handleHrmTypeOperatorSet(context);
		// The refresh is requested after all deletes and markings, so it sees the finished state
		// of this step.
		CommandExecutorUtil.execute(new DoflashCreateWorkflowListCacheCmd(tenantKey, "importWorkflow", ""));
	}

	/**
	 * 目标租户不存在下拉列表中的用户单独设置成删除即可
	 *
	 * @param context
	 */
	public void handleHrmTypeOperatorSet(EbPreMainInstallerServiceContext context) {
		StringBuilder sb = new StringBuilder();
		sb.append( "handleHrmTypeOperatorSet start");
		Map<String, List<Map<String, Object>>> insertMap = context.getInsertMap();
		Map<String, List<Map<String, Object>>> updateMap = context.getUpdateMap();
		Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
		try {
			// With no group details there is nothing to check, so the method returns before
			// logging.
			List<Map<String, Object>> wfp_opt_groupdt = dataMap.get("wfp_opt_groupdt");
			if(wfp_opt_groupdt == null || wfp_opt_groupdt.isEmpty()){
				return;
			}

			List<Map<String, Object>> wfp_opt_operator = dataMap.get("wfp_opt_operator");
			Map<Long, List<Map<String, Object>>> groupdtMap = new HashMap<>();
			if(wfp_opt_operator != null && !wfp_opt_operator.isEmpty()){
				// Operators are grouped by groupdetailid so each group detail can find its own
				// rows; with no operator rows the map stays empty and every listed person or
				// organisation detail counts as having none.
				groupdtMap = wfp_opt_operator.stream().collect(Collectors.groupingBy(operator-> DataTransUtil.getLongValue(operator.get("groupdetailid"))));
			}

			List<Long> delGroupDtIds = new ArrayList<>();
			for (Map<String, Object> groupdt : wfp_opt_groupdt) {
				long groupDetailId = DataTransUtil.getLongValue(groupdt.get("id"));
				int type = DataTransUtil.getIntValue(groupdt.get("type"));
				OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(type);
				boolean hasOperator = false;
				List<Map<String, Object>> maps = groupdtMap.get(groupDetailId);
				// For these types a detail is kept only if at least one of its operators has
				// delete_type 0; e.g. operators with delete_type [1, 1] mark the detail for
				// deletion, while [1, 0] keeps it.
				if (operatorItemType == OperatorItemType.HRM_GENERAL_HRMRESOURCE
						|| operatorItemType == OperatorItemType.HRM_GENERAL_DEPARTMENT
						|| operatorItemType == OperatorItemType.HRM_GENERAL_SUBCOMPANY
						|| operatorItemType == OperatorItemType.HRM_GENERAL_ROLE
						|| operatorItemType == OperatorItemType.HRM_GENERAL_JOB
						|| operatorItemType == OperatorItemType.HRM_GENERAL_JOBPARTTIME
						|| operatorItemType == OperatorItemType.HRM_GENERAL_JOBLEVEL
						|| operatorItemType == OperatorItemType.HRM_GENERAL_GROUP
						|| operatorItemType == OperatorItemType.HRM_GENERAL_OUTTER
						|| operatorItemType == OperatorItemType.FREE_CHOSE){
					if(maps == null || maps.isEmpty()){
						sb.append(groupDetailId).append("map is null");
						delGroupDtIds.add(groupDetailId);
						continue;
					}
					for(Map<String, Object> map : maps){
						int delete_type = DataTransUtil.getIntValue(map.get("delete_type"));
						if(delete_type == 0){
							hasOperator = true;
						}
					}
					if(!hasOperator){
						sb.append(groupDetailId).append("hasOperator is false");
						delGroupDtIds.add(groupDetailId);
						continue;
					}
				}
				// Manager-cycle details are checked on the group-detail row itself: a missing
				// objectid or delete_type 1 marks the detail.
				if(operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR){
					Object objectid = groupdt.get("objectid");
					int delete_type = DataTransUtil.getIntValue(groupdt.get("delete_type"));
					if(objectid == null || delete_type == 1){
						sb.append(groupDetailId).append("MANAGER_CYCLE_OPERATOR need del");
						delGroupDtIds.add(groupDetailId);
					}
				}
			}
			sb.append("delGroupDtIds:").append(JsonUtil.toJsonString(delGroupDtIds));
			logger.info(sb.toString());
			// The same ids are marked in all three maps so the data, insert and update row sets
			// agree; removeGroupDetail skips any map that is null.
			if(!delGroupDtIds.isEmpty()){
				removeGroupDetail(delGroupDtIds, dataMap);
				removeGroupDetail(delGroupDtIds, insertMap);
				removeGroupDetail(delGroupDtIds, updateMap);
			}
		} catch (Exception e){
			logger.error("handleHrmTypeOperatorSet Error:", e);
		}
	}

	/**
	 * Marks rows as deleted in place by setting delete_type to 1 instead of removing them:
	 * group-detail rows matched by id, and wfp_opt_supcycset and wfp_opt_supcycend rows matched by
	 * groupdetailid. Any of these tables that is missing from the map is skipped, and because the
	 * rows themselves are changed, the context sees the result.
	 */
	public void removeGroupDetail(List<Long> groupDetailId, Map<String, List<Map<String, Object>>> dataMap){
		if(dataMap == null){
			return;
		}
		List<Map<String, Object>> wfp_opt_groupdt = dataMap.get("wfp_opt_groupdt");
		if(wfp_opt_groupdt != null){
			for(Map<String, Object> groupdtMap : wfp_opt_groupdt){
				long id = DataTransUtil.getLongValue(groupdtMap.get("id"));
				// The primitive id is boxed to Long, so contains compares by value.
				if(groupDetailId.contains(id)){
					groupdtMap.put("delete_type", 1);
				}
			}
		}

		List<Map<String, Object>> wfp_opt_supcycset = dataMap.get("wfp_opt_supcycset");
		List<Map<String, Object>> wfp_opt_supcycend = dataMap.get("wfp_opt_supcycend");
		if(wfp_opt_supcycset != null){
			for(Map<String, Object> supcycsetMap : wfp_opt_supcycset ){
				long groupdetailid = DataTransUtil.getLongValue(supcycsetMap.get("groupdetailid"));
				if(groupDetailId.contains(groupdetailid)){
					supcycsetMap.put("delete_type", 1);
				}
			}
		}
		if(wfp_opt_supcycend != null){
			for(Map<String, Object> supcycendMap : wfp_opt_supcycend){
				long groupdetailid = DataTransUtil.getLongValue(supcycendMap.get("groupdetailid"));
				if(groupDetailId.contains(groupdetailid)){
					supcycendMap.put("delete_type", 1);
				}
			}
		}
	}

	/**
	 * Runs on install failure. It reads the id lists that execute cached for the same
	 * taskId_newExportId and passes each non-empty list to importDao.updateOperatorByIds.
	 */
	public void callback(EbFailCallbackInstallerServiceContext context) {
		StringBuilder sb = new StringBuilder();
		String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
		String newExportId = context.getNewExportId();
		String taskId = DataTransUtil.null2String(context.getTaskId());
		String tenantKey = context.getTenantKey();
		sb.append(moduleKey).append("_").append(taskId).append("_").append(newExportId).append("_").append(tenantKey)
				.append(";");
		String mapJson = DataTransUtil.null2String(baseCache.get(moduleKey, taskId + "_" + newExportId));
		if (mapJson != null) {
			JSONObject jsonObject = JsonUtil.parseJsonObject(mapJson);
			List<Long> operators = (List<Long>) jsonObject.get("operators");
			List<Long> matrixs = (List<Long>) jsonObject.get("matrixs");
			List<Long> groupdts = (List<Long>) jsonObject.get("groupdts");
			if (operators != null && !operators.isEmpty()) {
				importDao.updateOperatorByIds(operators, tenantKey);
			}
			if (matrixs != null && !matrixs.isEmpty()) {
				importDao.updateOperatorByIds(matrixs, tenantKey);
			}
			if (groupdts != null && !groupdts.isEmpty()) {
				importDao.updateOperatorByIds(groupdts, tenantKey);
			}
			sb.append(mapJson);
		}
		// The entry is removed whether or not it held data, so a repeated callback for the same
		// task finds nothing to apply.
		baseCache.del(moduleKey, taskId + "_" + newExportId);
		logger.info("pubGroup Import callback update:" + sb);
	}
}
