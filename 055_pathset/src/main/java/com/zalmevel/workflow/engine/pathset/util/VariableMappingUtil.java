/*
 * Converts between workflow variables, their field mappings and the stored mapping rows. Variables
 * become display DTOs with a localized name and type label, and DTOs become entities whose linked
 * form field is saved as a context record and referenced by context id. setBaseProperty stamps id,
 * tenant and audit fields for an add or an edit. getFieldBrowser goes the other way, turning
 * context ids back into field picker entries through a remote form service. The methods share no
 * mutable state beyond the injected helpers.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.dto.pathdef.variable.VariableMappingDTO;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableSetUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description : 流程流转变量映射工具类
 */
@Component
public class VariableMappingUtil {
    private final Logger logger = LoggerFactory.getLogger(VariableMappingUtil.class);

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private VariableSetUtil variableSetUtil;

    /**
     * Remote form service reference in the workflow_engine group, used only by getFieldBrowser.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;


    /**
     * 流程变量对象转换为变量映射属性对象
     *
     * @param variableEntities
     * @param user
     * @return
     */
    public List<VariableMappingDTO> varEntity2MappingDTO(List<VariableEntity> variableEntities, WeaUser user) {
        List<VariableMappingDTO> result = new ArrayList<>();
        // Null or empty input returns an empty list; otherwise user must be non-null for the
        // language and tenant lookups.
        if (variableEntities != null && variableEntities.size() > 0) {
            for (VariableEntity variable : variableEntities) {
                //变量对象转变量集合前端显示dto对象
                VariableMappingDTO dto = new VariableMappingDTO();
                dto.setVarId(variable.getId());
                dto.setVarName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_variable_name, variable.getId() + "", user.getLanguageId(), user.getTenantKey()));
                // For browser-typed variables the second type is the meaningful one, so it becomes
                // varType.
                dto.setVarType(WfFieldTypeTag.WF_BROWSER.getTag().equals(variable.getVarFirstType()) ? variable.getVarSecondType() : variable.getVarFirstType());

                Map<String, String> varTypeNameMap = variableSetUtil.getVarTypeNameMap();
                // Browser types get a two-part label: the browser label, a hyphen, then the second
                // type's label. A missing map entry shows as null in that concatenation.
                dto.setTypeDesc(WfFieldTypeTag.WF_BROWSER.getTag().equals(variable.getVarFirstType()) ? (varTypeNameMap.get(WfFieldTypeTag.WF_BROWSER.getTag()) + "-" + varTypeNameMap.get(variable.getVarSecondType())) : varTypeNameMap.get(variable.getVarFirstType()));
                dto.setDetail(BoolTransUtil.toBool(variable.getIsDetail()));
                result.add(dto);
            }
        }
        return result;


    }


    /**
     * 变量映射对应属性对象转换为变量映射实体对象
     *
     * @param variableMappingDTOS
     * @param user
     * @return
     */
    public List<VariableMappingEntity> mappingDTO2Entity(long workflowId, List<VariableMappingDTO> variableMappingDTOS, WeaUser user) {
        List<VariableMappingEntity> resutl = new ArrayList<>();
        if (variableMappingDTOS != null && variableMappingDTOS.size() > 0) {

            //提取字段上下文保存的字段ids
            List<String> fieldIds = variableMappingDTOS.stream().filter(dto -> dto.getFieldBrowser() != null).map(VariableMappingDTO::getFieldBrowser)
                    .map(BrowserEntity::getDataId).map(DataTransUtil::null2String).collect(Collectors.toList());

            // Only DTOs with a field browser contribute data ids, and the contexts for those
            // fields are saved in one batch below.
            Map<String, Long> fieldContextIdMap = new HashMap<>();
            //批量保存字段的上下文
            long formId = -1;
            // With no field browsers there is no form lookup or batch save, so the map stays empty
            // and formId stays -1.
            if (fieldIds != null && fieldIds.size() > 0) {
                WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user);
                // Contexts are tied to the workflow's first related form, or -1 when there is
                // none; the same formId is reused to build the lookup key below.
                formId = null == firstRelateForm ? -1 : firstRelateForm.getId();
                fieldContextIdMap = ServiceUtil.getService(ContextServiceImpl.class).batchAddContextField(workflowId, formId, fieldIds, ContextUsageScene.VARIABLE, user);
            }

            // Builds one entity per DTO in input order, so duplicate DTOs give duplicate entities.
            for (VariableMappingDTO dto : variableMappingDTOS) {
                VariableMappingEntity entity = new VariableMappingEntity();
                entity.setVarId(dto.getVarId());
                entity.setWorkflowId(workflowId);
                entity.setTenantKey(user.getTenantKey());

                BrowserEntity fieldBrowser = dto.getFieldBrowser();
                // The context map is keyed "formId_dataId", e.g. form 12 and browser data id 34 give
                // "12_34". Mappings without a field get context id -1.
                entity.setContextId(fieldBrowser != null ? DataTransUtil.getLongValue(fieldContextIdMap.get(formId + "_" + DataTransUtil.null2String(fieldBrowser.getDataId()))) : -1L);

                entity.setVarName(dto.getVarName());
                resutl.add(entity);
            }
        }

        return resutl;
    }


    /**
     * 新增/编辑基础属性封装
     *
     * @param isAdd
     * @param mappingEntities
     * @param user
     * @return
     */
    public List<VariableMappingEntity> setBaseProperty(boolean isAdd, List<VariableMappingEntity> mappingEntities, WeaUser user) {
        // Works in place and returns the same list; null or empty input is returned as given.
        if (mappingEntities != null && mappingEntities.size() > 0) {
            if (isAdd) {
                for (VariableMappingEntity entity : mappingEntities) {
                    // On add, each row gets a new generated id, creation time, creator, tenant and
                    // delete type 0.
                    entity.setId(IdGenerator.generate());
                    entity.setCreateTime(DateTimeUtil.getCurrentDate());
                    entity.setCreator(user.getUserId());
                    entity.setTenantKey(user.getTenantKey());
                    entity.setDeleteType(0);
                }
            } else {
                // On edit, only update time and tenant are touched; id and creation fields keep
                // whatever they already hold.
                for (VariableMappingEntity entity : mappingEntities) {
                    entity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    entity.setTenantKey(user.getTenantKey());
                }
            }
        }
        return mappingEntities;
    }


    /**
     * 获取字段浏览按钮实体对象
     *
     * @param contextIds
     * @param user
     * @return
     */
    public Map<Long, BrowserEntity> getFieldBrowser(List<Long> contextIds, WeaUser user) {
        Map<Long, BrowserEntity> result = new HashMap<>();

        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setContextIdList(contextIds);

        try {
            // The form fields are looked up remotely by the list of context ids, with the caller's
            // user id.
            List<WfFormFieldEntity> formFieldList = wfcFormRest.getFormFieldByCondition(condition, user.getUserId());
            if (formFieldList != null && formFieldList.size() > 0) {
                for (WfFormFieldEntity field : formFieldList) {
                    // Each returned field carries its context id in otherParams under contextId,
                    // which keys the result; when a context id repeats, the last field wins.
                    long contextId = DataTransUtil.getLongValue(field.getOtherParams().get("contextId"));
                    BrowserEntity fieldBrowser = new BrowserEntity();
                    fieldBrowser.setDataId(field.getId() + "");
                    // Deleted fields keep their name with a localized deleted suffix appended.
                    fieldBrowser.setContent(field.isDelete() ? field.getName() + SystemEnv.getHtmlLabelName(73528L, "(已删除)") : field.getName());
                    result.put(contextId, fieldBrowser);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the entries added so far are returned, so callers see
            // missing keys rather than an exception.
            logger.error("获取字段浏览按钮对象" + "error", e);
        }
        return result;
    }

}
