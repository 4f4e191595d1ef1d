/*
 * Saves the tenant's full list of custom operation types from a submitted "data" list, comparing
 * it with the stored custom types. Rows with a negative id are inserted. Stored rows that changed
 * are updated. Stored ids missing from the submission are deleted. A name that repeats a built-in
 * type label or an earlier row aborts the save before anything is written. Each insert, update and
 * delete is logged separately, and both cache key forms are then dropped.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.operatetype.OperateMappingLogTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.OperationTypeConfigDao;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;

public class SaveCustomOperationTypeConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    private OperationTypeConfigDao operationTypeConfigDao;

    @Autowired
    private OperationTypeUtil operationTypeUtil;
    @Autowired
    BaseCache baseCache;

    /**
     * Set at the start of each execute and stamped on every entity built in that run.
     */
    private int sdkModule;

    public SaveCustomOperationTypeConfigCmd(@RequestBody Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        sdkModule = ModuleUtil.getModule();
        Map<String, Object> result = new HashMap<>(2);
        // Each row map supplies id, operationTypeName, typeCode, isLock and an optional orderId.
        List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("data");
        List<WfpOperationTypeEntity> insertEntityList = new ArrayList<>();
        List<WfpOperationTypeEntity> updateEntityList = new ArrayList<>();
        List<Long> existRows = new ArrayList<>();
        List<WfpOperationTypeEntity> customEntityList = operationTypeUtil.getCustomOperationType(user);
        // If stored ids repeat, the first entity is kept.
        Map<Long, WfpOperationTypeEntity> customIdEntityMap = customEntityList.stream().collect(Collectors.toMap(BaseEntity::getId, v -> v, (a, b) -> a));
        List<Long> customIdList = customEntityList.stream().map(BaseEntity::getId).collect(Collectors.toList());
        List<String> allNameList = new ArrayList<>();
        // The name check starts with the labels of every built-in operate type, and each accepted
        // row name is added to it.
        for (OperateMappingLogTypeEnum value : OperateMappingLogTypeEnum.values()) {
            allNameList.add(SystemEnv.getHtmlLabelName(value.getOperateTypeNameLabel(), ""));
        }
        for (Map<String, Object> data : datas) {
            WfpOperationTypeEntity entity = WfpOperationTypeEntity.initData(user);
            long id = DataTransUtil.getLongValue(data.get("id"));
            String operationTypeName = DataTransUtil.null2String(data.get("operationTypeName"));
            int typeCode = DataTransUtil.getIntValue(data.get("typeCode"));
            int isLock = DataTransUtil.getIntValue(data.get("isLock"));
            entity.setId(id);
            entity.setOperationTypeName(operationTypeName);
            // Every row saved here gets operation type class 1.
            entity.setOperationTypeClass(1);
            entity.setTypeCode(typeCode);
            entity.setIsLock(isLock);
            // Order comes from the request. Failing that, it comes from the stored entity with the
            // same id. Otherwise it keeps whatever initData set.
            if (data.containsKey("orderId")) {
                entity.setOrderId(DataTransUtil.getIntValue(data.get("orderId")));
            } else if (customIdEntityMap.containsKey(id)) {
                entity.setOrderId(customIdEntityMap.get(id).getOrderId());
            }
            entity.setSdkModule(sdkModule);
            //如果存在名称重复则返回
            if (allNameList.contains(operationTypeName)) {
                result.put("status", false);
                result.put("msg", SystemEnv.getHtmlLabelName(223139L, "名称存在重复"));
                return result;
            }
            allNameList.add(operationTypeName);
            // A negative id marks a new row, stored under its absolute value: -5 is inserted as 5.
            // Zero or positive ids count as existing.
            if (id < 0) {
                entity.setId(Math.abs(id));
                insertEntityList.add(entity);
            } else {
                existRows.add(id);
                //如果该条存在并发生修改
                if (customIdList.contains(id) && entityHasBeUpdated(customIdEntityMap.get(id), entity)) {
                    updateEntityList.add(entity);
                }
            }
        }
        //获取需要删除的行id
        List<Long> deleteRowIdList = customIdList.stream().filter(id -> !existRows.contains(id)).collect(Collectors.toList());
        // Each batch runs only when non-empty, and one log entry is written per entity after its
        // batch.
        if (!CollectionUtils.isEmpty(insertEntityList)) {
            operationTypeConfigDao.batchInsertOperationType(insertEntityList);
            insertEntityList.stream().forEach(entity -> writeLog(null, entity));
        }
        if (!CollectionUtils.isEmpty(updateEntityList)) {
            operationTypeConfigDao.batchUpdateOperationType(updateEntityList, user.getTenantKey());
            updateEntityList.stream().forEach(entity -> writeLog(customIdEntityMap.get(entity.getId()), entity));
        }
        if (!CollectionUtils.isEmpty(deleteRowIdList)) {
            operationTypeConfigDao.batchDeleteOperationType(deleteRowIdList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            deleteRowIdList.stream().forEach(id -> writeLog(customIdEntityMap.get(id), null));
        }
        // Both cache key forms are dropped, for example "APPLYSET_CUSTOM_OPERATION_SET_abc" for
        // tenant "abc".
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_OPERATION_SET", user.getTenantKeyLower());
        String cacheKey = "APPLYSET_CUSTOM_OPERATION_SET_" + user.getTenantKeyLower();
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cacheKey);
        result.put("status", true);
        result.put("msg", SystemEnv.getHtmlLabelName(180712L, "保存成功"));
        return result;
    }


    /**
     * The name is compared with equals, and isLock and orderId with ==. A null on either side
     * counts as unchanged.
     */
    private boolean entityHasBeUpdated(WfpOperationTypeEntity oldEntity, WfpOperationTypeEntity newEntity) {
        if (oldEntity == null || newEntity == null) {
            return false;
        }
        if (oldEntity.getOperationTypeName().equals(newEntity.getOperationTypeName()) && oldEntity.getIsLock() == newEntity.getIsLock() && oldEntity.getOrderId() == newEntity.getOrderId()) {
            return false;

        }
        return true;
    }

    /**
     * The operation type follows from which side is null: no old value means ADD, no new value
     * means DELETE, and both present means UPDATE. Both null writes nothing.
     */
    private void writeLog(WfpOperationTypeEntity oldValue, WfpOperationTypeEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_OPERATION_CUSTOM_SET);
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(53484L, "保存"));
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : newValue == null ? WfLogOperateType.DELETE : WfLogOperateType.UPDATE);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

}
