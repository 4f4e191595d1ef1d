/*
 * Replaces the number components of a definition with copies of a public definition's components,
 * mapping field variables onto this definition's own values. The old components are logged and
 * soft-deleted, the sequence is reset to the definition's start value and reserved numbers are
 * soft-deleted. The public components are then read, mapped field variables become date or
 * form-field parts and unmapped ones are dropped. Every copy gets a new id and this definition as
 * owner, is logged and is inserted in one batch. workflowSeqAlone is set in execute and read by
 * calculateRelateObjValueName, so that method relies on execute having run first.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoMarkDefImportCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(DoMarkDefImportCmd.class);

    Map<String,Object> params = new HashMap<String,Object>();
    private long markDefId = -1L;//编号定义Id
    private long publicMarkDefId = -1L;//公共编号定义Id

    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkDefDao markDefDao;
  
    @Autowired
    private MarkReservedDao markReservedDao;
    @Autowired
    private MarkFieldDao markFieldDao;

    @Autowired
    private MarkFieldMapDao markFieldMapDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Set from the factory at the start of each execute and used by both methods.
     */
    private MarkSDKService markSdkService = null;

    /**
     * Starts true and is set to false only for a definition with no workflow but a form; execute
     * never sets it back to true.
     */
    private Boolean workflowSeqAlone = true;
    public DoMarkDefImportCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    /**
     * Returns null, so this command supplies no business log context.
     */
    public  BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // Both ids come from params as strings and are converted to long before any lookup.
        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));
        publicMarkDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("publicMarkDefId")));
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        if (markDefEntity == null) { // 如果编号定义不存在，直接返回true
            return true;
        }
        // 标识是自由节点表单专属独立编号还是其他编号
        if (markDefEntity.getWorkflowId() == -1L && markDefEntity.getFormId() != -1L) {
            workflowSeqAlone = false;
        }
        // A ruleType of 1 means the definition references a public definition; it is reset to 0
        // and the public id is passed to the update.
        if (markDefEntity.getRuleType() == 1) { // 从公共编号引用时重置引用类型
            markDefDao.updateRuleTypeById(markDefId, 0, LocalDateTime.now(), publicMarkDefId, user.getTenantKey());
        }
        //记录原编号组成的删除日志
        List<MarkFieldEntity> markFieldEntityListLog = markFieldDao.getListMarkFieldByMarkDefId(markDefId, user.getTenantKey());
        if(markFieldEntityListLog.size()>0){
            for (MarkFieldEntity markFieldEntity : markFieldEntityListLog) {
                markSdkService.writeMarkFieldLog(markFieldEntity, null);
            }
        }
        //编号定义的编号组成逻辑删除
        markFieldDao.deleteMarkFieldByMarkDefId2(markDefId, user.getTenantKey(), LocalDateTime.now());

        long startSequenceId = 1;
        if (markDefEntity != null) {
            startSequenceId = markDefEntity.getStartSequenceId();
        }
        // Resets this definition's sequence, passing 0 and the definition's own start sequence id.
        markSeqDao.updateMarkSeqSequenceByMarkDefId(markDefId, 0L, startSequenceId, user.getTenantKey(), LocalDateTime.now());

        //编号定义保留编号逻辑删除
        markReservedDao.deleteAllMarkReservedByMarkDefId(markDefId, user.getTenantKey(), LocalDateTime.now());
        //根据被引用的公共编号的type重新填充type的各字段显示值
        List<MarkFieldEntity> markFieldEntityList= markFieldDao.getMarkFieldByMarkDefId(publicMarkDefId, user.getTenantKey());

        if (markFieldEntityList.size() > 0) {
            // Mappings link a public component id to this definition's value; with no mappings,
            // every field variable stays unmapped and is removed below.
            List<MarkFieldMapEntity> markFieldMapEntities= markFieldMapDao.getMarkFieldMapByDefAndPubDefId(markDefId, publicMarkDefId, user.getTenantKey());
            if (markFieldMapEntities.size() > 0) {
                for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                    if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {// 处理字段变量
                        // Only the first mapping whose markFieldId matches the component id is
                        // used.
                        Optional<MarkFieldMapEntity> firstFieldVariableOptional = markFieldMapEntities.stream().filter(item -> item.getMarkFieldId() == markFieldEntity.getId()).findFirst();
                        // A mapping value of "-1" counts as unmapped, so the component stays a
                        // field variable and is dropped later.
                        if (firstFieldVariableOptional.isPresent() && !"-1".equals(firstFieldVariableOptional.get().getRelateObjValue())) {
                            // The public component's own value chooses the new type: year, month
                            // and day date variables become date parts, and anything else becomes
                            // a form field.
                            if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue())) {
                                markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_YEAR);
                            } else if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue())) {
                                markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_MONTH);
                            } else if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue())) {
                                markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_DAY);
                            } else {
                                markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.FORM_FIELD); // 老的表单域数据
                            }
                            // The mapped value replaces the component's value, whichever type was
                            // chosen.
                            markFieldEntity.setRelateObjValue(firstFieldVariableOptional.get().getRelateObjValue());
                            // In the form-only case the mapped value is read as a context id and
                            // replaced by the field id the SDK returns, e.g. "123" becomes
                            // whatever id is returned for 123, stored as a string; parseLong
                            // throws if the value is not numeric.
                            if (!workflowSeqAlone) {
                                long contextId = Long.parseLong(firstFieldVariableOptional.get().getRelateObjValue());
                                long fieldId = markSdkService.getMarkSdkFieldId(contextId, user);
                                markFieldEntity.setRelateObjValue(fieldId + "");

                            }
                        }
                    }
                }
            }
        }

        //删除未映射的字段变量
        markFieldEntityList.removeIf(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE));
        //生成编号组成的id
        markFieldEntityList.forEach(item -> {
            // Each copy gets a fresh generated id, this definition as owner, the user's tenant and
            // user id, and deleteType 0; createTime and updateTime come from separate now() calls
            // and can differ slightly.
            item.setId (IdGenerator.generate());
            item.setMarkDefId(markDefId);
            item.setCreateTime(LocalDateTime.now());
            item.setUpdateTime(LocalDateTime.now());
            item.setTenantKey(user.getTenantKey());
            item.setCreator(user.getUserId());
            item.setDeleteType(0);
        });
        // Log failures are caught so they never block the insert, but the first failure ends
        // logging for the rest of the list.
        try{
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                markSdkService.writeMarkFieldLog(null,calculateRelateObjValueName(markFieldEntity));
            }
        }catch (Exception e){
            logger.error("导入编号组成，记录操作日志异常",e);
        }
        // The insert runs after logging, and an empty list is still passed to the DAO.
        markFieldDao.addMarkFieldList(markFieldEntityList);
        return true;
    }
    /**
     * Builds a display copy for the log: properties are copied into a new entity, and only the
     * copy's relateObjValue is replaced by a readable name, so the entity that gets stored keeps
     * its raw value.
     */
    public MarkFieldEntity calculateRelateObjValueName(MarkFieldEntity markFieldEntity) {
        MarkFieldEntity displayFieldEntity = new MarkFieldEntity();
        BeanUtils.copyProperties(markFieldEntity,displayFieldEntity);
        if (displayFieldEntity != null) {
            // Form-field names are looked up only when workflowSeqAlone is true; in the form-only
            // case relateObjValue already holds a field id and is logged as it is.
            if (displayFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) && workflowSeqAlone) { // 计算关联的表单字段名称
                String relateObjValue = displayFieldEntity.getRelateObjValue();
                // For example "456_1" becomes "456"; replace removes every occurrence of "_1", not
                // only a trailing one.
                if (relateObjValue.endsWith("_1")) {
                    relateObjValue = relateObjValue.replace("_1", "");
                }
                MarkSdkFormFieldEntity contextFieldInfo=markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(relateObjValue), user);
                // When the lookup finds nothing, the numeric value is logged unchanged.
                if (contextFieldInfo != null) {
                    displayFieldEntity.setRelateObjValue(contextFieldInfo.getName());
                }
            }
            // A system field whose value equals the numeric code for approval person, department
            // or sub-department is shown by that enum entry's description; other codes pass
            // through unchanged.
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
            // Date parts show their type's display name instead of the stored value.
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
}
