/*
 * Copies the add-actions attached to one object of a workflow onto another object, for a given
 * trigger type. It loads the source actions and prefetches the field-mapping rows they point to.
 * It then rewrites each action in place with a new id, the new objId, the creator and fresh
 * timestamps before saving it. Depending on the action, it also clones the action's condition set,
 * its custom-trigger form (through the form service and form DAO) or its field-mapping row, and
 * points the action at the clone. The result holds success=true after a full run and is empty when
 * an input is missing.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.esb.common.sdk.businessForm.dao.OutFormDao;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFieldValue;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormTableDto;
import com.zalmevel.esb.common.sdk.businessForm.entity.OutFormEntity;
import com.zalmevel.esb.common.sdk.businessForm.service.OutFormService;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CopyAddActionListCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(CopyAddActionListCmd.class);

    @Autowired
    AddActionDao addActionDao;

    @Autowired
    OutFormService outFormService;

    @Autowired
    OutFormDao outFormDao;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Autowired
    FieldMappingDao fieldMappingDao;

    /**
     * Stores the request map and user in the inherited fields; execute reads workflowId,
     * triggerType, objId and newObjId from this map.
     */
    public CopyAddActionListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // triggerType must already be a TriggerTypeEnum object in the map; a value of another type
        // fails this cast with ClassCastException.
        TriggerTypeEnum triggerTypeEnum = (TriggerTypeEnum) params.get("triggerType");
        // Missing or unconvertible ids default to -1, so they fall into the non-positive check
        // below and the command returns an empty map with no success key.
        Long workflowId = Convert.toLong(params.get("workflowId"), -1L);
        Long objId = Convert.toLong(params.get("objId"), -1L);
        Long newObjId = Convert.toLong(params.get("newObjId"), -1L);
        if (triggerTypeEnum == null || objId <= 0 || workflowId <= 0 || newObjId <= 0) {
            return new HashMap<>();
        }
        //根据(workflowId,triggerType,objId)查询到要复制的动作
        List<AddActionEntity> addActionEntities = addActionDao.listAddActionEntity(workflowId, triggerTypeEnum, objId, user.getTenantKey());
        // 加载字段配置映射
        Map<Long, FieldMappingEntity> fieldMappingEntityMap = getFieldMappingEntityMap(addActionEntities);

        // Each entity loaded for the old objId is reused as its own copy: it gets a fresh id and
        // the new objId, so saving it writes the copy under a new key.
        for(AddActionEntity v: addActionEntities) {
            //更新id和objId,createTime和updateTime
            v.setId(IdGenerator.generate());
            v.setCreateTime(DateTimeUtil.getCurrentDate());
            v.setUpdateTime(DateTimeUtil.getCurrentDate());
            v.setCreator(user.getUserId());
            v.setObjId(newObjId);
            //执行额外的动作复制数据
            //条件复制
            if (v.getConditionKey() != null && v.getConditionKey() > -1L) {
                // A key of 0 or more counts as set and is cloned with the condition-set tools
                // under the CHECKOPERATE source; null or -1 leaves the key as it is.
                long newConditionKey = conditionSetUtil.copyConditionSet(ConditionSource.CHECKOPERATE.getType(), v.getConditionKey(), user);
                v.setConditionKey(newConditionKey);
            }
            //如果是流程行为，会有自定义动作和普通行为两种类型，判断自定义的话去更新customDataId
            if (v.getActionType() == AddActionTypeEnum.ACTION_FLOW) {
                // Only flow actions whose event type is CustomTrigger carry a custom form to
                // clone; other flow actions keep customDataId unchanged. An empty id map is
                // passed, so no field value inside the copied form is remapped from this call. On
                // failure the action gets -1 or the id of a partly built copy.
                if ("CustomTrigger".equals(v.getEventType())) {
                    v.setCustomDataId(getNewCustomDataId(v.getCustomDataId(), v.getActionId(), new HashMap<>(), user));
                }
            //如果是字段值映射，更新字段配置映射关联的id
            } else if (v.getActionType() == AddActionTypeEnum.FIELD_MAPPING) {
                // The prefetch map is keyed by foreignKey, and the action's actionId is looked up
                // in it. One new id G becomes the mapping's id, its foreignKey and the action's
                // actionId, so the copy links only to the copied mapping. For example, actionId
                // 500 finds the mapping with foreignKey 500, and both end up as G before the
                // mapping is saved.
                Long oldActionId = v.getActionId();
                long newForeignKey = IdGenerator.generate();
                v.setActionId(newForeignKey);
                FieldMappingEntity fieldMappingEntity = fieldMappingEntityMap.get(oldActionId);
                fieldMappingEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                fieldMappingEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                fieldMappingEntity.setCreator(user.getUserId());
                fieldMappingEntity.setId(newForeignKey);
                fieldMappingEntity.setForeignKey(newForeignKey);
                //更新字段配置映射
                fieldMappingDao.saveFieldMappingEntity(fieldMappingEntity);
            }
            // Saved only after all rewrites, so the stored row carries the new condition key,
            // customDataId or actionId.
            addActionDao.saveAddActionEntity(v);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("success", true);
        return map;
    }

    /**
     * Clones a custom-trigger form and returns the new form id. Ids of 0 or below are passed back
     * unchanged (customDataId 0 returns 0), and a missing form gives -1. Any exception is logged
     * at info level and ends the copy. The return is then -1 if the exception came before the
     * header insert, or the new header id if it came afterwards. idMap maps old field or
     * detail-table ids to new ones.
     */
    private long getNewCustomDataId(long customDataId, long actionId, Map<Long, Long> idMap, WeaUser user) {
        if (customDataId <= 0 || actionId <= 0) {
            return customDataId;
        }
        long newCustomDataId = -1L;
        try {
            OutFormDto outForm = outFormService.getOutForm(customDataId, OrgUtil.transWeaUser2Employee(user));
            if (outForm != null) {
                // The new header row takes the source form's type, module and customId; the insert
                // fills its id, which becomes the key the copied tables are saved under.
                OutFormEntity outFormEntity = new OutFormEntity();
                outFormEntity.init(user.getTenantKey(), user.getUserId());
                outFormEntity.setFormType(DataTransUtil.null2String(outForm.getFormType()));
                outFormEntity.setBusinessModule(DataTransUtil.null2String(outForm.getBusinessModule()));
                outFormEntity.setCustomId(DataTransUtil.getLongValue(outForm.getCustomId()));
                outFormDao.insert(outFormEntity);
                newCustomDataId = outFormEntity.getId();
                List<OutFormTableDto> tableList = outForm.getTableList();
                if (tableList != null && tableList.size() > 0) {
                    for (OutFormTableDto tableDto : tableList) {
                        // Each table row gets a new id and loses its primary map, so the copy does
                        // not carry the source row's ids.
                        tableDto.setId(IdGenerator.generate());
                        tableDto.setPrimaryMap(null);
                        //修复自定义字段更新ID
                        Map<String, OutFieldValue> newExtFieldDatas = new HashMap<>();
                        Map<String, OutFieldValue> extFieldDatas = tableDto.getExtFieldDatas();
                        if (extFieldDatas != null) {
                            Iterator<Map.Entry<String, OutFieldValue>> it = extFieldDatas.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, OutFieldValue> entry = it.next();
                                String switchType = entry.getValue().getSwitchType();
                                OutFieldValue value = entry.getValue();
                                // Only formField entries hold an id that may need remapping; the
                                // value is read as a long and replaced when idMap contains it.
                                // Every entry, changed or not, goes into the new map that replaces
                                // extFieldDatas.
                                if ("formField".equals(switchType)) {
                                    long fieldValue = DataTransUtil.getLongValue((Object) value.getValue());
                                    if (idMap.containsKey(fieldValue)) {
                                        value.setValue(idMap.get(fieldValue));
                                    }
                                }
                                newExtFieldDatas.put(entry.getKey(), entry.getValue());
                            }
                            tableDto.setExtFieldDatas(newExtFieldDatas);
                        }
                        //修复明细表关联更新ID
                        Object extBasisValue = tableDto.getExtBasisValue();
                        // A map-shaped basis value keeps a detail-table id under the key value,
                        // which is swapped in place when idMap contains it.
                        if (extBasisValue instanceof Map) {
                            Long detailTableId = DataTransUtil.getLongValue(((Map<?, ?>) extBasisValue).get("value"));
                            if (idMap.containsKey(detailTableId)) {
                                ((Map<Object, Object>) extBasisValue).put("value", idMap.get(detailTableId));
                                tableDto.setExtBasisValue(extBasisValue);
                            }
                        }
                    }
                }
                //保存
                outFormService.saveOutForm(newCustomDataId, outForm, OrgUtil.transWeaUser2Employee(user));
            } else {
                log.info("outForm is null:{}", customDataId);
            }
        } catch (Exception e) {
            log.info("err", e);
        }
        return newCustomDataId;
    }

    /**
     * Collects the actionIds of FIELD_MAPPING actions and loads their mapping rows for the tenant
     * in one query, keyed by foreignKey. With no such actions no query runs and an empty map is
     * returned. Collectors.toMap throws IllegalStateException if two rows share a foreignKey.
     */
    private Map<Long, FieldMappingEntity> getFieldMappingEntityMap(List<AddActionEntity> addActionEntities) {
        //根据actionType得到actionIds
        List<Long> foreignKeyList = addActionEntities.stream().filter(v -> v.getActionType() == AddActionTypeEnum.FIELD_MAPPING).map(v -> v.getActionId()).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(foreignKeyList)) {
            List<FieldMappingEntity> fieldMappingEntities = fieldMappingDao.getFieldMappingEntityByIds(foreignKeyList, user.getTenantKey());
            Map<Long, FieldMappingEntity> fieldMappingEntityMap = fieldMappingEntities.stream().collect(Collectors.toMap(FieldMappingEntity::getForeignKey, v -> v));
            return fieldMappingEntityMap;
        }
        return new HashMap<>();
    }

}
