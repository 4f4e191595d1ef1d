/*
 * Saves the field-to-value mappings that a front end builds for a public mark definition, within
 * the current user's tenant. The execute method reads the incoming mapping list and ids from the
 * params map, loads the public definition's fields, keeps only those of the field-variable type,
 * and fetches the mappings already stored for them. Each incoming mapping that matches a stored
 * one by field id and mark definition id updates that row, and the rest become new rows inserted
 * in one batch. While the sequence flag is set, the stored value is a context id obtained from the
 * mark SDK service rather than the raw submitted value, and each changed value or insert is
 * written to the SDK's change log.
 */
package com.zalmevel.workflow.mark.cmd.fieldmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoSaveMarkFieldMapCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Raw request values; execute reads "markFieldMaps", "workflowId", "markDefId" and
     * "publicMarkDefId" from it.
     */
    private Map<String,Object> params;

    private static Logger logger = LoggerFactory.getLogger(DoSaveMarkFieldMapCmd.class);

    /**
     * These hold -1 until execute parses them from params; they are then shared by the update loop
     * and the insert path.
     */
    private long workflowId  = -1;
    private long markDefId = -1;
    private long publicMarkDefId = -1;

    @Autowired
    private MarkFieldDao markFieldDao;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkFieldMapDao markFieldMapDao;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Set from the factory at the start of each execute call, so it is null before then.
     */
    private MarkSDKService markSdkService = null;

    /**
     * Chooses whether mapping values are replaced by SDK context ids; it starts true and is read
     * in both the update and the insert branch.
     */
    private Boolean workflowSeqAloneFlag = true;

    public DoSaveMarkFieldMapCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // Turns the raw list object back into JSON text so that fastjson can parse it into typed
        // MarkFieldMapEntity objects.
        String markFieldMaps = JSON.toJSONString(params.get("markFieldMaps"));
        // The id values are cast to String before conversion, so callers must send them as
        // strings.
        workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        markDefId  = DataTransUtil.getLongValue((String) params.get("markDefId"));
        publicMarkDefId = DataTransUtil.getLongValue((String) params.get("publicMarkDefId"));
        /** 前端构建的字段映射字段 */
        List<MarkFieldMapEntity> markFieldEntityMapList = JSONArray.parseArray(markFieldMaps, MarkFieldMapEntity.class);

        // Nothing submitted means nothing to save, and the command still reports success.
        if (markFieldEntityMapList.size() == 0) {
            return true;
        }
        /** 当前为公共标引构建，拿到公共标引构建字段 */
        List<MarkFieldEntity> markFieldEntityList = markFieldDao.getListMarkFieldByMarkDefId(publicMarkDefId, user.getTenantKey());
        // No fields under the public definition, or no field-variable fields below, also end the
        // command with true and no writes.
        if (markFieldEntityList.size() == 0 || markFieldEntityList == null) {
            return true;
        }
        List<MarkFieldEntity> markFieldVariableFieldList = markFieldEntityList.stream().filter(item ->
                item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)).collect(Collectors.toList());
        // These ids restrict the lookup of stored mappings to field-variable fields.
        List<Long> markVariableFieldIdList = markFieldVariableFieldList.stream().map(MarkFieldEntity::getId).collect(Collectors.toList());
        if (markFieldVariableFieldList.size() == 0 || markFieldVariableFieldList == null) {
            return true;
        }
        // Existing rows for those fields under the public definition and current tenant; each
        // incoming entry is matched against this list.
        List<MarkFieldMapEntity> markFieldMapByFieldList = markFieldMapDao.getMarkFieldMapByFieldAndDefId(markVariableFieldIdList, publicMarkDefId, user.getTenantKey());
        List<MarkFieldMapEntity> insertMarkFieldMapByFieldList = new ArrayList<MarkFieldMapEntity>();
        for (MarkFieldMapEntity markFieldMapEntity: markFieldEntityMapList) {
            // A stored row counts as the same mapping when both its mark field id and mark
            // definition id equal the incoming ones; the first such row is used.
            Optional<MarkFieldMapEntity>  firstMarkFieldMapEntity = markFieldMapByFieldList.stream().filter(item -> item.getMarkFieldId() == markFieldMapEntity.getMarkFieldId() && item.getMarkDefId() == markFieldMapEntity.getMarkDefId()).findFirst();
            if (firstMarkFieldMapEntity.isPresent()) {
                MarkFieldMapEntity existingMarkFieldMapEntity = firstMarkFieldMapEntity.get();
                // 流程独立序号时，先通过SDK获取上下文ID，再用它更新关联值
                if (workflowSeqAloneFlag) {
                    //  通过SDK获取上下文ID
                    long fieldContextId = markSdkService.addMarkSdkContextId(workflowId, markFieldMapEntity.getRelateObjValue(), user);
                    markFieldMapDao.updateMarkFieldMapRelateObj(existingMarkFieldMapEntity.getId(), fieldContextId + "", user.getTenantKey(), LocalDateTime.now());
                    // The update runs unconditionally, but a log entry is written only if the
                    // value changes: with stored "12" and a returned id of 15, the log records
                    // "12" becoming "15"; a returned 12 writes no log.
                    if(!existingMarkFieldMapEntity.getRelateObjValue().equals(fieldContextId + "")){
                        MarkFieldMapEntity updatedMarkFieldMapEntity = new MarkFieldMapEntity();
                        try {
                            // The copy gives the log an after-image that keeps every other
                            // property of the stored row; if copying fails the error is only
                            // logged and the log receives a partly filled entity.
                            BeanUtils.copyProperties(existingMarkFieldMapEntity,updatedMarkFieldMapEntity);
                        }catch (Exception e){
                            logger.error("属性复制异常",e);
                        }
                        updatedMarkFieldMapEntity.setRelateObjValue(fieldContextId + "");
                        markSdkService.writeMarkFieldMapEntityLog(existingMarkFieldMapEntity, updatedMarkFieldMapEntity);
                    }
                } else {
                    // Without the flag the submitted value is stored as given.
                    markFieldMapDao.updateMarkFieldMapRelateObj(existingMarkFieldMapEntity.getId(), markFieldMapEntity.getRelateObjValue(), user.getTenantKey(), LocalDateTime.now());
                    if(!existingMarkFieldMapEntity.getRelateObjValue().equals(markFieldMapEntity.getRelateObjValue())){
                        MarkFieldMapEntity updatedMarkFieldMapEntity = new MarkFieldMapEntity();
                        try {
                            BeanUtils.copyProperties(existingMarkFieldMapEntity,updatedMarkFieldMapEntity);
                        }catch (Exception e){
                            logger.error("属性复制异常",e);
                        }
                        updatedMarkFieldMapEntity.setRelateObjValue(markFieldMapEntity.getRelateObjValue());
                        markSdkService.writeMarkFieldMapEntityLog(existingMarkFieldMapEntity, updatedMarkFieldMapEntity);
                    }
                }
            } else {
                // New rows take the field id from the request but the public, mark and workflow
                // ids from this command's own parameters.
                MarkFieldMapEntity newMarkFieldMapEntity = new MarkFieldMapEntity();
                newMarkFieldMapEntity.setMarkFieldId(markFieldMapEntity.getMarkFieldId());
                newMarkFieldMapEntity.setPublicMarkDefId(publicMarkDefId);
                newMarkFieldMapEntity.setMarkDefId(markDefId);
                newMarkFieldMapEntity.setWorkflowId(workflowId);
                newMarkFieldMapEntity.setRelateObjValue(markFieldMapEntity.getRelateObjValue());
                if (workflowSeqAloneFlag) {
                    //  通过SDK获取上下文ID
                    long fieldContextId = markSdkService.addMarkSdkContextId(workflowId, markFieldMapEntity.getRelateObjValue(), user);
                    // Replaces the raw value set above with the SDK context id.
                    newMarkFieldMapEntity.setRelateObjValue(fieldContextId + "");
                }
                insertMarkFieldMapByFieldList.add(newMarkFieldMapEntity);
            }
        }
        if (insertMarkFieldMapByFieldList.size() > 0) {
            // Fills system columns just before the batch insert: a generated id, current
            // timestamps, the user's tenant, the user's id as creator, and delete type 0.
            insertMarkFieldMapByFieldList.forEach(item -> {
                item.setId(IdGenerator.generate());
                item.setCreateTime(LocalDateTime.now());
                item.setUpdateTime(LocalDateTime.now());
                item.setTenantKey(user.getTenantKey());
                item.setCreator(user.getUserId());
                item.setDeleteType(0);
            });
            markFieldMapDao.addMarkFieldMapList(insertMarkFieldMapByFieldList);
            for (MarkFieldMapEntity markFieldMapEntity : insertMarkFieldMapByFieldList) {
                // A null before-image marks each log entry as a creation.
                markSdkService.writeMarkFieldMapEntityLog(null, markFieldMapEntity);
            }
        }

        // Every path through execute returns true.
        return true;
    }
}
