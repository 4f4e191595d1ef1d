/*
 * Serves the numbering (mark) REST contract for workflows. Numbering settings, definitions,
 * segments and issued records are read through DAOs filtered by the user's tenant key. Generation,
 * replacement, reservation, regeneration, change and deletion are handed to the WfpMarkService
 * that getService fetches on each call. Single-definition lookups treat the first definition from
 * workflowSeqAloneUtils as the governing one. Definitions bound to a form (formId not -1,
 * workflowId -1) carry form-scoped ids, which several methods convert into workflow context ids
 * through WfpContextUtil or the mark SDK service; -1 is treated as no context.
 */
package com.zalmevel.workflow.pathdef.mark.api.rest.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.dto.DeleteRequestDealMarkDto;
import com.zalmevel.workflow.mark.dto.MarkInfoEntityDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.mark.service.WfpMarkService;
import com.zalmevel.workflow.pathdef.mark.service.impl.WfpMarkServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 生成编号入口
 */
@Service("workflowPath_WfpGenerateMarkRest")
public class WfpGenerateMarkImpl implements WfpGenerateMarkRest {

    /**
     * Definition lookups by id, workflow, form and alone flag; every call here passes the user's
     * tenant key.
     */
    @Autowired
    private MarkDefDao markDefDao;

    /**
     * Supplies the definition lists for a workflow (the single-mark list and all multi-mark
     * definitions) and the workflow's form id as a string.
     */
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
    /**
     * Per-workflow numbering settings; contentChange, isMultimark and the set-level use flag are
     * read from it.
     */
    @Autowired
    private MarkSetDao markSetDao;
    /**
     * Numbering segments of a definition; their type and relateObjValue decide which field
     * contexts are collected for watching.
     */
    @Autowired
    private MarkFieldDao markFieldDao;
    /**
     * Mapping rows between a definition and the definition named by its realMarkDefId, read only
     * when ruleType is 1.
     */
    @Autowired
    private MarkFieldMapDao markFieldMapDao;
    /**
     * Gives the workflow's first related form, whose id is needed to register a form context.
     */
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    /**
     * Issued-number records per request, read to classify a number's source and updated when a
     * request's flow flag changes.
     */
    @Autowired
    private MarkRecordDao markRecordDao;
    /**
     * Registers a form-scoped context under the workflow and returns its new id.
     */
    @Autowired
    private WfpContextUtil wfpContextUtil;
    /**
     * Yields the mark SDK service that maps a context id to a field id and turns a form-side
     * segment value into a workflow context id.
     */
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Two-argument variant of the interface; forwards to generateMark without any request context.
     */
    @Deprecated
    @Override
    public String gnerateMark(RequestRuntimeDataEntity requestInfo,
                              Map<String, WfFieldValueEntity> markFieldContextIdMap) {
        return getService().generateMark(requestInfo, markFieldContextIdMap);
    }

