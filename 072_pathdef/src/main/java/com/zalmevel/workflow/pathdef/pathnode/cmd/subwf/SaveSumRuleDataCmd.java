/*
 * Saves the summary settings of a sub-workflow node. After a permission check, it saves the field
 * mapping rules for each target form in one batch. It then inserts or updates a summary setting
 * for each form table linked to the node's archive setting, and logs old mappings against new
 * ones. When the node has no archive setting, nothing is saved, yet the call still reports
 * success. changeMapToMappingEntity rebuilds mapping entities from the request maps for the log
 * only.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.BatchSaveTableDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.BatchSaveTableResultDto;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.SubWfRuleDataLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveSumRuleDataCmd extends AbstractCommonCommand<WeaResult<String>> {

    private SubWfSumSetEntity sumSetInfo;
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    @Autowired
    SubWfArchiveSetDao archiveSetDao;
    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    SubWfSetDao subWfSetDao;
    @Autowired
    SubWfRuleDataLogUtil dataLogUtil;

    /**
     * The constructor copies the tenant key onto the incoming entity, so user must not be null
     * here.
     */
    public SaveSumRuleDataCmd(SubWfSumSetEntity sumSetInfo, WeaUser user) {
        this.user = user;
        this.sumSetInfo = sumSetInfo;
        this.sumSetInfo.setTenantKey(user.getTenantKey());
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<String> execute(CommandContext commandContext) {

        if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(sumSetInfo.getWorkflowId()), user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L, "对不起，您暂时没有权限！"));
        }
        // The archive setting is looked up by workflow and node, and every new summary row is
        // attached to its id.
        SubWfArchiveSetEntity archiveSet = archiveSetDao.getArchiveSet(sumSetInfo.getWorkflowId(), sumSetInfo.getNodeId(), user.getTenantKey());
        if (archiveSet != null) {
            // The detail setting supplies the source workflow id for the batch save.
            SubWfDetailSetEntity detailSet = subWfSetDao.getDetailSetById(sumSetInfo.getSubDetailId(), user.getTenantKey());

            List<SubWfSumSetEntity> formTableDatas = sumSetInfo.getFormTableDatas();

            // 收集数据目标表单ID与规则ID映射
            Map<String, String> groupFormIdRefMap = new HashMap<>();
            formTableDatas.forEach(data -> {
                groupFormIdRefMap.put(data.getFormtableId(), data.getDataRuleId());
            });

            Map<String, List<Map<String, Object>>> fieldMappingDatas = sumSetInfo.getFieldMappingDatas();
            BatchSaveTableDto batchSaveTableDto = new BatchSaveTableDto();
            batchSaveTableDto.setGroupFormDataMap(fieldMappingDatas);
            batchSaveTableDto.setGroupFormIdRefMap(groupFormIdRefMap);
            batchSaveTableDto.setSrcWorkflowId(DataTransUtil.getLongValue(detailSet.getWorkflowId()));
            batchSaveTableDto.setTargetWorkflowId(DataTransUtil.getLongValue(sumSetInfo.getWorkflowId()));
            batchSaveTableDto.setSource("subWorkflowSummary");
            batchSaveTableDto.setUserId(user.getUserId());
            //批量保存数据规则
            BatchSaveTableResultDto saveTableResult = fieldMappingUtil.batchSaveTableData(batchSaveTableDto);
            // The rule ids returned by the batch save replace the ones sent in, for both new and
            // existing rows.
            Map<String, String> newGroupFormIdRefMap = saveTableResult.getGroupFormIdRefMap();
            formTableDatas.forEach(data -> {
                data.setTenantKey(user.getTenantKey());
                // A null id marks a new row. It gets a fresh id, the archive setting id, the
                // creator, and one timestamp used for both create and update time.
                if (data.getId() == null) {
                    data.setId(IdGenerator.generate());
                    data.setArchiveSetId(String.valueOf(archiveSet.getId()));
                    data.setCreator(user.getUserId());
                    Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
                    data.setCreateTime(timestamp);
                    data.setUpdateTime(timestamp);

                    data.setDataRuleId(newGroupFormIdRefMap.get(data.getFormtableId()));

                    archiveSetDao.addSumSet(data);
                } else {
                    data.setDataRuleId(newGroupFormIdRefMap.get(data.getFormtableId()));
                    data.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
                    archiveSetDao.updateSumSet(data);
                }
            });
            // 日志记录
            Map<Long, List<FieldMappingEntity>> oldFieldMappingMap = saveTableResult.getOldFieldMappingMap();
            WfpLogEntity logEntity = new WfpLogEntity();
            // Each key of the field mapping data is a numeric string, parsed to find the mappings
            // that existed before the batch save. A non-numeric key throws NumberFormatException.
            for (String key : fieldMappingDatas.keySet()) {
                List<FieldMappingEntity> newFieldMapping = changeMapToMappingEntity(fieldMappingDatas.get(key));
                List<FieldMappingEntity> oldFieldMapping = oldFieldMappingMap.get(Long.valueOf(key));
                // Only the old list goes through transCustomValue here. The new entities get their
                // custom value from getCustomValueByObject.
                dataLogUtil.transCustomValue(oldFieldMapping);
                dataLogUtil.addLogData(logEntity, oldFieldMapping, newFieldMapping, Long.valueOf(sumSetInfo.getWorkflowId()), user.getTenantKey(),
                    false);
            }
            WfpLogUtil.writeLog(logEntity);
        }

        // The result is the data rule id of the request entity itself, so a null id is returned as
        // the string "null".
        return WeaResult.success(String.valueOf(sumSetInfo.getDataRuleId()));
    }

    /**
     * Returns an empty list when the input is null or empty.
     */
    public List<FieldMappingEntity> changeMapToMappingEntity(List<Map<String, Object>> list) {
        List<FieldMappingEntity> newList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return newList;
        }
        for (Map<String, Object> map : list) {
            FieldMappingEntity entity = new FieldMappingEntity();
            // A missing operate is written back into the caller's map as 0, before the skip check.
            if (map.get("operate") == null) {
                map.put("operate", 0);
            }
            // Rows that lack targetField or showMerge are dropped, so they never appear in the
            // log.
            if (map.get("targetField") == null || map.get("showMerge") == null) {
                continue;
            }

            if (map.get("showMerage") == null) {
                entity.setMerge(false);
            } else {
                try {
                    entity.setMerge(Boolean.valueOf(map.get("showMerage").toString()));
                } catch (Exception e) {

                    entity.setMerge(false);
                }
            }
            Long targetField = Long.valueOf(map.get("targetField").toString());
            Object srcField = map.get("srcField");
            entity.setOperation(Integer.valueOf(map.get("operate").toString()));
            entity.setTargetField(targetField);
            // The merge flag ends up taken from showMerge, replacing the value set just above.
            // "true" in any letter case gives true, and anything else gives false.
            entity.setMerge(Boolean.valueOf(map.get("showMerge").toString()));
            // A missing operateType counts as 0. In that case srcField must be a numeric id, so
            // "42" gives firstField 42.
            Integer operateType = Integer.valueOf(map.getOrDefault("operateType", 0).toString());
            if (operateType == 0) {
                long firstContextId = Long.parseLong(String.valueOf(srcField));
                entity.setFirstField(firstContextId);
            } else {
                entity.setCustomValue(dataLogUtil.getCustomValueByObject(map.get("srcField")));
            }
            newList.add(entity);
        }
        return newList;
    }
}
