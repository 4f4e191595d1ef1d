/*
 * Saves one numbering definition for a workflow, using a request parameter map and the current
 * user. execute reads the parameters into instance fields with defaults, then creates or updates
 * the workflow's mark set row. When form numbering is chosen it first checks the multi-number
 * definitions, and then it calls saveMarkSetAndDef, which reads those fields, so execute must run
 * first. saveMarkSetAndDef writes either a workflow-scoped or a form-scoped definition, may copy
 * fields between the two scopes, adds default fields when none exist, and passes params to the SDK
 * service. The caller gets the definition id as a string under "markDefId".
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.dao.MarkTriggerDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.MarkTriggerEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * A command whose parsed request values live in instance fields shared by execute, judgeParams and
 * saveMarkSetAndDef, so each instance serves one save. The public helpers see the field
 * initializers, not request values, unless execute has run first.
 */
public class DoSaveSingleMarkDefCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(DoSaveSingleMarkDefCmd.class);

    /**
     * Holds the caller's own map reference, so the "markDefId" that saveMarkSetAndDef puts into it
     * is visible to the caller.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * The initializers below are only fallbacks for direct helper calls; execute assigns every one
     * of these fields, sometimes with a different default (isUse becomes 0 when its key is absent,
     * not 1).
     */
    private Long workflowId = -1L;
    private Integer isUse = 1;
    private Integer workflowSeqalone = 1;
    private Integer contentChange = 0;
    private Integer isMultiMark = 0;
    private Integer disableInput = 1;
    private Integer reGenerate = 0;
    /**
     * The value -1 means no context id was supplied, so none is registered with the SDK and -1 is
     * stored on the definition.
     */
    private long contextId = -1L;
    private String triggerType;
    /**
     * Comma-joined trigger object ids; it stays "" when the trigger type has no browser list or
     * the list is null or empty.
     */
    private String triggerObjIds = "";

    @Autowired
    private MarkSetDao markSetDao;

    @Autowired
    private MarkDefDao markDefDao;


    @Autowired
    private MarkFieldDao markFieldDao;

    @Autowired
    private MarkTriggerDao markTriggerDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Null until execute fetches it from the factory, so saveMarkSetAndDef needs execute to have
     * run first.
     */
    private MarkSDKService markSdkService = null;

    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;

    /**
     * Filled with "markDefId" by saveMarkSetAndDef and returned as is by execute.
     */
    private Map<String, Object> resultMap = new HashMap<>();


    /**
     * Stores the parameter map and the user; all parsing is left to execute, and the DAOs and
     * helpers are injected separately.
     */
    public DoSaveSingleMarkDefCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Fetched on every execution, before any parameter is read, because both the mark set log
        // calls and saveMarkSetAndDef use it.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        //解析参数
        workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        // isUse, workflowSeqalone, contentChange and reGenerate must arrive as Integer objects,
        // while isMultiMark and disableInput must be numeric Strings. A wrong type throws
        // ClassCastException and a non-numeric string throws NumberFormatException, both before
        // anything is written.
        isUse = params.get("isUse") != null ? (Integer) params.get("isUse") : 0;
        workflowSeqalone = params.get("workflowSeqalone") != null ? (Integer) params.get("workflowSeqalone") : 1;
        contentChange = params.get("contentChange") != null ? (Integer) params.get("contentChange") : 0;
        isMultiMark = params.get("isMultiMark") != null ? Integer.parseInt((String) params.get("isMultiMark")) : 0;
        reGenerate = params.get("reGenerate") != null ? (Integer) params.get("reGenerate") : 0;
        // The value stays -1 when the key is absent, so no SDK context id is added later in the
        // workflow branch.
        contextId = params.get("markContextId") == null ? -1L : DataTransUtil.getLongValue((String) params.get("markContextId"));
        disableInput = params.get("disableInput") == null ? 1 : Integer.parseInt((String) params.get("disableInput"));
        // The trigger type is kept as a string and parsed with Integer.parseInt wherever it is
        // stored or compared, so a non-numeric value fails at the first save.
        triggerType = params.get("markTriggerType") == null ? "1" : (String) params.get("markTriggerType");
        List<String> triggerObjIdList = new ArrayList<>();
        // The trigger type chooses the browser list: LINK reads the path browser and SAVE_NODE
        // reads the node browser. Any other type leaves the empty list, so triggerObjIds stays "".
        if (triggerType.equals(String.valueOf(MarkTriggerType.LINK.getType()))) {
            triggerObjIdList = (List<String>) params.get("markTriggerTypePathBrowser");
        }
        if (triggerType.equals(String.valueOf(MarkTriggerType.SAVE_NODE.getType()))) {
            triggerObjIdList = (List<String>) params.get("markTriggerTypeNodeBrowser");
        }
        // Example: a list of "12" and "34" becomes "12,34". A null list, when the key is absent,
        // leaves the field unchanged.
        if (triggerObjIdList != null && triggerObjIdList.size() > 0) {
            triggerObjIds = triggerObjIdList.stream().collect(Collectors.joining(","));
        }
        //更新或新建编号设置
        MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId, user.getTenantKey());
        if (markSetEntity != null) {
            //是否多编号发生变化
            if (isMultiMark != markSetEntity.getIsMultimark()) {
                markSetDao.updateMultiMarkByWorkflowId(workflowId, isMultiMark, user.getTenantKey(), LocalDateTime.now());
                markSetDao.updateMultiMarkByWorkflowId(workflowId, isMultiMark, user.getTenantKey(), LocalDateTime.now());
                if (isMultiMark != markSetEntity.getIsMultimark() || 0 != markSetEntity.getIsMultimark()) {
                    // The log needs an untouched before-state, so the change goes on a BeanUtils
                    // copy whose only difference is the multi-number flag.
                    MarkSetEntity updatedMarkSetEntity = new MarkSetEntity();
                    BeanUtils.copyProperties(markSetEntity, updatedMarkSetEntity);
                    updatedMarkSetEntity.setIsMultimark(isMultiMark);
                    markSdkService.writeMarkSetLog(markSetEntity, updatedMarkSetEntity);
                }
            }
        } else {
            //标记设置不存在,那就新建
            MarkSetEntity newMarkSetEntity = new MarkSetEntity();
            newMarkSetEntity.setId(IdGenerator.generate());
            newMarkSetEntity.setWorkflowId(workflowId);
            newMarkSetEntity.setContentChange(0);
            newMarkSetEntity.setIsMultimark(isMultiMark);
            newMarkSetEntity.setTenantKey(user.getTenantKey());
            newMarkSetEntity.setCreator(user.getUserId());
            newMarkSetEntity.setUse(1);
            newMarkSetEntity.setCreateTime(LocalDateTime.now());
            newMarkSetEntity.setUpdateTime(LocalDateTime.now());
            markSetDao.addMarkSet(newMarkSetEntity);
            markSdkService.writeMarkSetLog(null, newMarkSetEntity);
        }

        // The check runs only for form numbering. It can throw ECException after the mark set has
        // already been written but before any definition is saved.
        if (workflowSeqalone == 0) {
            //使用表单编号时校验多编号设置
            judgeParams();
        }
        // Returns the map filled by saveMarkSetAndDef, which by then holds "markDefId".
        saveMarkSetAndDef();
        return resultMap;
    }

    /**
     * Any exception inside is logged and rethrown to the caller. Writes done before the failure
     * are not undone here.
     */
    public void saveMarkSetAndDef() {
        try {
            MarkDefEntity markDefEntity = null;
            Long markDefId = 0L;
            // Only the first workflow-scoped definition in this list is ever used.
            List<MarkDefEntity> workflowMarkDefEntityList = markDefDao.getMarkDefByWorkflowId(workflowId, user.getTenantKey());
            // When the SDK returns no form id, the form definition list stays empty and the form
            // branch has nothing to reuse.
            Long formId = markSdkService.getFirstMarkRelateId(workflowId, user);

            List<MarkDefEntity> formMarkDefEntityList = new ArrayList<>();
            if (formId != null) {
                formMarkDefEntityList = markDefDao.getMarkDefByFormId(formId, user.getTenantKey());
            }
            // This result plays two roles: it is the before-state in both update logs, and whether
            // it is null decides oldFlag for field copying.
            MarkDefEntity oldMarkDefEntity = workflowSeqAloneUtils.getMarkDefWorkflowAlone(workflowId, user);
            if (workflowSeqalone == 1) {
                //工作流单独编号, 取流程原有的编号定义(如果有)
                if (workflowMarkDefEntityList.size() > 0) {
                    markDefEntity = workflowMarkDefEntityList.get(0);
                }
                // The workflow branch stores the id that addMarkSdkContextId returns for the
                // request's context id, whereas the form branch stores the raw contextId.
                long fieldContextId = -1L;
                if (this.contextId != -1L) {
                    fieldContextId = markSdkService.addMarkSdkContextId(workflowId, String.valueOf(this.contextId), user);
                }
                if (markDefEntity != null) {
                    // An existing workflow definition is updated in place; it keeps its id and
                    // order and takes every other value from the request.
                    markDefId = markDefEntity.getId();
                    // 编号定义存在的情况下, 直接更新
                    markDefDao.updateMarkDefEntity(markDefEntity.getId(), workflowSeqalone, isUse, reGenerate, contentChange, fieldContextId,
                            disableInput, Integer.parseInt(triggerType), triggerObjIds, markDefEntity.getOrder(), 1, LocalDateTime.now(), user.getTenantKey());
                    //新建流水日志
                    if (isUse != markDefEntity.getUse() || workflowSeqalone != markDefEntity.getWorkflowSeqAlone() || reGenerate != markDefEntity.getRegenerate()
                            || Integer.parseInt(triggerType) != markDefEntity.getTriggerType().getType() || markDefEntity.getContextId() != fieldContextId
                            || disableInput != markDefEntity.getDisableInput() || contentChange != markDefEntity.getContentChange() ||
                            !triggerObjIds.equals(markDefEntity.getTriggerObjIds() == null ? "" : markDefEntity.getTriggerObjIds())) {
                        // This is reached only when at least one saved value differs from the
                        // loaded entity. The after-state is a copy of the pre-update entity with
                        // the request values laid over it.
                        MarkDefEntity updatedMarkDefEntity = new MarkDefEntity();
                        BeanUtils.copyProperties(markDefEntity, updatedMarkDefEntity);
                        updatedMarkDefEntity.setUse(isUse);
                        updatedMarkDefEntity.setContentChange(contentChange);
                        updatedMarkDefEntity.setRegenerate(reGenerate);
                        updatedMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
                        updatedMarkDefEntity.setContextId(fieldContextId);
                        updatedMarkDefEntity.setDisableInput(disableInput);
                        updatedMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
                        updatedMarkDefEntity.setTriggerObjIds(triggerObjIds);
                        updatedMarkDefEntity.setUpdateTime(LocalDateTime.now());
                        markSdkService.writeMarkDefLog(oldMarkDefEntity, updatedMarkDefEntity);
                    }
                } else {
                    // There is no workflow definition yet, so a new one is inserted with formId
                    // -1, start sequence 1 and mainCode 1. markDefEntity is null on this path, so
                    // its order is 0.
                    MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                    markDefId = IdGenerator.generate();
                    newMarkDefEntity.setId(markDefId);
                    newMarkDefEntity.setFormId(-1L);
                    newMarkDefEntity.setRegenerate(reGenerate);
                    newMarkDefEntity.setUse(isUse);
                    newMarkDefEntity.setContentChange(contentChange);
                    newMarkDefEntity.setWorkflowSeqAlone(isUse);
                    newMarkDefEntity.setDisableInput(disableInput);
                    newMarkDefEntity.setWorkflowId(workflowId);
                    newMarkDefEntity.setContextId(fieldContextId);
                    newMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
                    newMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
                    newMarkDefEntity.setTriggerObjIds(triggerObjIds);
                    newMarkDefEntity.setStartSequenceId(1L);
                    newMarkDefEntity.setCreator(user.getUserId());
                    newMarkDefEntity.setOrder(markDefEntity == null ? 0 : markDefEntity.getOrder());
                    newMarkDefEntity.setTenantKey(user.getTenantKey());
                    newMarkDefEntity.setMainCode(1);
                    newMarkDefEntity.setCreateTime(LocalDateTime.now());
                    newMarkDefEntity.setUpdateTime(LocalDateTime.now());
                    List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                    markDefEntityList.add(newMarkDefEntity);
                    markDefDao.addMarkDefList(markDefEntityList);
                    markSdkService.writeMarkDefLog(null, newMarkDefEntity);
                }
                //开关变化，字段复制
                Integer oldFlag = oldMarkDefEntity == null ? 0 : 1;
                // oldFlag is 1 only when a workflow-alone definition existed. Example:
                // workflowSeqalone 1 with none before gives 1 != 0, so the form's fields are
                // copied into this definition; with one before, 1 == 1 and the fields are kept.
                if (workflowSeqalone != oldFlag) {
                    // The field list is null when the form has no definition. The delete below
                    // still runs, and the default seeding at the end then fills the now-empty
                    // definition.
                    List<MarkFieldEntity> markFieldEntities = formMarkDefEntityList.isEmpty() ? null
                            : markFieldDao.getMarkFieldByMarkDefId(formMarkDefEntityList.get(0).getId(), user.getTenantKey());
                    //物理删除原有编号方案所有字段
                    markFieldDao.deletePhysicsMarkFieldByMarkDefId(markDefId, LocalDateTime.now(), user.getTenantKey());
                    // Each source field is moved to this definition's id before it is inserted.
                    if (!CollectionUtils.isEmpty(markFieldEntities)) {
                        for (MarkFieldEntity markFieldEntity : markFieldEntities) {
                            markFieldEntity.setMarkDefId(markDefId);
                            // Form fields, and day, month or year fields whose relateObjValue is
                            // not "-2", get that value registered as a context id for this
                            // workflow. Every other field keeps its value unchanged.
                            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue())) ||
                                    (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue())) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)
                                    && !"-2".equals(markFieldEntity.getRelateObjValue()))) {
                                long contextId = markSdkService.addMarkSdkContextId(workflowId, markFieldEntity.getRelateObjValue(), user);
                                markFieldEntity.setRelateObjValue(contextId + "");
                            }
                            // A fresh id keeps each copied row from reusing the id of the form
                            // field it came from.
                            markFieldEntity.setId(IdGenerator.generate());
                        }
                        markFieldDao.addMarkFieldList(markFieldEntities);
                    }
                }
                // The id is returned as a string; the same conversion is used for params below.
                resultMap.put("markDefId", markDefId + "");
            } else {
                // 非单编号,设置表单编号，取消工作流单编号
                markDefDao.updateWorkflowSeqAloneByWorkflowId(workflowId, 0, user.getTenantKey(), LocalDateTime.now());
                // After all of the workflow's definitions are set to 0 above, the first definition
                // of the form is reused when there is one.
                if (formMarkDefEntityList.size() > 0) {
                    markDefEntity = formMarkDefEntityList.get(0);
                }
                if (markDefEntity != null) {
                    // The form definition is updated with the raw contextId, without registering
                    // it with the SDK first.
                    markDefId = markDefEntity.getId();
                    markDefDao.updateMarkDefEntity(markDefId, workflowSeqalone, isUse, reGenerate, contentChange, this.contextId,
                            disableInput, Integer.parseInt(triggerType), triggerObjIds, markDefEntity.getOrder(), 1, LocalDateTime.now(), user.getTenantKey());
                    //新建流水日志
                    if (isUse != markDefEntity.getUse() || workflowSeqalone != markDefEntity.getWorkflowSeqAlone() || reGenerate != markDefEntity.getRegenerate()
                            || Integer.parseInt(triggerType) != markDefEntity.getTriggerType().getType() || markDefEntity.getContextId() != this.contextId
                            || disableInput != markDefEntity.getDisableInput() || contentChange != markDefEntity.getContentChange()
                            || !triggerObjIds.equals(markDefEntity.getTriggerObjIds() == null ? "" : markDefEntity.getTriggerObjIds())) {
                        // As in the workflow branch, a log entry is written only when a saved
                        // value changed, with oldMarkDefEntity as the before-state.
                        MarkDefEntity updatedMarkDefEntity = new MarkDefEntity();
                        BeanUtils.copyProperties(markDefEntity, updatedMarkDefEntity);
                        updatedMarkDefEntity.setUse(isUse);
                        updatedMarkDefEntity.setContentChange(contentChange);
                        updatedMarkDefEntity.setRegenerate(reGenerate);
                        updatedMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
                        updatedMarkDefEntity.setContextId(this.contextId);
                        updatedMarkDefEntity.setDisableInput(disableInput);
                        updatedMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
                        updatedMarkDefEntity.setTriggerObjIds(triggerObjIds);
                        updatedMarkDefEntity.setUpdateTime(LocalDateTime.now());
                        markSdkService.writeMarkDefLog(oldMarkDefEntity, updatedMarkDefEntity);
                    }
                } else {
                    // A new form-scoped definition gets workflowId -1 and the form id from the
                    // SDK. markDefEntity is null here, so its order is 0.
                    MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                    markDefId = IdGenerator.generate();
                    newMarkDefEntity.setId(markDefId);
                    newMarkDefEntity.setWorkflowId(-1L);
                    newMarkDefEntity.setFormId(formId);
                    newMarkDefEntity.setRegenerate(reGenerate);
                    newMarkDefEntity.setUse(isUse);
                    newMarkDefEntity.setWorkflowSeqAlone(0);
                    newMarkDefEntity.setContentChange(contentChange);
                    newMarkDefEntity.setDisableInput(disableInput);
                    newMarkDefEntity.setContextId(this.contextId);
                    newMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
                    newMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
                    newMarkDefEntity.setTriggerObjIds(triggerObjIds);
                    newMarkDefEntity.setStartSequenceId(1L);
                    newMarkDefEntity.setUpdateTime(LocalDateTime.now());
                    newMarkDefEntity.setCreateTime(LocalDateTime.now());
                    newMarkDefEntity.setOrder(markDefEntity == null ? 0 : markDefEntity.getOrder());
                    newMarkDefEntity.setCreator(user.getUserId());
                    newMarkDefEntity.setTenantKey(user.getTenantKey());
                    newMarkDefEntity.setMainCode(1);
                    List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                    markDefEntityList.add(newMarkDefEntity);
                    markDefDao.addMarkDefList(markDefEntityList);
                    markSdkService.writeMarkDefLog(null, newMarkDefEntity);
                }
                // Only the form branch keeps a separate trigger row per workflow and form. It is
                // inserted when missing, and otherwise only its type and object ids are updated.
                MarkTriggerEntity markTriggerEntity = markTriggerDao.getMarkTriggerByWorkflowId(workflowId, formId, user.getTenantKey());
                if (markTriggerEntity == null) {
                    List<MarkTriggerEntity> markTriggerEntityList = new ArrayList<>();
                    markTriggerEntity = new MarkTriggerEntity();
                    markTriggerEntity.setId(IdGenerator.generate());
                    markTriggerEntity.setWorkflowId(workflowId);
                    markTriggerEntity.setFormId(formId);
                    markTriggerEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
                    markTriggerEntity.setTriggerObjIds(triggerObjIds);
                    markTriggerEntity.setCreator(user.getUserId());
                    markTriggerEntity.setTenantKey(user.getTenantKey());
                    markTriggerEntity.setCreateTime(LocalDateTime.now());
                    markTriggerEntityList.add(markTriggerEntity);
                    markTriggerDao.addMarkTriggerEntityList(markTriggerEntityList);
                } else {
                    markTriggerDao.updateMarkTriggerEntity(workflowId, formId, Integer.parseInt(triggerType), triggerObjIds, user.getTenantKey(), LocalDateTime.now());
                }
                //单独编号变化字段全复制
                Integer oldFlag = oldMarkDefEntity == null ? 0 : 1;
                // Copying runs when form numbering is chosen and a workflow-alone definition
                // existed, the reverse of the other branch. get(0) expects
                // workflowMarkDefEntityList to be non-empty, since an empty list throws
                // IndexOutOfBoundsException, which the catch wraps.
                if (workflowSeqalone != oldFlag) {
                    List<MarkFieldEntity> markFieldEntities = markFieldDao.getMarkFieldByMarkDefId(workflowMarkDefEntityList.get(0).getId(), user.getTenantKey());
                    //物理删除原有编号方案所有字段
                    markFieldDao.deletePhysicsMarkFieldByMarkDefId(markDefId, LocalDateTime.now(), user.getTenantKey());
                    if (!CollectionUtils.isEmpty(markFieldEntities)) {
                        for (MarkFieldEntity markFieldEntity : markFieldEntities) {
                            markFieldEntity.setMarkDefId(markDefId);
                            // Here the new id is set before the value is translated; the
                            // translation does not read the id, so the order makes no difference.
                            markFieldEntity.setId(IdGenerator.generate());
                            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue())) ||
                                    (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue())) ||
                                    (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(markFieldEntity.getRelateObjValue()))) {
                                // This is the reverse of the workflow branch: relateObjValue is
                                // parsed as a long, so a non-numeric value throws
                                // NumberFormatException.
                                long markSDKFieldId = markSdkService.getMarkSdkFieldId(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                                //sdk中field的id加载到了relateObjValue字段中,直接拿fieldId就行了
                                markFieldEntity.setRelateObjValue(markSDKFieldId + "");
                            }
                        }
                        markFieldDao.addMarkFieldList(markFieldEntities);
                    }
                }
                resultMap.put("markDefId", markDefId + "");
            }
            // The fields are reloaded from storage for whichever definition was chosen, so those
            // inserted by either copy count.
            List<MarkFieldEntity> markFieldEntities = markFieldDao.getMarkFieldByMarkDefId(markDefId, user.getTenantKey());
            //处理默认值，流水号和年字段
            if (CollectionUtils.isEmpty(markFieldEntities)) {
                // With no fields, two defaults are added: a serial number at position 1 with
                // relateObjValue 3, and a year at position 0 with relateObjValue "-2".
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("id", IdGenerator.generate() + "");
                data.put("markDefId", markDefId + "");
                data.put("markFieldType", MarkFieldTypeEnum.SERIAL_NUMBER);
                data.put("markFieldTypeName", MarkFieldTypeEnum.SERIAL_NUMBER.getShowName()); //流水号
                data.put("relateObjValue", 3);
                // seqAlone 0 on the serial field and 1 on the year field, and markExtend 0 on
                // both; the year field gets markExtend through its setter below, not through the
                // map.
                data.put("seqAlone", 0);
                data.put("markExtend", 0);
                data.put("position", 1);

                //默认年编号
                HashMap<String, Object> yearFieldData = new HashMap<>();
                yearFieldData.put("id", IdGenerator.generate() + "");
                data.put("markDefId", markDefId + "");
                yearFieldData.put("markFieldType", MarkFieldTypeEnum.DATE_YEAR);
                yearFieldData.put("markFieldTypeName", MarkFieldTypeEnum.DATE_YEAR.getShowName());  //年
                yearFieldData.put("relateObjValue", "-2");
                yearFieldData.put("seqAlone", 1);
                yearFieldData.put("position", 0);

                // The maps go through a fastjson round trip into entities, and then tenant,
                // definition id, workflow id and timestamps are set directly.
                MarkFieldEntity markFieldEntity = JSON.parseObject(JSON.toJSONString(data), MarkFieldEntity.class);
                markFieldEntity.setTenantKey(user.getTenantKey());
                markFieldEntity.setMarkDefId(markDefId);
                markFieldEntity.setWorkflowId(workflowId);
                markFieldEntity.setCreateTime(LocalDateTime.now());
                markFieldEntity.setUpdateTime(LocalDateTime.now());

                MarkFieldEntity yearMarkFieldEntity = JSON.parseObject(JSON.toJSONString(yearFieldData), MarkFieldEntity.class);
                yearMarkFieldEntity.setTenantKey(user.getTenantKey());
                yearMarkFieldEntity.setMarkDefId(markDefId);
                yearMarkFieldEntity.setMarkExtend(0);
                yearMarkFieldEntity.setWorkflowId(workflowId);
                yearMarkFieldEntity.setCreateTime(LocalDateTime.now());
                yearMarkFieldEntity.setUpdateTime(LocalDateTime.now());
                // Both defaults are added to the list the DAO returned, so that list must be a
                // mutable, non-null list for the adds to succeed.
                markFieldEntities.add(markFieldEntity);
                markFieldEntities.add(yearMarkFieldEntity);
                markFieldDao.addMarkFieldList(markFieldEntities);
            }
            // The chosen id is written back into params so the SDK save receives it, and the
            // caller sees it too through the shared map.
            if (markDefId != -1L) {
                params.put("markDefId", markDefId + "");
            }
            //将编号设置存入sdk中
            markSdkService.saveMarkSetAndDef(params);
        } catch (Exception e) {
            // Every failure, ECException included, is logged and then wrapped in a
            // RuntimeException. Rows written before the failure are not rolled back here.
            logger.error("编号设置保存异常", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 判断工作流单编号和多编号的关闭逻辑
     */
    public void judgeParams() {

        // With the default workflowId of -1 no check runs.
        if (workflowId != -1L) {
            List<MarkDefEntity> allMultiMarkDefList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
            if (allMultiMarkDefList.size() > 0) {
                // Rejects only multi-number definitions that are not the main code (mainCode 0)
                // and are form-scoped (workflowId -1). If any match, form numbering is refused.
                List<MarkDefEntity> collect = allMultiMarkDefList.stream().filter(item -> item.getMainCode() == 0 && item.getWorkflowId() == -1L).collect(Collectors.toList());
                if (collect.size() > 0) {
                    // The message is the localized label for this id, with the given text as
                    // fallback. Since it is thrown from execute before saveMarkSetAndDef, it is
                    // not wrapped.
                    throw new ECException(SystemEnv.getHtmlLabelName(179700L, "多编号模式存在非主编号设置了表单单独流水，请先关闭才可以设置!"));
                }
            }
        }
    }

    /**
     * The command supplies no business log context; changes are logged through the SDK log calls
     * instead.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
