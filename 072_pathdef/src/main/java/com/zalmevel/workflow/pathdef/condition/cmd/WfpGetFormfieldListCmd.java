/*
 * Builds the candidate field list for a condition editor by combining form fields with workflow
 * variables, which are dressed up as form field entities, and then filtering the result by a
 * search term. The search term comes from "searchValue", or, when that is empty, from
 * quickSearchDatas.fieldName. The "tab" param limits the list to form fields or to variables; any
 * other value includes both. Form fields come from the given form, or from the workflow's first
 * form when no positive formId is passed. The params map is changed along the way: "searchValue"
 * and "formId" are written back into it. Only non-deleted entries whose name contains the search
 * term are returned.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import cn.hutool.core.convert.Convert;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.browser.VariableBrowserUtil;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableDTO;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetFormfieldListCmd extends AbstractCommonCommand<List<WfFormFieldEntity>>
{
    private static Logger log = LoggerFactory.getLogger(WfpGetFormfieldListCmd.class);
    private WeaUser user;
    private ConditionSource source;
    private Map<String, Object> params = new HashMap<>();
    /**
     * The form-field step replaces this list with the loaded fields, and the variable step appends
     * its converted entries to it, so it holds this instance's working state.
     */
    private List<WfFormFieldEntity> formfieldList = new ArrayList<>();

    @Autowired
    private WfpConditionFormUtil wfpFormUtil;

    public WfpGetFormfieldListCmd(ConditionSource source, Map<String, Object> params,WeaUser user) {
		this.source = source;
		this.params = params;
		this.user = user;
    }

    public BizLogContext getLogContext()
    {
        return null;
    }

    @Override
    public List<WfFormFieldEntity> execute(CommandContext commandContext){
    	DataTransUtil.getLongValue(params.get("sourceId"));
        // A missing or unparsable id becomes -1, which the form branch below treats as "no form
        // given".
        long formId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("formId")),-1);
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")),-1);
        String tab = DataTransUtil.null2String(params.get("tab"));
        String fieldName = DataTransUtil.null2String(params.get("searchValue"));
        try {
            // The quick-search term is written back into params so that later readers of params
            // see the same search value.
            if("".equals(fieldName)){
                Object quickSearchObj = params.get("quickSearchDatas");
                if(quickSearchObj instanceof Map){
                    fieldName = DataTransUtil.null2String(((Map<String,Object>)quickSearchObj).get("fieldName"));
                    params.put("searchValue",fieldName);
                }
            }
        }catch (Exception e){
            log.error("err",e);
        }
        boolean formfieldTab = true;
        boolean varTab = true;
        // Selecting the FORMFIELD tab turns off variables, selecting the VARIABLE tab turns off
        // form fields, and any other tab value keeps both.
        if(Condition.FORMFIELD.equals(tab)){
            varTab = false;
        }else if (Condition.VARIABLE.equals(tab)){
            formfieldTab = false;
        }
        if(formfieldTab) {
            try {
                // A positive formId is used directly. Otherwise the first form of the workflow is
                // taken and its id is stored in params. If the workflow has no forms, the list is
                // left unchanged.
                if(formId >0){
                    formfieldList = wfpFormUtil.listRuleConfigField(workflowId,formId, user);
                }else {
                    List<WfFormEntity> formList = wfpFormUtil.getFormListByWorkflowId(workflowId, user.getUserId());
                    if (formList != null && formList.size() > 0) {
                        formId = formList.get(0).getId();
                        params.put("formId",formId);
                        formfieldList = wfpFormUtil.listRuleConfigField(workflowId,formId, user);
                    }
                }
            } catch (Exception e) {
                log.error("err", e);
            }
        }
        if(varTab){
            WfpVariableReferScene belongScene = WfpVariableReferScene.getVariableReferSceneByCode(DataTransUtil.getIntValue(params.get("belongScene")));
            long belongSceneId = DataTransUtil.getLongValue(params.get("belongSceneId"));
            // Variables are loaded only when the scene code maps to a known scene and the scene id
            // is positive.
            if(belongScene != null && belongSceneId > 0) {
                List<WfFormFieldEntity> variableFormfieldList = new ArrayList<WfFormFieldEntity>();
                try {
                    List<VariableDTO> variableList = ServiceUtil.getService(VariableServiceImpl.class).getAllVariableInfo(belongScene, belongSceneId, user);
                    for (VariableDTO variable : variableList) {
                        try {
                            if (!variable.isEnable()) {
                                continue;
                            }
                            // Each enabled variable becomes a pseudo form field whose id is the
                            // variable id, so it can sit in the same list as real fields.
                            WfFormFieldEntity field = new WfFormFieldEntity();
                            field.setId(variable.getId());
                            List<WfFieldTypeTag> fieldTags = new ArrayList<WfFieldTypeTag>();
                            if (variable.isDetail()) {
                                field.setDetail(variable.isDetail());
                                fieldTags.add(WfFieldTypeTag.WF_DETAIL);
                            } else {
                                fieldTags.add(WfFieldTypeTag.WF_MAIN);
                            }
                            WfFieldTypeTag firstType = WfFieldTypeTag.getFieldTypeTag(variable.getVarFirstType());
                            WfFieldTypeTag secondType = WfFieldTypeTag.getFieldTypeTag(variable.getVarSecondType());

                            // The field type comes from tagMap for the second type when one
                            // exists, and otherwise for the first type. If tagMap has no entry for
                            // that type, the field type is left unset.
                            if (secondType == null && WfpConditionFormUtil.tagMap.containsKey(firstType)) {
                                field.setFieldType(WfpConditionFormUtil.tagMap.get(firstType).getName());
                            } else if (secondType != null && WfpConditionFormUtil.tagMap.containsKey(secondType)) {
                                field.setFieldType(WfpConditionFormUtil.tagMap.get(secondType).getName());

                            }
                            if (firstType != null) {
                                fieldTags.add(firstType);
                            }
                            if (secondType != null) {
                                fieldTags.add(secondType);
                            }
                            // String variables also get the single-text and textarea tags, so they
                            // carry the same tags as text form fields.
                            if (fieldTags.contains(WfFieldTypeTag.WF_STRING)) {
                                fieldTags.add(WfFieldTypeTag.WF_SINGLE_TEXT);
                                fieldTags.add(WfFieldTypeTag.WF_TEXTAREA);
                            }

                            field.setFieldTags(fieldTags);
                            field.setName(variable.getVarName());
                            variableFormfieldList.add(field);
                        } catch (Exception e) {
                            // A variable that fails to convert is logged with its two type values
                            // and skipped; the rest of the loop continues.
                            log.error("firstType:{},secondType:{}", variable.getVarFirstType(), variable.getVarSecondType());
                        }
                    }
                } catch (Exception e) {
                    log.error("err", e);
                } finally {
                    // Runs even if loading the variables threw, so any variables converted before
                    // the failure are still appended.
                    formfieldList.addAll(variableFormfieldList);
                }
            }
        }
        if (formfieldList == null){
            return new ArrayList<>();
        }
        List<WfFormFieldEntity> formFieldEntityList = new ArrayList<WfFormFieldEntity>();
        for(WfFormFieldEntity formField : formfieldList) {
            // An empty search term keeps every named, non-deleted entry, because
            // String.contains("") is true.
            if(formField != null && !formField.isDelete() && formField.getName() != null && formField.getName().contains(fieldName)) {
                formFieldEntityList.add(formField);
            }
        }
        return formFieldEntityList;
    }

    /**
     * Builds a first-page query with a page size of 10 for the general variable browser. It uses
     * quickSearchDatas.varName, the converted varType and varLock, each of which stays null when
     * its key is absent.
     */
    private  VariableBrowserDTO  getVariableDataList(Map<String, Object> params, WeaUser user) {
        String varName = null;
        String varType = null;
        int current = 1;
        int pageSize = 10;
        Boolean varLock = null;
        if(params.containsKey("quickSearchDatas")){
            // This cast assumes quickSearchDatas is a map whenever the key is present.
            Map<String,Object> quickSearchDatas = (Map<String,Object>)params.get("quickSearchDatas");
            if(quickSearchDatas !=null && quickSearchDatas.containsKey("varName")){
                varName = Convert.toStr(quickSearchDatas.get("varName"),null);
            }
        }
        if(params.containsKey("varType")){
            varType = VariableBrowserUtil.varTypeConvert(Convert.toStr(params.get("varType"),null));
        }
        if(params.containsKey("varLock")){
            varLock = Convert.toBool(params.get("varLock"),null);
        }

        VariableBrowserParamDTO variableBrowserParamDTO = new VariableBrowserParamDTO();
        variableBrowserParamDTO.setCurrentPage(current);
        variableBrowserParamDTO.setPageSize(pageSize);
        variableBrowserParamDTO.setVarName(varName);
        variableBrowserParamDTO.setVarType(varType);
        variableBrowserParamDTO.setLock(varLock);
        //通用浏览按钮分页查询
        return ServiceUtil.getService(VariableServiceImpl.class).getAllVariableInfo(variableBrowserParamDTO, user);
    }
}
