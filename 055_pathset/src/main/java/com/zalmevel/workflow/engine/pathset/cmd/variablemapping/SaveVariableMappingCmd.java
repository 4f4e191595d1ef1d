/*
 * Command that saves a workflow's submitted variable mappings. Entries whose variable has no
 * stored mapping are inserted and the rest are updated; the cached mapping list is then dropped so
 * GetVariableMappingByWfIdCmd reloads it. The DTOs are converted to entities first, and the stored
 * rows, read once, decide the split by variable id. Field browser lookups for the submitted and
 * the stored context ids supply the field names written into audit log entries. Every insert is
 * logged, but an update only when its field name changed. The result map carries both row counts
 * and a status flag.
 */
package com.zalmevel.workflow.engine.pathset.cmd.variablemapping;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.dto.pathdef.variable.VariableMappingDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.variablemapping.VariableMappingDao;
import com.zalmevel.workflow.engine.pathset.util.VariableMappingUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveVariableMappingCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long workflowId;
    private List<VariableMappingDTO> mappingList;

    @Autowired
    private VariableMappingDao variableMappingDao;
    @Autowired
    private VariableMappingUtil variableMappingUtil;
    @Autowired
    private BaseCache baseCache;


    public SaveVariableMappingCmd(long workflowId, List<VariableMappingDTO> mappingList, WeaUser user) {
        this.workflowId = workflowId;
        this.mappingList = mappingList;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // -1 marks a phase that did not run. addRow stays -1 when nothing is new, and updateRow
        // stays -1 when nothing matched a stored mapping.
        long addRow = -1;
        long updateRow = -1;

        List<VariableMappingEntity> mappingData = new ArrayList<>();
        // Entities built for this workflow from the submitted DTOs; every step below works on
        // these entities, not on the DTOs.
        mappingData = variableMappingUtil.mappingDTO2Entity(workflowId, mappingList, user);

        //记录本次上送数据的字段contextId
        List<Long> contextIds = mappingData.stream().map(VariableMappingEntity::getContextId).collect(Collectors.toList());
        // Field names for the submitted context ids are resolved up front so they can go into the
        // log entries.
        Map<Long, BrowserEntity> fieldBrowserMap = variableMappingUtil.getFieldBrowser(contextIds, user);

        List<VariableMappingEntity> updateDatas = new ArrayList<>();
        List<VariableMappingEntity> addDatas = new ArrayList<>();

        //1.查询已存在的变量映射 -> 区分更新和新增
        List<VariableMappingEntity> workflowVarMappingList = variableMappingDao.getVariableMappingList(workflowId, user.getTenantKey());
        List<Long> oldContextIds = workflowVarMappingList.stream().map(VariableMappingEntity::getContextId).collect(Collectors.toList());
        // Field names of the stored rows, used later to detect field changes for the update log.
        Map<Long, BrowserEntity> oldFiledBrowserMap = variableMappingUtil.getFieldBrowser(oldContextIds, user);

        //本次更新和新增的数据
        if (workflowVarMappingList != null && workflowVarMappingList.size() > 0) {
            List<Long> hasMappingVarIds = workflowVarMappingList.stream().map(VariableMappingEntity::getVarId).collect(Collectors.toList());
            addDatas = mappingData.stream().filter(data -> !hasMappingVarIds.contains(data.getVarId())).collect(Collectors.toList());
            updateDatas = mappingData.stream().filter(data -> hasMappingVarIds.contains(data.getVarId())).collect(Collectors.toList());
        } else {
            // With no stored mappings, every submitted entity is inserted.
            addDatas = mappingData;
        }

        //2.保存数据
        //2.1新增数据
        if (addDatas.size() > 0) {

            // Base properties are set through the util before the batch insert, and its returned
            // list replaces addDatas from here on.
            addDatas = variableMappingUtil.setBaseProperty(true, addDatas, user);
            addRow = variableMappingDao.addVariableMapping(addDatas);


            // The field name is filled in after the insert call, for the add log entry.
            for (VariableMappingEntity addData : addDatas) {
                if (fieldBrowserMap.get(addData.getContextId()) != null) {
                    addData.setFieldName(fieldBrowserMap.get(addData.getContextId()).getContent());
                }
                writeAddLog(addData);
            }

        }

        //2.2更新
        if (updateDatas.size() > 0) {

            //原来的数据
            Map<Long, VariableMappingEntity> mappingIdEntityMap = new HashMap<>();
            // Stored rows are indexed by varId, with their old field names, so each update can be
            // compared with the row it replaces.
            for (VariableMappingEntity oldEntity : workflowVarMappingList) {
                if (oldFiledBrowserMap.get(oldEntity.getContextId()) != null) {
                    oldEntity.setFieldName(oldFiledBrowserMap.get(oldEntity.getContextId()).getContent());
                }
                mappingIdEntityMap.put(oldEntity.getVarId(), oldEntity);
            }

            updateRow = 0;
            for (VariableMappingEntity entity : updateDatas) {
                // Every matched entity is written whether or not anything changed; only the
                // logging depends on a change.
                entity.setUpdateTime(DateTimeUtil.getCurrentDate());
                // Each update's row count is added to a total that starts at zero once updates run.
                updateRow += variableMappingDao.updateVariableMapping(entity);

                if (fieldBrowserMap.get(entity.getContextId()) != null) {
                    entity.setFieldName(fieldBrowserMap.get(entity.getContextId()).getContent());
                }

                VariableMappingEntity oldValue = mappingIdEntityMap.get(entity.getVarId());
                // An update log is written only when the two field names differ after null2String
                // is applied to both. Other changes are saved without a log entry.
                if (oldValue != null && !DataTransUtil.null2String(entity.getFieldName()).equals(DataTransUtil.null2String(oldValue.getFieldName()))) {
                    // The old snapshot takes the new variable name, so both sides of the log entry
                    // carry the same name.
                    oldValue.setVarName(entity.getVarName());
                    //记录更新日志（更新前和更新后的数据）
                    writeUpdateLog(oldValue, entity);
                }

            }
        }
        //清除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "VARIABLE_MAPPING", workflowId + "");

        Map<String, Object> result = new HashMap<>();
        result.put("addRow", addRow);
        result.put("updateRow", updateRow);
        // Status is true when any row was inserted or the update phase ran at all, even with zero
        // rows. For example, addRow -1 with updateRow 0 gives true, while addRow -1 with updateRow
        // -1 gives false.
        result.put("status", addRow > 0 || updateRow >= 0);
        return result;
    }


    /**
     * 保存映射关系日志
     */
    private void writeAddLog(VariableMappingEntity newValue) {
        // A null entity writes nothing. The target is the workflow id, so every add entry from one
        // save points at the same target.
        if (newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.VARIABLE_MAPPING);
        logEntity.setTargetId(workflowId + "");
        // One label lookup supplies both the target name and the description.
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(188268L, "变量映射"));

        //描述
        String operatedesc = SystemEnv.getHtmlLabelName(188268L, "变量映射");
        logEntity.setOperatedesc(operatedesc);
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOldValues(null);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * Returns early only when both values are null. Its one caller passes a non-null oldValue.
     */
    private void writeUpdateLog(VariableMappingEntity oldValue, VariableMappingEntity newValue) {
        if (newValue == null && oldValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.VARIABLE_MAPPING);
        logEntity.setTargetId(workflowId + "");
        // Unlike the add log, the target name here is the variable name rather than the fixed
        // label.
        logEntity.setTargetName(newValue.getVarName());

        //描述
        String operatedesc = SystemEnv.getHtmlLabelName(188268L, "变量映射");
        logEntity.setOperatedesc(operatedesc);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
