/*
 * Replaces every field mapping row under one mapping id with rows built from the request, then
 * logs the difference. execute first turns each request map into a FieldMappingEntity. In one
 * manual transaction it then reads the old rows, deletes them, inserts the new ones and commits.
 * The change log is written only after the commit. The caller gets back a map holding the mapping
 * id, a haveData flag and a success flag.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.addaction.util.WfpFmComponentUtil;
import com.zalmevel.workflow.pathdef.cmd.fieldmappingtable.SaveFieldMappingTableCmd;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.SaveFieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.SubWfRuleDataLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class SaveSubFieldMappingTableCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(SaveFieldMappingTableCmd.class);
    private SaveFieldMappingTableParamVo saveFieldMappingTableParamVo;
    @Autowired
    FieldMappingDao fieldMappingDao;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    SubWfRuleDataLogUtil dataLogUtil;

    @Autowired
    WfpFmComponentUtil wfpFmComponentUtil;
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    public SaveSubFieldMappingTableCmd(SaveFieldMappingTableParamVo saveFieldMappingTableParamVo, WeaUser user) {
        this.saveFieldMappingTableParamVo = saveFieldMappingTableParamVo;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> map = new HashMap<>();
        Long srcWorkflowId = saveFieldMappingTableParamVo.getSrcWorkflowId();
        Long fieldMappingId = saveFieldMappingTableParamVo.getFieldMappingId();
        List<Map<String, Object>> data = saveFieldMappingTableParamVo.getData();
        // The first form related to the target workflow is checked with isWeaMeeting, and that
        // result decides how free-text source values are stored further down.
        WfpRelateFormEntity relateForm = wfpFmComponentUtil.getFirstRelateForm(saveFieldMappingTableParamVo.getTargetWorkflowId(), user,
            saveFieldMappingTableParamVo.getTargetModuleType());
        boolean isWeaMeeting = subWfSetUtil.isWeaMeeting(relateForm);
        // When no id is sent, a fresh one is generated. It becomes the foreign key of every new
        // row and is returned, so later saves can target the same group.
        if (fieldMappingId == null) {
            fieldMappingId = IdGenerator.generate();
        }
        // orderId keeps the request order: the first map gets 0, the second gets 1, and so on.
        int orderId = 0;
        List<FieldMappingEntity> list = new ArrayList<>();
        for (Map<String, Object> dataMap : data) {
            Object srcField = dataMap.get("srcField");
            Long targetField = DataTransUtil.getLongValue(dataMap.get("targetField"));
            // Negative operate values are clamped to 0, so -1 is stored as 0 while 2 stays 2.
            int operate = DataTransUtil.getIntValue(dataMap.get("operate")) < 0 ? 0 : DataTransUtil.getIntValue(dataMap.get("operate"));
            Long operateType = DataTransUtil.getLongValue(dataMap.get("operateType"));
            boolean merge = "true".equals(DataTransUtil.null2String(dataMap.get("showMerge")));

            FieldMappingEntity fieldMappingEntity = new FieldMappingEntity();
            fieldMappingEntity.setId(IdGenerator.generate());
            fieldMappingEntity.setTargetField(targetField);
            fieldMappingEntity.setTenantKey(user.getTenantKey());
            fieldMappingEntity.setCreator(user.getUserId());
            fieldMappingEntity.setSource(saveFieldMappingTableParamVo.getSource());
            fieldMappingEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            fieldMappingEntity.setForeignKey(fieldMappingId);
            fieldMappingEntity.setOneToOne(false);
            fieldMappingEntity.setOrderId(orderId++);
            fieldMappingEntity.setMerge(merge);
            fieldMappingEntity.setOperation(operate);
            // operateType 0 means srcField holds a field id, which is parsed as a long. A value
            // such as "abc" throws NumberFormatException here, before the transaction starts.
            if (operateType == 0) {
                long firstContextId = Long.parseLong(srcField + "");
                fieldMappingEntity.setFirstField(firstContextId);
            } else if (targetField > 0 && srcField != null && StringUtils.isNotEmpty(String.valueOf(srcField))) {
                if (isWeaMeeting && !(srcField instanceof List)) {
                    fieldMappingEntity.setCustomValue(srcField);
                } else {
                    fieldMappingEntity.setCustomValue(JSON.toJSONString(srcField));
                }
            } else {
                fieldMappingEntity.setCustomValue(srcField);
            }
            list.add(fieldMappingEntity);
        }
        // haveData starts as whether the caller sent an existing mapping id. It is replaced only
        // after the commit and the log both succeed.
        boolean haveData = saveFieldMappingTableParamVo.getFieldMappingId() != null;
        List<FieldMappingEntity> oldFieldMapping = null;
        boolean success = true;
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        try {
            // The old rows are read before the delete so the log can compare them with the new
            // ones.
            oldFieldMapping = fieldMappingDao.getFieldMappingEntity(fieldMappingId, user.getTenantKey());
            // 删除旧表映射数据
            fieldMappingDao.deleteFieldMappingEntity(fieldMappingId, DateTimeUtil.getCurrentDate(), user.getTenantKey());
            // 保存新表映射数据
            if (!list.isEmpty()) {
                // The new rows are inserted through the paging helper, with 100 as its size
                // argument.
                WorkflowPageUtil.wrapperInsertPageExecute(list, (listTmp) -> fieldMappingDao.batchSaveFieldMappingEntity(listTmp), 100);
            }
            // Logging runs after the commit, so a failure while logging cannot undo the saved
            // rows.
            dataSourceTransactionManager.commit(transactionStatus);

            // 日志记录
            WfpLogEntity logEntity = new WfpLogEntity();
            dataLogUtil.transCustomValue(oldFieldMapping);
            dataLogUtil.transCustomValue(list);
            if (FmTriggerSourceEnum.SUB_WORKFLOW_SUMMARY.getType().equals(saveFieldMappingTableParamVo.getSource())) {// 子流程汇总
                dataLogUtil.addLogData(logEntity, oldFieldMapping, list, saveFieldMappingTableParamVo.getTargetWorkflowId(), user.getTenantKey(),
                    true);
            } else {// 子流程明细
                dataLogUtil.addLogData(logEntity, oldFieldMapping, list, srcWorkflowId, user.getTenantKey(), true);
            }

            WfpLogUtil.writeLog(logEntity);
            haveData = CollectionUtils.isNotEmpty(list);
        } catch (Exception e) {
            // Rollback and success=false happen only while the transaction is still open. An
            // exception thrown after the commit leaves success true and haveData at its starting
            // value.
            if (dataSourceTransactionManager != null && transactionStatus != null && !transactionStatus.isCompleted()) {
                dataSourceTransactionManager.rollback(transactionStatus);
                success = false;
            }
            log.error("回滚数据:{}", JSON.toJSONString(list));
            log.error("srcWorkflowId=" + srcWorkflowId, e);
        }
        // fieldMappingId is sent as a string.
        map.put("haveData", haveData);
        map.put("fieldMappingId", fieldMappingId + "");
        map.put("success", success);

        return map;
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
