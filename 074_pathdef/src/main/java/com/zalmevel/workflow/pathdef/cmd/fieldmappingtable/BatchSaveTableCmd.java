/*
 * Replaces the rows of several field-mapping groups in one transaction. Each entry of the DTO's
 * group data map goes to dataProcess, which picks the group's mapping id and appends the built
 * rows to a shared list. execute then reads each group's current rows as a snapshot, deletes all
 * rows of those groups and batch-inserts the new list, so the delete and insert commit or roll
 * back together. The result carries the group key to mapping id map and the pre-change snapshot,
 * so a caller can match groups to ids and restore old rows.
 */
package com.zalmevel.workflow.pathdef.cmd.fieldmappingtable;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.BatchSaveTableDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.BatchSaveTableResultDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class BatchSaveTableCmd extends AbstractCommand<BatchSaveTableResultDto> {

    private static Logger log = LoggerFactory.getLogger(BatchSaveTableCmd.class);

    private BatchSaveTableDto batchSaveTableDto;

    /**
     * Group key to existing mapping id, as a string; a key absent here gets a freshly generated id
     * in dataProcess.
     */
    private Map<String, String> groupFormIdRefMap;

    @Autowired
    FieldMappingDao fieldMappingDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    public BatchSaveTableCmd(BatchSaveTableDto batchSaveTableDto, WeaUser weaUser) {
        this.batchSaveTableDto = batchSaveTableDto;
        this.groupFormIdRefMap = batchSaveTableDto.getGroupFormIdRefMap();
        this.user = weaUser;
    }

    @Override
    public BatchSaveTableResultDto execute(CommandContext commandContext) {
        // fieldMappingMap collects group key to mapping id for every group, and list collects the
        // new rows of all groups, so one delete and one insert cover the whole batch.
        Map<String, String> fieldMappingMap = new HashMap<>();
        List<FieldMappingEntity> list = new ArrayList<>();
        Map<String, List<Map<String, Object>>> groupFormDataMap = batchSaveTableDto.getGroupFormDataMap();
        for (Map.Entry<String, List<Map<String, Object>>> dataListEntry : groupFormDataMap.entrySet()) {
            dataProcess(fieldMappingMap,dataListEntry, list);
        }
        //记录旧的数据供回滚使用
        Map<Long, List<FieldMappingEntity>> oldFieldMapping = new HashMap<>();
        // The snapshot is read before the transaction starts and is keyed by the group key, which
        // must parse as a long or Long.valueOf throws NumberFormatException.
        for (String key : fieldMappingMap.keySet()) {
            String fieldMappingId = fieldMappingMap.get(key);
            List<FieldMappingEntity> oldFieldList = fieldMappingDao.getFieldMappingEntity(Long.valueOf(fieldMappingId), user.getTenantKey());
            oldFieldMapping.put(Long.valueOf(key), oldFieldList);
        }
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        try {
            // 删除
            if (MapUtils.isNotEmpty(fieldMappingMap) && CollectionUtils.isNotEmpty(fieldMappingMap.values())) {
                // Removes the rows of every group in fieldMappingMap, whether its id was reused or
                // newly generated, before the new rows are inserted; Convert.toList turns the
                // string ids into Longs.
                fieldMappingDao.deleteByForeignKeyList(Convert.toList(Long.class, fieldMappingMap.values()), DateTimeUtil.getCurrentDate(), user.getTenantKey());
            }
            // 新增
            if (CollectionUtils.isNotEmpty(list)) {
                fieldMappingDao.batchSaveFieldMappingEntity(list);
            }
            dataSourceTransactionManager.commit(transactionStatus); // 提交事务
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the result built below is returned
            // after a rollback too.
            if (dataSourceTransactionManager != null && transactionStatus != null) {
                dataSourceTransactionManager.rollback(transactionStatus);
            }
            log.error("target:{},回滚数据:{}", batchSaveTableDto.getTargetWorkflowId(),JSON.toJSONString(list), e);
        }
        BatchSaveTableResultDto batchSaveTableResultDto = new BatchSaveTableResultDto();
        batchSaveTableResultDto.setGroupFormIdRefMap(fieldMappingMap);
        batchSaveTableResultDto.setOldFieldMappingMap(oldFieldMapping);
        return batchSaveTableResultDto;
    }

    /**
     * Turns one group entry into rows: it resolves the group's mapping id, records it in
     * fieldMappingMap and appends one entity per data row to list, taking the source from
     * batchSaveTableDto.
     */
    private void dataProcess(Map<String, String> fieldMappingMap, Map.Entry<String, List<Map<String, Object>>> dataListEntry, List<FieldMappingEntity> list) {
        // A missing or unconvertible reference gives null from Convert.toLong, which triggers a
        // new generated id.
        Long fieldMappingId = Convert.toLong(groupFormIdRefMap.get(dataListEntry.getKey()));
        if (fieldMappingId == null) {
            fieldMappingId = IdGenerator.generate();
        }
        fieldMappingMap.put(dataListEntry.getKey(), fieldMappingId+"");
        // A null row list counts as empty: the group still enters fieldMappingMap, so its old rows
        // are deleted and none are inserted.
        List<Map<String, Object>> dataList = Optional.ofNullable(dataListEntry.getValue()).orElse(new ArrayList<>());
        // Order numbers restart at 0 for each group; the first row gets 0, the second 1, and so
        // on.
        int orderId = 0;
        for (Map<String, Object> data : dataList) {
            Object srcField = data.get("srcField");
            Long targetField = DataTransUtil.getLongValue(data.get("targetField"));
            // Negative operate values become 0, so -1 stores 0 while 3 stores 3.
            int operate = DataTransUtil.getIntValue(data.get("operate")) < 0 ? 0 : DataTransUtil.getIntValue(data.get("operate"));
            Long operateType = DataTransUtil.getLongValue(data.get("operateType"));
            // A flag is true only when the value's string form is exactly true; anything else,
            // including null, gives false.
            boolean merge = "true".equals(DataTransUtil.null2String(data.get("showMerge")));
            boolean multiMerge = "true".equals(DataTransUtil.null2String(data.get("showMultiMerge")));
            FieldMappingEntity fieldMappingEntity = new FieldMappingEntity();
            fieldMappingEntity.setId(IdGenerator.generate());
            fieldMappingEntity.setTargetField(targetField);
            fieldMappingEntity.setTenantKey(user.getTenantKey());
            fieldMappingEntity.setCreator(user.getUserId());
            //设置入口类型
            fieldMappingEntity.setSource(batchSaveTableDto.getSource());
            fieldMappingEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            fieldMappingEntity.setForeignKey(fieldMappingId);
            fieldMappingEntity.setOneToOne(false);
            fieldMappingEntity.setOrderId(orderId);
            fieldMappingEntity.setMerge(merge);
            fieldMappingEntity.setMultiMerge(multiMerge);
            fieldMappingEntity.setOperation(operate);
            fieldMappingEntity.setOrderId(orderId++);
            // operateType 0 means srcField is a field id and must parse as a long. Other types
            // store srcField as a custom value, JSON-encoded when targetField is positive and
            // srcField is non-null with a non-empty string form.
            if (operateType == 0) {
                // A srcField such as 123 or "123" becomes 123; a non-numeric value throws here,
                // during dataProcess, before any transaction is opened.
                long firstContextId = Long.parseLong(srcField + "");
                fieldMappingEntity.setFirstField(firstContextId);
            } else {
                if (targetField > 0 && srcField != null && StringUtils.isNotEmpty(String.valueOf(srcField))) {
                    // For example the string abc is stored as the JSON text "abc" with quotes, and
                    // a list is stored as a JSON array.
                    fieldMappingEntity.setCustomValue(JSON.toJSONString(srcField));
                } else{
                    fieldMappingEntity.setCustomValue(srcField);
                }
            }
            list.add(fieldMappingEntity);
        }
    }

}
