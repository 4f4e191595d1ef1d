/*
 * Replaces all rows of one field-mapping group with rows built from the request's data list.
 * execute reuses the supplied mapping id or generates one and builds one entity per data row in
 * order. In a single transaction it then deletes the group's current rows and inserts the new ones
 * in pages of 100. How a custom value is stored depends on whether fmFieldInfoService.isWeaForm
 * holds for the target workflow and module type. It returns a map with haveData, the mapping id as
 * a string and a success flag.
 */
package com.zalmevel.workflow.pathdef.cmd.fieldmappingtable;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.SaveFieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoService;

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

public class SaveFieldMappingTableCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(SaveFieldMappingTableCmd.class);

    private SaveFieldMappingTableParamVo saveFieldMappingTableParamVo;

    @Autowired
    FieldMappingDao fieldMappingDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    FmFieldInfoService fmFieldInfoService;


    public SaveFieldMappingTableCmd(SaveFieldMappingTableParamVo saveFieldMappingTableParamVo, WeaUser weaUser) {
        this.saveFieldMappingTableParamVo = saveFieldMappingTableParamVo;
        this.user = weaUser;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String, Object> map = new HashMap<>();
        Long srcWorkflowId = saveFieldMappingTableParamVo.getSrcWorkflowId();
        Long fieldMappingId = saveFieldMappingTableParamVo.getFieldMappingId();
        List<Map<String, Object>> dataList = saveFieldMappingTableParamVo.getData();
        // Checked once before the loop, since every row shares the same target workflow and module
        // type.
        boolean isWeaForm = fmFieldInfoService.isWeaForm(saveFieldMappingTableParamVo.getTargetWorkflowId(), user, saveFieldMappingTableParamVo.getTargetModuleType());
        // Without a supplied id the rows start a new group; haveData below still reads the
        // supplied id, so it begins false for a new group.
        if (fieldMappingId == null) {
            fieldMappingId = IdGenerator.generate();
        }
        int orderId = 0;
        List<FieldMappingEntity> list = new ArrayList<>();
        // The data list is iterated directly, so it must be non-null; an empty list builds no rows
        // and the save then only deletes the group.
        for (Map<String, Object> data : dataList) {
            Object srcField = data.get("srcField");
            Long targetField = DataTransUtil.getLongValue(data.get("targetField"));
            // Negative operate values are stored as 0.
            int operate = DataTransUtil.getIntValue(data.get("operate")) < 0 ? 0 : DataTransUtil.getIntValue(data.get("operate"));
            Long operateType = DataTransUtil.getLongValue(data.get("operateType"));
            boolean merge = "true".equals(DataTransUtil.null2String(data.get("showMerge")));
            FieldMappingEntity fieldMappingEntity = new FieldMappingEntity();
            fieldMappingEntity.setId(IdGenerator.generate());
            fieldMappingEntity.setTargetField(targetField);
            fieldMappingEntity.setTenantKey(user.getTenantKey());
            fieldMappingEntity.setCreator(user.getUserId());
            //设置入口类型
            fieldMappingEntity.setSource(saveFieldMappingTableParamVo.getSource());
            fieldMappingEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            fieldMappingEntity.setForeignKey(fieldMappingId);
            fieldMappingEntity.setOneToOne(false);
            // Rows are numbered 0, 1, 2 in data-list order.
            fieldMappingEntity.setOrderId(orderId++);
            fieldMappingEntity.setMerge(merge);
            fieldMappingEntity.setOperation(operate);
            // operateType 0 means srcField is a field id; a value that does not parse as a long
            // throws here, before the transaction opens, so nothing is deleted.
            if (operateType == 0) {
                long firstContextId = Long.parseLong(srcField + "");
                fieldMappingEntity.setFirstField(firstContextId);
            } else {
                // For example, with target 5 and srcField abc, a target where isWeaForm holds
                // stores the JSON text "abc" and any other target stores abc as is. A list such as
                // [1,2] is stored as JSON either way, and a non-positive target or an empty
                // srcField is stored raw.
                if (targetField > 0 && srcField != null && StringUtils.isNotEmpty(String.valueOf(srcField))) {
                    if (isWeaForm) {
                        fieldMappingEntity.setCustomValue(JSON.toJSONString(srcField));
                    } else {
                        if (srcField instanceof List) {
                            fieldMappingEntity.setCustomValue(JSON.toJSONString(srcField));
                        } else {
                            fieldMappingEntity.setCustomValue(srcField);
                        }
                    }
                } else {
                    fieldMappingEntity.setCustomValue(srcField);
                }
            }
            list.add(fieldMappingEntity);
        }
        // Starts as whether the caller supplied an existing mapping id; it is overwritten only
        // after a commit.
        boolean haveData = saveFieldMappingTableParamVo.getFieldMappingId() != null;
        boolean success = true;
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        try {
            // 删除
            fieldMappingDao.deleteFieldMappingEntity(fieldMappingId, DateTimeUtil.getCurrentDate(), user.getTenantKey());
            // 新增
            if (!list.isEmpty()) {
                WorkflowPageUtil.wrapperInsertPageExecute(list, (tempList) -> {
                    fieldMappingDao.batchSaveFieldMappingEntity(tempList);
                }, 100);
            }
            dataSourceTransactionManager.commit(transactionStatus); // 提交事务
            // After a commit, haveData reports whether any rows were written; an empty data list
            // for an existing group gives false.
            haveData = CollectionUtils.isNotEmpty(list);
        } catch (Exception e) {
            // After a rollback, haveData keeps its initial value and the returned map reports
            // success as false.
            if (dataSourceTransactionManager != null && transactionStatus != null) {
                dataSourceTransactionManager.rollback(transactionStatus);
                success = false;
            }
            log.error("回滚数据:{}", JSON.toJSONString(list));
            log.error("srcWorkflowId=" + srcWorkflowId, e);
        }

        map.put("haveData", haveData);
        // The id goes back as a string, whether it was supplied or newly generated.
        map.put("fieldMappingId", fieldMappingId + "");
        map.put("success", success);
        return map;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