    /**
     * True only when a settings row exists and its contentChange equals 1; a missing row yields
     * false.
     */
    @Override
    public boolean getMarkSetFlagByWorkflowId(long workflowId, WeaUser user) {
        MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId, user.getTenantKey());
        if (markSetEntity != null) {
            return markSetEntity.getContentChange() == 1;
        }
        return false;
    }

    /**
     * codeBuild and codeReplace pass their arguments unchanged to the service, which owns the
     * building and replacing logic.
     */
    @Override
    public String codeBuild(MarkInfoEntityDto markInfoEntityDto,
                            Map<String, WfFieldValueEntity> markFieldContextIdMap,
                            Map<String, String> requestContext) {
        return getService().codeBuild(markInfoEntityDto, markFieldContextIdMap, requestContext);
    }
    @Override
    public String codeReplace(MarkInfoEntityDto markInfoEntityDto,
                              Map<String, WfFieldValueEntity> markFieldContextIdMap,
                              Map<String, String> requestContext) {
        return getService().codeReplace(markInfoEntityDto, markFieldContextIdMap, requestContext);
    }


    /**
     * Builds the trigger settings of the workflow's first definition as strings: triggerType is
     * the enum's numeric type, defaulting to "1" when none is set, and triggerObjIds is passed
     * through. With no definition it returns triggerType "1" and an empty triggerObjIds, so the
     * triggerType key is present in both branches.
     */
    public Map<String, String> getMarkTriggerInfoById(long workflowId, WeaUser user) {
        Map<String,String> paramsMap = new HashMap<>();
        List<MarkDefEntity> markDefEntityList = workflowSeqAloneUtils.getMarkDefListByWorkflowId(workflowId, user);
        // Only the first definition is consulted even when several exist.
        if(markDefEntityList.size()>0) {
            MarkDefEntity markDefEntity = markDefEntityList.get(0);
            // 触发类型
            paramsMap.put("triggerType", StringUtils.isEmpty(markDefEntity.getTriggerType())?"1":markDefEntity.getTriggerType().getType()+"");
            // 触发节点
            paramsMap.put("triggerObjIds",markDefEntity.getTriggerObjIds());
            if(StringUtils.isEmpty(paramsMap.get("triggerType"))) {
                paramsMap.put("triggerType", "1");
            }
        }else {
            paramsMap.put("triggerType", "1");
            paramsMap.put("triggerObjIds","");
        }
        return paramsMap;
    }
    /**
     * Returns the first definition for the workflow, or null when there is none; unlike the
     * methods below it leaves fieldContextId untouched.
     */
    @Override
    public MarkDefEntity getMarkDefEntityByWorkflowId(long workflowId, WeaUser user) {
        List<MarkDefEntity> markDefEntityList = workflowSeqAloneUtils.getMarkDefListByWorkflowId(workflowId, user);
        if(markDefEntityList.size()>0) {
            return markDefEntityList.get(0);
        }
        return null;
    }

    @Override
    public MarkDefEntity getMarkDefEntityBymarkDefId(long markDefId, WeaUser user) {
        return markDefDao.getMarkDefById(markDefId,user.getTenantKey());
    }

    /**
     * Loads the definition by id and fills its fieldContextId for use with this workflow; returns
     * null if the id is unknown in the tenant.
     */
    @Override
    public MarkDefEntity getMarkDefEntityByDefIdAndWorkflowId(long markDefId, long workflowId, WeaUser user) {
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId,user.getTenantKey());
        if(markDefEntity==null){
            return null;
        }
        // Form-bound definition: its contextId is form-scoped, so a workflow context is derived
        // from it.
        if(markDefEntity.getFormId()!=-1 && markDefEntity.getWorkflowId()==-1){  // 选择的是表单字段缓存
            // A contextId of -1 means no field context was chosen, so -1 is carried over.
            if(markDefEntity.getContextId() == -1){
                markDefEntity.setFieldContextId(-1);
            }else{
                // Example: workflow 10 whose first related form has id 3 and a definition with
                // contextId 25 registers a REQUEST_NO form context from "25" on form 3 and stores
                // the returned id; without a related form the result is -1.
                WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                if(firstRelateForm!=null){
                    // Each call to this method invokes addFormContext again, and the setter
                    // changes the entity object the DAO returned.
                    long newContextId = wfpContextUtil.addFormContext(workflowId, firstRelateForm.getId(), ContextUsageScene.REQUEST_NO, markDefEntity.getContextId() + "",user);
                    markDefEntity.setFieldContextId(newContextId);
                }else{
                    markDefEntity.setFieldContextId(-1);
                }
            }
        }else{
            markDefEntity.setFieldContextId(markDefEntity.getContextId()); // 用替换字段，不会替换为formcontext，本身就是正常的fieldcontext，而非formcontext
        }
        return markDefEntity;
    }

    /**
     * Applies the same fieldContextId resolution as getMarkDefEntityByDefIdAndWorkflowId to every
     * definition of the workflow; a null or empty list is returned as it came.
     */
    @Override
    public List<MarkDefEntity> getMarkDefEntityListByWorkflowId(long workflowId, WeaUser user) {
        List<MarkDefEntity> allMultiMarkDefList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
        if(allMultiMarkDefList != null && allMultiMarkDefList.size() > 0){
            for (MarkDefEntity markDefEntity : allMultiMarkDefList) {
                if(markDefEntity.getFormId()!=-1 && markDefEntity.getWorkflowId()==-1){  // 选择的是表单字段缓存
                    if(markDefEntity.getContextId() == -1){
                        markDefEntity.setFieldContextId(-1);
                    }else{
                        // The first related form is looked up again for each form-bound definition
                        // that has a context.
                        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                        if(firstRelateForm!=null){
                            long newContextId = wfpContextUtil.addFormContext(workflowId, firstRelateForm.getId(), ContextUsageScene.REQUEST_NO, markDefEntity.getContextId() + "",user);
                            markDefEntity.setFieldContextId(newContextId);
                        }else{
                            markDefEntity.setFieldContextId(-1);
                        }
                    }
                }else{
                    markDefEntity.setFieldContextId(markDefEntity.getContextId()); // 用替换字段，不会替换为formcontext，本身就是正常的fieldcontext，而非formcontext
                }
            }
        }
        return allMultiMarkDefList;
    }

    /**
     * 根据流程id获取编号设置对象
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public MarkSetEntity getMarkSetEntityByWorkflowId(long workflowId, WeaUser user) {
        return markSetDao.getMarkSetByWorkflowId(workflowId,user.getTenantKey());
    }

    /**
     * A workflow without any definition yields 0.
     */
    public int judgeIsSetMarkByNodeLinkId(long workflowId, long nodeLinkId, WeaUser user) {
        int flag = 0;
        List<MarkDefEntity> markDefEntityList = workflowSeqAloneUtils.getMarkDefListByWorkflowId(workflowId, user);
        if(markDefEntityList.size()>0) {
            // triggerObjIds is split on every run of characters other than digits and minus, so
            // "12, 34;-5" gives "12", "34" and "-5", and nodeLinkId 34 matches while 3 does not.
            MarkDefEntity markDefEntity = markDefEntityList.get(0);
            // Returns 1 only for a LINK trigger whose triggerObjIds list nodeLinkId as a whole id.
            // Only the first definition is checked.
            if (markDefEntity.getTriggerType() == MarkTriggerType.LINK&&Arrays.asList(markDefEntity.getTriggerObjIds().split("[^0-9-]+")).contains(String.valueOf(nodeLinkId))) {
                return 1;
            }
        }
        return flag;
    }

    /**
     * 是否生成编号用于离开节点，1是，0否
     * @param workflowId
     * @param user
     * @return
     */
    public int judgeIsSetMarkLeaveCreateByWorkflowId(long workflowId, WeaUser user) {
        // Returns 1 when the first definition triggers on leaving a node (LEAVE_NODE), else 0,
        // including when no definition exists.
        int flag = 0;
        List<MarkDefEntity> markDefEntityList = workflowSeqAloneUtils.getMarkDefListByWorkflowId(workflowId, user);
        if(markDefEntityList.size()>0) {
            MarkDefEntity markDefEntity = markDefEntityList.get(0);
            if (markDefEntity.getTriggerType() == MarkTriggerType.LEAVE_NODE) {
                return 1;
            }
        }
        return flag;
    }
    /**
    *根据流程id获取markDef创建的字段缓存变量id
    * @param workflowId
    * @return
    */
    public String getMarkFieldContextId(long workflowId, WeaUser user){
        // 初始化返回值
        String result = "-1";

        // 获取所有的MarkDef实体类
        List<MarkDefEntity> markDefEntityList = workflowSeqAloneUtils.getMarkDefListByWorkflowId(workflowId, user);
        // The result stays "-1" when the workflow has no definition.
        if(!CollectionUtils.isEmpty(markDefEntityList)){
            MarkDefEntity markDefEntity = markDefEntityList.get(0);
            // Only workflowId is tested here, so a definition with workflowId -1 takes the form
            // branch whatever its formId is.
            if(markDefEntity.getWorkflowId() != -1){ // 流程字段
                result = String.valueOf(markDefEntity.getContextId());
            }else{
                WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                // Both a related form and a real context are required; otherwise "-1" is returned.
                // Example: contextId 25 with first related form 3 returns the id of a newly
                // registered form context built from "25".
                if (firstRelateForm != null && markDefEntity.getContextId() != -1) {
                    // 添加字段缓存获取fieldContextId
                    long newContextId = wfpContextUtil.addFormContext(workflowId, firstRelateForm.getId(), ContextUsageScene.REQUEST_NO, String.valueOf(markDefEntity.getContextId()),user);
                    result = String.valueOf(newContextId);
                }
            }
        }
        return result;
    }

    /**
     * Single-mark mode (isMultimark 0) reads use from the first definition, and multi-mark mode
     * reads it from the settings row. No settings row, or no definition in single-mark mode, gives
     * false.
     */
    @Override
    public Boolean getIsUseByWorkflowId(long workflowId, WeaUser user){
        Boolean isUseFlag = false;
        MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId,user.getTenantKey());
        if(markSetEntity!= null){
            if(markSetEntity.getIsMultimark() == 0){
                List<MarkDefEntity> markDefEntityList = workflowSeqAloneUtils.getMarkDefListByWorkflowId(workflowId,user);
                if(!CollectionUtils.isEmpty(markDefEntityList)){
                    isUseFlag = markDefEntityList.get(0).getUse() == 1;
                }
            }else{
                if(markSetEntity.getUse() == 1) isUseFlag = true;
            }
        }
        return isUseFlag;
    }


    /**
     * 当主编号/子编号类型为字段变量时， 获取编号中所有的字段变量ContextId(流程/表单)
     * @param workflowId
     * @return
     */
    @Override
    public List<Long> getMarkFieldIdByWorkflowId(long workflowId, WeaUser user) {
        // Collects the field ids behind the definitions' contexts; every early return hands back
        // the empty list, never null.
        List<Long> markFieldIdList = new ArrayList<>();
        MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId, user.getTenantKey());
        if(markSetEntity == null) {
            return markFieldIdList;
        }
        List<MarkDefEntity> allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
        if(allMarkDefEntityList.size() <= 0) {
            return markFieldIdList;
        }
        // In single-mark mode only definitions with mainCode 1 count; in multi-mark mode all are
        // scanned, whatever the set's use flag is.
        if(markSetEntity.getIsMultimark() == 0) {
            // 只获取主编号的字段
            allMarkDefEntityList = allMarkDefEntityList.stream().filter(item -> item.getMainCode() == 1).collect(Collectors.toList());
        }
        for(MarkDefEntity markDefEntity: allMarkDefEntityList) {
            if(markDefEntity.getContextId() == -1) {
                continue;
            }
            // Form-bound definitions contribute their contextId as is; others are mapped to a
            // field id by the mark SDK service, and the removeIf below drops any -1 it gives back.
            if(markDefEntity.getWorkflowId() == -1 && markDefEntity.getFormId() != -1) {  // 选择的是表单字段缓存
                markFieldIdList.add(markDefEntity.getContextId());
            } else { // 用替换字段
                long fieldId = markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkFieldId(markDefEntity.getContextId(), user);
                markFieldIdList.add(fieldId);
            }
        }
        // Duplicates are kept; only -1 entries are removed.
        markFieldIdList.removeIf(item -> item == -1);
        return markFieldIdList;

    }

    @Override
    public MarkDefEntity getFormMarkDefEntityByWorkflowId(long workflowId, WeaUser user) {
        // Queries with form id -100 and returns the first entry whose workflowSeqAlone is 0, or
        // null when none matches.
        List<MarkDefEntity> allmarkDefList = markDefDao.getMarkDefByWorkflowIdAndFomId(workflowId,-100L,user.getTenantKey());
        if(allmarkDefList.size()>0){
            Optional<MarkDefEntity> first = allmarkDefList.stream().filter(item->item.getWorkflowSeqAlone()==0).findFirst();
            if(first.isPresent()){
                return first.get();
            }else{
                return null;
            }

        }
        return null;
    }

    /**
     * Finds the workflow's form id and returns the first definition attached to that form;
     * Long.parseLong throws NumberFormatException if the form id string is not a number.
     */
    @Override
    public MarkDefEntity getFormMarkDefEntityByWorkflow(long workflowId, WeaUser user) {
        String formId = workflowSeqAloneUtils.getFormIdByWorkflowId(workflowId, user);
        List<MarkDefEntity> markDefEntityList = markDefDao.getMarkDefByFormId(Long.parseLong(formId),user.getTenantKey());
        if(markDefEntityList.size()>0){
            return markDefEntityList.get(0);
        }
        return null;
    }

    @Override
    public List<String> getMarkFieldContextIdList(long workflowId, WeaUser user) {
        // Lists, without duplicates, the context ids of the FORM_FIELD and date segments that the
        // workflow's numbering reads, so changes to those fields can be watched. Date segments
        // count only when relateObjValue is not "-2".
        List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
        List<String> markFieldContextIdList = new ArrayList<>();
        MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId, user.getTenantKey());
        if (markSetEntity == null) {
            return markFieldContextIdList;
        }
        List<MarkDefEntity> allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
        if (allMarkDefEntityList.size() <= 0) {
            return markFieldContextIdList;
        }
        if (markSetEntity.getIsMultimark() == 0) {
            // 只获取主编号的字段
            allMarkDefEntityList = allMarkDefEntityList.stream().filter(item -> item.getMainCode() == 1).collect(Collectors.toList());
        }else{
            // In multi-mark mode a set whose use flag is 0 contributes nothing, and secondary
            // definitions with no context are dropped; main definitions stay even without a
            // context.
            if(markSetEntity.getUse()==0) {
                return markFieldContextIdList;
            }
            allMarkDefEntityList.removeIf(item->item.getMainCode()!=1&&item.getContextId()==-1);
        }

        if (allMarkDefEntityList.size() <= 0) {
            return markFieldContextIdList;
        }
        for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
            // The segment list is reloaded for each definition and replaced, not accumulated; only
            // the ids picked below are kept.
            markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefEntity.getId(), user.getTenantKey());
            // For form-bound definitions each qualifying segment's relateObjValue is overwritten
            // with a workflow context id from the SDK service, so the collection step below reads
            // converted ids. Only the loaded entities change; nothing in this method writes them
            // back.
            if(markDefEntity.getWorkflowId()==-1&&markDefEntity.getFormId()!=-1){  // 替换字段
                markFieldEntityList.stream().forEach(item->{
                    if(item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)||
                            (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)&&!"-2".equals(item.getRelateObjValue()))||
                            (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)&&!"-2".equals(item.getRelateObjValue()))||
                            (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)&&!"-2".equals(item.getRelateObjValue()))){
                        long fieldContextId = markSDKServiceFactory.getMarkSDKServiceFromFactory().addMarkSdkContextId(workflowId,item.getRelateObjValue(),user);
                        item.setRelateObjValue(fieldContextId+"");
                    }
                });
            }
            if (markFieldEntityList.size() > 0) {
                // The same type test picks the ids; for workflow-bound definitions relateObjValue
                // is taken unchanged. Example: segments FORM_FIELD "40", DATE_YEAR "-2" and
                // DATE_DAY "41" yield "40" and "41".
                List<String> formFieldContextIdList = markFieldEntityList.stream().filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)||
                        (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)&&!"-2".equals(item.getRelateObjValue()))||
                        (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)&&!"-2".equals(item.getRelateObjValue()))||
                        (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)&&!"-2".equals(item.getRelateObjValue()))
                    ).map(MarkFieldEntity::getRelateObjValue).collect(Collectors.toList());
                if (formFieldContextIdList.size() > 0) {
                    markFieldContextIdList.addAll(formFieldContextIdList);

                }
            }
        }
        // distinct keeps the first occurrence order, so a context used by two definitions appears
        // once.
        return markFieldContextIdList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 获取编号所有的字段变量维护， 用来监听字段变量变更
     * @param workflowId
     * @param markDefId
     * @param user
     * @return
     */
    @Override
    public List<String> getMarkFieldContextIdList(long workflowId, long markDefId, WeaUser user) {
        // Resolves the watched context ids for a single definition; the definition with markDefId
        // must exist, since it is dereferenced without a null check.
        List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
        List<String> markFieldContextIdList = new ArrayList<>();
        markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefId, user.getTenantKey());
        // 判断是否公共编号，是的话返回公共编号字段相关的字段变量contextId
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        // ruleType 1 takes a separate path: the ids come from mapping rows between this definition
        // and the one named by realMarkDefId, and the segments loaded above are not used.
        if(markDefEntity.getRuleType()==1){
            List<MarkFieldMapEntity> markFieldMapEntities = markFieldMapDao.getMarkFieldMapByDefAndPubDefId(markDefEntity.getId(),markDefEntity.getRealMarkDefId(),user.getTenantKey());
            if(markFieldMapEntities.size()>0){
                List<MarkFieldEntity> publicMarkFieldList = markFieldDao.getMarkFieldByMarkDefId(markDefEntity.getRealMarkDefId(), user.getTenantKey());
                // 判断当前公共编号的字段变量包含哪些
                List<Long> fieldVariableMarkFieldIdList = publicMarkFieldList.stream().filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)).map(MarkFieldEntity::getId).collect(Collectors.toList());
                if(fieldVariableMarkFieldIdList == null){
                    fieldVariableMarkFieldIdList = new ArrayList<>();
                }
                // Only maps whose markFieldId is a FIELD_VARIABLE segment of the referenced
                // definition are kept, and their relateObjValue is returned.
                List<Long> finalFieldVariableMarkFieldIdList = fieldVariableMarkFieldIdList;
                List<String> fieldvariableContextIdList =  markFieldMapEntities.stream().filter(item ->{
                    if(finalFieldVariableMarkFieldIdList.contains(item.getMarkFieldId())){
                        return true;
                    }else{
                        return false;
                    }
                } ).map(MarkFieldMapEntity::getRelateObjValue).collect(Collectors.toList());
                // Values "0" and "-1" are removed; this path does not remove duplicates.
                fieldvariableContextIdList.removeIf(item -> "0".equals(item) || "-1".equals(item));
                return fieldvariableContextIdList;
            }else{
                // No mapping rows means there is nothing to watch.
                return new ArrayList<>();
            }

        }

        // Same in-place conversion of form-bound segment values to workflow context ids as in the
        // workflow-level overload.
        if(markDefEntity.getWorkflowId()==-1&&markDefEntity.getFormId()!=-1){  // 替换字段,表单字段直接加入监听
            markFieldEntityList.stream().forEach(item -> {
                if(item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)||(item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)&&!"-2".equals(item.getRelateObjValue()))||
                        (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)&&!"-2".equals(item.getRelateObjValue()))||
                        (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)&&!"-2".equals(item.getRelateObjValue()))){
                    long fieldContextId = markSDKServiceFactory.getMarkSDKServiceFromFactory().addMarkSdkContextId(workflowId,item.getRelateObjValue(),user);
                    item.setRelateObjValue(fieldContextId+"");
                }
            });
        }
        if (markFieldEntityList.size() > 0) {
            List<String> formFieldContextIdList = markFieldEntityList.stream().filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)||
                    (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)&&!"-2".equals(item.getRelateObjValue()))||
                    (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)&&!"-2".equals(item.getRelateObjValue()))||
                    (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)&&!"-2".equals(item.getRelateObjValue()))
                    ).map(MarkFieldEntity::getRelateObjValue).collect(Collectors.toList());
            if (formFieldContextIdList.size() > 0) {
                markFieldContextIdList.addAll(formFieldContextIdList);
            }
        }
        // Example: two segments that point at the same field give a single id after distinct.
        return markFieldContextIdList.stream().distinct().collect(Collectors.toList());
    }



    /**
    * 获取编号预留tab
    * @return
    */
    @Override
    public WeaTable getMarkReservedEditTable(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext, WeaUser user){
        return getService().getMarkReservedEditTable(params, markFieldContextIdMap, requestContext, user);
    }


    /**
     * 添加编号预留
     *
     * @param params: params
     */
    @Override
    public WeaForm addMarkReserveForm(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, WeaUser user) {
        return getService().addMarkReserveForm(params, markFieldContextIdMap, user);
    }

    /**
     * 编号预留时获取对应发号器的当前序号
     * @param params:
     * @param user:
     * @return Map<String, Object>
     */
    @Override
    public Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> params, WeaUser user){
        return getService().getMarkReserveCurSequenceId(params, user);
    }

    @Override
    public Map<String, Object> doAddMarkReservedList(Map<String, Object> params, WeaUser user) {
        return getService().doAddMarkReservedList(params, user);
    }

    /**
     * Definitions flagged workflow-alone (1) take precedence; otherwise the form's definitions are
     * used. Returns true only when the first chosen definition has disableInput 1, and false when
     * none exists.
     */
    @Override
    public boolean getMarkDisInputByWorkflowId(long workflowId, WeaUser user) {
        List<MarkDefEntity> markDefEntityList = new ArrayList<>();
        List<MarkDefEntity> markDefByWorkflowIdAndAloneList = markDefDao.getMarkDefByWorkflowIdAndAlone(workflowId,1 , user.getTenantKey());
        if(markDefByWorkflowIdAndAloneList.size()>0){
            markDefEntityList = markDefByWorkflowIdAndAloneList;
        }else{
            // Long.parseLong throws NumberFormatException if the form id is not numeric.
            String formId = workflowSeqAloneUtils.getFormIdByWorkflowId(workflowId,user);
            markDefEntityList = markDefDao.getMarkDefByFormId(Long.parseLong(formId),user.getTenantKey());
        }
        if(markDefEntityList.size()>0){
            return markDefEntityList.get(0).getDisableInput()==1;
        }
        return  false;
    }

    /**
     * 根据对应的请求的id获取对应编号的类型
     * @param requestId
     * @param user
     */
    @Override
    public Integer getMarkTypeByRequestIdAndMarkDefId(long requestId, long markDefId,WeaUser user) {
        // Classifies the first record for the request and definition: 1 if issued by the system
        // (SYSTEM_MARK), -1 for any other source, 0 when no record exists.
        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(requestId,markDefId,user.getTenantKey());
        if (markRecordEntity != null) {
            if (MarkSourceTypeEnum.SYSTEM_MARK.getValue() == markRecordEntity.getWorkflowMarkType()) {
                return 1;
            } else {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public MarkRecordEntity getMarkRecordEntityByRequestIdAndMarkDefId(long requestId, long markDefId, WeaUser user) {
        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(requestId,markDefId,user.getTenantKey());

        return markRecordEntity;
    }

    /**
     * Only markDefId is passed on, so the DAO query is keyed by definition and tenant, not by
     * request.
     */
    @Override
    public List<Map<String, Object>> getMarkInfoByRequestIdAndMarkDefId(long markDefId, WeaUser user) {
        return markRecordDao.getMarkInfoByRequestIdAndMarkDefId(markDefId,user.getTenantKey());
    }

    /**
     * Same 1 / -1 / 0 classification as getMarkTypeByRequestIdAndMarkDefId, but over the request's
     * first record across all definitions.
     */
    @Deprecated
    @Override
    public Integer getMarkTypeByRequestid(long requestId, WeaUser user){
        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestId(requestId, user.getTenantKey());
        if (markRecordEntity != null) {
            if (MarkSourceTypeEnum.SYSTEM_MARK.getValue() == markRecordEntity.getWorkflowMarkType()) {
                return 1;
            } else {
                return -1;
            }
        }
        return 0;
    }


    /** 根据requestId修改编号记录的flag
     * @param requestId
     * @param requestFlowFlag
     * @param user
     * @return java.lang.Boolean
     */
    @Override
    public Boolean updateRequestFlowFlagByRequestId(long requestId, int requestFlowFlag, WeaUser user) {
        // Stamps the update with the server's local current time.
        return markRecordDao.updateRequestFlowFlagByRequestId2(requestId, requestFlowFlag, user.getTenantKey(), LocalDateTime.now());
    }

    /**
     * Both deleteRequestDealMark overloads delegate to the service; this one also passes the
     * byRequestIds rows.
     */
    @Override
    public Boolean deleteRequestDealMark(List<Long> requestIds, WeaUser user, List<DeleteRequestDealMarkDto> byRequestIds) {
        return getService().deleteRequestDealMark(requestIds, user, byRequestIds);
    }

    @Override
    public Boolean deleteRequestDealMark(List<Long> requestIds, WeaUser user) {
        return getService().deleteRequestDealMark(requestIds, user);
    }

    @Override
    public Boolean chooseMarkReserve(Map<String, Object> params, WeaUser user) {
        return getService().chooseMarkReserve(params, user);
    }

    /**
     * 重新生成编号
     * @param params:
     * @param user:
     * @return Map<String, String>
     */
    @Override
    public Map<String, String> regenerateMark(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext, WeaUser user) {

        return getService().regenerateMark(params, markFieldContextIdMap, requestContext, user);
    }

    /**
     * 变更编号
     * @param params
     * @param user
     * @return
     */
    @Override
    public Boolean changeMark(Map<String, Object> params, WeaUser user) {
        return getService().changeMark(params,user);
    }


    /**
     * Looks the service up by its implementation class on every call and casts it to
     * WfpMarkService; all delegating methods above go through here.
     */
    public WfpMarkService getService() {
        return (WfpMarkService) ServiceUtil.getService(WfpMarkServiceImpl.class);
    }


    /**
     * 兼容
     * @Deprecated
     * @param requestInfo
     * @param markFieldContextIdMap
     * @param requestContext
     * @return
     */
    @Deprecated
    public String gnerateMark(RequestRuntimeDataEntity requestInfo,
                              Map<String, WfFieldValueEntity> markFieldContextIdMap,
                              Map<String, String> requestContext) {
        // This three-argument form also forwards requestContext and carries no @Override, so it is
        // reached only through this class.
        return getService().generateMark(requestInfo, markFieldContextIdMap,requestContext);
    }
    /**
     * 兼容
     * @Deprecated
     * @param requestInfo
     * @param markFieldContextIdMap
     * @param requestContext
     * @return
     */
    @Deprecated
    public String replaceMark(RequestRuntimeDataEntity requestInfo,
                              Map<String, WfFieldValueEntity> markFieldContextIdMap,
                              Map<String, String> requestContext) {
        // Counterpart of the three-argument gnerateMark that asks the service to replace an
        // existing number with the same inputs.
        return getService().replaceMark(requestInfo, markFieldContextIdMap,requestContext);
    }
}
