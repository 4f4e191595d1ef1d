/*
 * Copies multilingual setting rows from a workflow and its nodes to a new workflow and its nodes.
 * execute queries every stored multilingual table for rows whose target id is a key of nodeIdMap,
 * with the workflow id added as a key. On a new-version save it swaps in the workflow name and
 * description rows. It then rewrites each row's id, creator, time, tenant, module and target id,
 * and batch-inserts the rows grouped by stored table. The DAO is field-injected and must be set
 * before execute runs.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTable;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchCopyMultiLangSetCmd extends AbstractCommonCommand<Boolean> {

	private final static Logger logger = LoggerFactory.getLogger(ReplaceTargetIdCmd.class);

	private long workflowId;
    private long newWorkflowId;
    /**
     * Maps old target ids to new ones; execute puts workflowId to newWorkflowId into this same map
     * object, so the caller's map gains that entry.
     */
    private Map<Long, Long> nodeIdMap;
    /**
     * Compared against SaveTypeEnum.NEWVERSION's opt type by calling equals on the enum value, so
     * a null saveType simply skips the re-fetch step.
     */
    private String saveType;

	@Autowired
    WfpMultilangSetDao wfpMultilangSetDao;

	public BatchCopyMultiLangSetCmd(long workflowId, long newWorkflowId, Map<Long, Long> nodeIdMap, String saveType, WeaUser user) {
		this.workflowId = workflowId;
        this.newWorkflowId = newWorkflowId;
        this.nodeIdMap = nodeIdMap;
        this.saveType = saveType;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {

		// Logging reads user's tenant key before any other work, so user must be non-null.
		logger.info("workflowId:" + this.workflowId +" newWorkflowId:" + this.newWorkflowId + "  nodeIdMap:" + JSONObject.toJSONString(nodeIdMap) + "user:" + user.getTenantKey());
		//获取多语言数据
		nodeIdMap.put(workflowId, newWorkflowId);
		// The ids are the map's keys after adding workflowId: nodeIdMap {10→20} with workflowId 1
		// and newWorkflowId 2 gives ids 10 and 1, in the map's own order.
		List<Long> targetIdList = new ArrayList<>(nodeIdMap.keySet());
        List<WfpMultiLangSetEntity> multiLangSetEntityList = new ArrayList<>();
		// Each table in WfpMultiLangTable is queried with the same id list, and rows from all of
		// them are collected into one list.
		for (WfpMultiLangTable wfpMultiLangTable : WfpMultiLangTable.values()) {
	        WorkflowPageUtil.wrapperPageExecute(targetIdList, tempList ->
				multiLangSetEntityList.addAll(wfpMultilangSetDao.queryByTargetIds(tempList, user.getTenantKey(), wfpMultiLangTable.getStoredTableName())));
    	}

		// Only on a new-version save are the workflow name and description rows of the current
		// workflowId fetched again, replacing those already collected, for copying.
		if (SaveTypeEnum.NEWVERSION.getOptType().equals(this.saveType)) {
            //新建版本，流程名称、流程描述全部取当前激活版本数据
            List<Long> workflowIdList = new ArrayList<>();
            workflowIdList.add(workflowId);
            // Only rows of workflowId whose tablefield is the name or description string are
            // removed; its rows for other fields stay as collected.
            multiLangSetEntityList.removeIf(t -> t.getTargetId() == workflowId
                    && (WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname).equals(t.getTablefield())
                    || WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc).equals(t.getTablefield())));
            WorkflowPageUtil.wrapperPageExecute(workflowIdList, tempList -> {
                // Name and description are queried separately, each with the stored table that
                // getMultiLangTable returns for that field.
                multiLangSetEntityList.addAll(wfpMultilangSetDao.queryByTargetIdsAndTablefiled(tempList, user.getTenantKey(), WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname), WfpMultiLangTableUtil.getMultiLangTable(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname)));
                multiLangSetEntityList.addAll(wfpMultilangSetDao.queryByTargetIdsAndTablefiled(tempList, user.getTenantKey(), WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc), WfpMultiLangTableUtil.getMultiLangTable(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc)));
            });
        }

		int module = ModuleUtil.getModule();

		if(multiLangSetEntityList != null && multiLangSetEntityList.size() > 0) {
            for (WfpMultiLangSetEntity multiLangSetEntity : multiLangSetEntityList) {
                long oldTargetId = multiLangSetEntity.getTargetId();
                // Rows are changed in place, and each gets a fresh generated id so the insert adds
                // copies. Langid, tablefield and fieldvalue are carried over unchanged.
                multiLangSetEntity.setId(IdGenerator.generate());
                multiLangSetEntity.setCreator(user.getUserId());
                multiLangSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                multiLangSetEntity.setTenantKey(user.getTenantKey());
                // In the example a row for 10 becomes 20 and a row for workflow 1 becomes 2; a row
                // whose target id is not a key of the map would receive -999L.
                multiLangSetEntity.setTargetId(nodeIdMap.getOrDefault(oldTargetId, -999L));
                multiLangSetEntity.setSdkModule(module);
            }

            //根据多语言数据标记进行分组
            Map<WfpMultiLangTable, List<WfpMultiLangSetEntity>> multiMap = multiLangSetEntityList.stream().collect(Collectors.groupingBy(t -> WfpMultiLangTableFieldConfEnum.getTableField(t.getTablefield()).getMultiLangTable()));

            // Groups come from each row's tablefield resolved through
            // WfpMultiLangTableFieldConfEnum to its stored table, so every batch insert writes to
            // a single table.
            for (Map.Entry<WfpMultiLangTable, List<WfpMultiLangSetEntity>> entry : multiMap.entrySet()) {
                //插入多语言数据
                List<WfpMultiLangSetEntity> multiLangSetEntityListGroup = entry.getValue();
                // The group goes to wrapperInsertPageExecute with 100 as its last argument, and
                // each list handed to the callback is inserted into the group's stored table.
                WorkflowPageUtil.wrapperInsertPageExecute(multiLangSetEntityListGroup, temp -> {
                    wfpMultilangSetDao.batchInsertMultilangset(entry.getKey().getStoredTableName(), temp);
                }, 100);
            }
        }
		// Returns true whenever nothing throws, including when no rows were found to copy.
		return true;
	}
}
