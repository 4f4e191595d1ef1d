/*
 * Saves the field list of one mark definition: it reads the posted fields and deletion ids from
 * the params map, updates fields that already exist, inserts new ones in one batch and deletes the
 * listed ids. Each change is logged through the SDK service. A flag taken from the definition's
 * workflow id decides whether form and date fields get an SDK context id when saved, or keep their
 * raw value and get one only when a display name is built for the log. execute must run before
 * calculateRelateObjValueName, because execute resolves the SDK service and sets workflowId and
 * the flag that the helper reads.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class DoSaveMarkFieldCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Keys read from this map are markFields, workflowId, markDefId, publicMarkDefName and
     * delDefIds; workflowId and markDefId are cast to String, so they must arrive as strings.
     */
    private Map<String, Object> params;

    /**
     * Starts true and is set false only when the loaded definition has workflow id -1; nothing
     * sets it back to true, so one instance serves one save.
     */
    private Boolean workflowSeqAloneFlag = true;
    /**
     * Filled from params in execute; -100 triggers the public name update, and the value is passed
     * to addMarkSdkContextId on the update path and in calculateRelateObjValueName.
     */
    private long workflowId = -1L;

    @Autowired
    MarkFieldDao markFieldDao;
    @Autowired
    MarkDefDao markDefDao;
    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Null until execute fetches it from the factory; calculateRelateObjValueName uses it and so
     * depends on execute having started.
     */
    private MarkSDKService markSdkService;


    public DoSaveMarkFieldCmd(Map<String, Object> params, WeaUser user) {
        markSdkService = null;
        this.params = params;
        this.user = user;
    }

    public DoSaveMarkFieldCmd() {
    }


    /**
     * No log context is supplied here; field changes are logged one by one through
     * writeMarkFieldLog inside execute.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Resolved first because the update, insert, delete and display-name steps all call the
        // SDK service.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // The markFields value is turned back into JSON text so that JSONArray.parseArray can bind
        // it to MarkFieldEntity objects, whatever structure it arrived as.
        String markFields = JSON.toJSONString(params.get("markFields"));
        workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        List<MarkFieldEntity> markFieldEntityList = JSONArray.parseArray(markFields, MarkFieldEntity.class);

        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        if (markDefEntity != null) {
            if (markDefEntity.getWorkflowId() == -1) {
                workflowSeqAloneFlag = false;
            }
        }
        // The definition is flagged as already set only when at least one field is submitted;
        // deletions below still run when the list is empty.
        if (markFieldEntityList.size() > 0) {
            markDefDao.updateIsAlreadySettingById(markDefId, 1, user.getTenantKey(), LocalDateTime.now());
        }
        // -100 is the workflow id that enables renaming the public definition, and only a
        // non-empty name is written.
        if (workflowId == -100) {
            String publicMarkDefName = (String) params.get("publicMarkDefName");
            if (!StringUtils.isEmpty(publicMarkDefName)) {
                markDefDao.updatePublicNameById(markDefId, publicMarkDefName, LocalDateTime.now(), user.getTenantKey());
            }
        }
        List<Long> delIds = JSONArray.parseArray(JSON.toJSONString(params.get("delDefIds")), Long.class);

        // New fields are collected here and stored in one batch after the loop.
        List<MarkFieldEntity> markFieldEntities = new ArrayList<>();

        for (MarkFieldEntity markFieldEntityTemp : markFieldEntityList) {
            // For serial number fields the submitted seqAlone value is copied into markExtend
            // before the entity is copied, so markExtend is saved with it.
            if (markFieldEntityTemp.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER)) {
                markFieldEntityTemp.setMarkExtend(markFieldEntityTemp.getSeqAlone());
            }
            // The submitted id decides the path: a stored row means update, no row means insert
            // under a freshly generated id.
            MarkFieldEntity markFieldEntity = markFieldDao.getMarkFieldById(markFieldEntityTemp.getId(), user.getTenantKey());
            if (markFieldEntity != null) {
                // 更新
                MarkFieldEntity oldMarkFieldEntity = new MarkFieldEntity();
                // Old values are snapshotted before the submitted ones overwrite the loaded
                // entity, so the change check and the log can compare them.
                copyMarkFieldProperties(markFieldEntity, oldMarkFieldEntity);
                copyMarkFieldProperties(markFieldEntityTemp, markFieldEntity);
                // With the flag on, only form fields and date fields whose value is not "-2" get
                // an SDK context id. For example "123_1" becomes "123" with TOPSUBCOM, and the
                // stored value becomes the returned id. replace drops every "_1", not only the
                // suffix: "21_15_1" becomes "215".
                if (workflowSeqAloneFlag) {
                    // 表单字段及年月日字段通过sdk生成上下文id
                    if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                            || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                            || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(markFieldEntity.getRelateObjValue()))) {
                        String relateObjValue = markFieldEntity.getRelateObjValue();
                        // 最上层字段处理
                        if (relateObjValue.endsWith("_1")) {
                            relateObjValue = relateObjValue.replace("_1", "");
                            markFieldEntity.setSubComType(MarkFormFieldSubComType.TOPSUBCOM.getValue());
                        } else {
                            markFieldEntity.setSubComType(MarkFormFieldSubComType.CURRENTSUBCOM.getValue());
                        }

                        // The update path takes the workflow id from the request, while the insert
                        // path uses the entity's own workflowId.
                        long fieldContextId = markSdkService.addMarkSdkContextId(workflowId, relateObjValue, user);
                        markFieldEntity.setRelateObjValue(String.valueOf(fieldContextId));
                    }
                } else {
                    // With the flag off, every field type keeps its raw value minus "_1" and only
                    // the sub component type is set; the context id is made later, for display
                    // only.
                    String relateObjValue = markFieldEntityTemp.getRelateObjValue();
                    // 最上层字段处理
                    markFieldEntity.setSubComType(MarkFormFieldSubComType.CURRENTSUBCOM.getValue());
                    if (relateObjValue.endsWith("_1")) {
                        relateObjValue = relateObjValue.replace("_1", "");
                        markFieldEntity.setSubComType(MarkFormFieldSubComType.TOPSUBCOM.getValue());
                    }
                    markFieldEntity.setRelateObjValue(relateObjValue);
                }

                // The tenant key comes from TenantUtil's current tenant, not from the user object
                // used for the lookups.
                markFieldEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
                // 记录日志
                if ((!StringUtils.isEmpty(markFieldEntity.getRelateObjValue()) && !StringUtils.isEmpty(oldMarkFieldEntity.getRelateObjValue()) && !oldMarkFieldEntity.getRelateObjValue().equals(markFieldEntity.getRelateObjValue()))
                        || (!oldMarkFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER) && (oldMarkFieldEntity.getSeqAlone() != markFieldEntity.getSeqAlone()))) {
                    // A log entry is written only when both old and new values are non-empty and
                    // differ, or when a non-serial-number field's seqAlone changed; both sides
                    // pass through calculateRelateObjValueName so readable names are logged.
                    markSdkService.writeMarkFieldLog(calculateRelateObjValueName(oldMarkFieldEntity), calculateRelateObjValueName(markFieldEntity));
                }
                // The definition id is forced to the request's markDefId, whatever the submitted
                // entity carried.
                markFieldEntity.setMarkDefId(markDefId);
                markFieldEntity.setUpdateTime(LocalDateTime.now());
                markFieldDao.updateMarkField(markFieldEntity);
            } else {
                // 插入
                markFieldEntity = new MarkFieldEntity();
                // All submitted properties are copied, then the id is replaced by IdGenerator, so
                // any id the client sent for a new field is discarded.
                copyMarkFieldProperties(markFieldEntityTemp, markFieldEntity);
                markFieldEntity.setId(IdGenerator.generate());
                markFieldEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
                if (workflowSeqAloneFlag) {
                    // 表单字段及年月日字段通过sdk生成上下文id
                    if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                            || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                            || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(markFieldEntity.getRelateObjValue()))) {
                        String relateObjValue = markFieldEntity.getRelateObjValue();
                        // 最上层字段处理
                        if (relateObjValue.endsWith("_1")) {
                            relateObjValue = relateObjValue.replace("_1", "");
                            markFieldEntity.setSubComType(MarkFormFieldSubComType.TOPSUBCOM.getValue());
                        } else {
                            markFieldEntity.setSubComType(MarkFormFieldSubComType.CURRENTSUBCOM.getValue());
                        }
                        long fieldContextId = markSdkService.addMarkSdkContextId(markFieldEntity.getWorkflowId(), relateObjValue, user);
                        markFieldEntity.setRelateObjValue(String.valueOf(fieldContextId));
                    }

                } else {
                    String relateObjValue = markFieldEntityTemp.getRelateObjValue();
                    // 最上层字段处理
                    markFieldEntity.setSubComType(MarkFormFieldSubComType.CURRENTSUBCOM.getValue());
                    if (relateObjValue.endsWith("_1")) {
                        relateObjValue = relateObjValue.replace("_1", "");
                        markFieldEntity.setSubComType(MarkFormFieldSubComType.TOPSUBCOM.getValue());
                    }
                    markFieldEntity.setRelateObjValue(relateObjValue);
                }

                // A new serial number field with an empty or null value gets "3", and so does a
                // value that parses to zero or less: "0" and "-5" become "3", "7" stays. A
                // non-numeric value makes Integer.valueOf throw NumberFormatException.
                if (markFieldEntity != null && markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER)) {
                    if ("".equals(markFieldEntity.getRelateObjValue()) || markFieldEntity.getRelateObjValue() == null) {
                        markFieldEntity.setRelateObjValue(3 + "");
                    }
                    if (markFieldEntity.getRelateObjValue() != "" && Integer.valueOf(markFieldEntity.getRelateObjValue()) <= 0) {
                        markFieldEntity.setRelateObjValue(3 + "");
                    }
                }
                // 记录日志
                markSdkService.writeMarkFieldLog(null, calculateRelateObjValueName(markFieldEntity));
                // Insertion is deferred to the batch call below, so the creation log, with a null
                // old side, is written before the field is stored.
                markFieldEntities.add(markFieldEntity);
            }
        }
        // Before the batch insert, variable fields take their variableName from markFieldTypeName,
        // and each new field gets the definition id, the creator and both timestamps.
        if (!CollectionUtils.isEmpty(markFieldEntities)) {
            markFieldEntities.stream().forEach(item -> {
                if (item.getMarkFieldType() == MarkFieldTypeEnum.FIELD_VARIABLE) {
                    item.setVariableName(item.getMarkFieldTypeName());
                }
                item.setMarkDefId(markDefId);
                item.setCreator(user.getUserId());
                item.setCreateTime(LocalDateTime.now());
                item.setUpdateTime(LocalDateTime.now());
            });
            markFieldDao.addMarkFieldList(markFieldEntities);
        }
        // Each id is loaded first so its display name can be logged; ids with no stored row are
        // not logged but are still passed to the bulk delete.
        if (delIds.size() > 0) {
            // 删除字段并记录日志
            for (Long delId : delIds) {
                MarkFieldEntity delEntity = new MarkFieldEntity();
                delEntity.setId(delId);

                MarkFieldEntity markFieldById = markFieldDao.getMarkFieldById(delId, user.getTenantKey());
                if (markFieldById != null) {
                    markSdkService.writeMarkFieldLog(calculateRelateObjValueName(markFieldById), null);
                }
            }
            markFieldDao.deteteAllMarkFieldByIds(delIds, LocalDateTime.now(), user.getTenantKey());
        }

        // Always true; failures surface as exceptions from the DAOs or the SDK service.
        return true;
    }

    /**
     * Returns a copy of the entity whose relateObjValue is swapped for a readable name, leaving
     * the passed entity's own fields as they were; it is used only to build log entries.
     */
    public MarkFieldEntity calculateRelateObjValueName(MarkFieldEntity markFieldEntity) {
        MarkFieldEntity displayFieldEntity = new MarkFieldEntity();
        BeanUtils.copyProperties(markFieldEntity, displayFieldEntity);
        if (displayFieldEntity != null) {
            // 非流程独立时生成上下文id
            if (!workflowSeqAloneFlag && (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) ||
                    (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                    || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                    || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(markFieldEntity.getRelateObjValue())))) {
                // With the flag off the stored value is still raw, so a context id is fetched here
                // with the request's workflowId just to look up the name.
                long contextId = markSdkService.addMarkSdkContextId(workflowId, displayFieldEntity.getRelateObjValue(), user);
                displayFieldEntity.setRelateObjValue(contextId + "");
            }

            // After "_1" is stripped the value must parse as a long, otherwise Long.parseLong
            // throws. If the SDK finds no field info, the id string stays as the logged value.
            if (displayFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)) {
                String relateObjValue = displayFieldEntity.getRelateObjValue();
                // 最上层字段处理
                if (relateObjValue.endsWith("_1")) {
                    relateObjValue = relateObjValue.replace("_1", "");
                }
                MarkSdkFormFieldEntity contextFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(relateObjValue), user);
                if (contextFieldInfo != null) {
                    displayFieldEntity.setRelateObjValue(contextFieldInfo.getName());
                }
            }
            // Only the three approval system field codes are replaced by their descriptions; any
            // other code is left as is, and a null value here would throw on equals.
            if (displayFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SYSTEM_FIELD)) {
                if (displayFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()))) {
                    displayFieldEntity.setRelateObjValue(MarkSystemFieldTypeEnum.APPROVALPERSON.getDesc());
                }
                if (displayFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()))) {
                    displayFieldEntity.setRelateObjValue(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getDesc());
                }
                if (displayFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()))) {
                    displayFieldEntity.setRelateObjValue(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getDesc());
                }
            }
            // Date fields log the type's show name whatever their stored value, including "-2".
            if (displayFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)) {
                displayFieldEntity.setRelateObjValue(MarkFieldTypeEnum.DATE_YEAR.getShowName());
            }
            if (displayFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)) {
                displayFieldEntity.setRelateObjValue(MarkFieldTypeEnum.DATE_MONTH.getShowName());
            }
            if (displayFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)) {
                displayFieldEntity.setRelateObjValue(MarkFieldTypeEnum.DATE_DAY.getShowName());
            }
        }
        return displayFieldEntity;
    }

    /**
     * Copies a fixed set of fourteen properties; unlisted ones such as tenant key, sub component
     * type, creator and timestamps keep the target's values, which is how an update keeps the
     * stored creator and creation time.
     */
    private MarkFieldEntity copyMarkFieldProperties(MarkFieldEntity source, MarkFieldEntity target) {
        target.setId(source.getId());
        target.setMarkDefId(source.getMarkDefId());
        target.setWorkflowId(source.getWorkflowId());
        target.setMarkFieldType(source.getMarkFieldType());
        target.setRelateObjValue(source.getRelateObjValue());
        target.setPosition(source.getPosition());
        target.setMarkExtend(source.getMarkExtend());
        target.setCanEditAlone(source.getCanEditAlone());
        target.setShowType(source.getShowType());
        target.setSeqAlone(source.getSeqAlone());
        target.setOrginalValue(source.getOrginalValue());
        target.setShowValue(source.getShowValue());
        target.setCustomRelateobjvalue(source.getCustomRelateobjvalue());
        target.setMarkFieldTypeName(source.getMarkFieldTypeName());
        return target;
    }
}
