/*
 * Saves the multi-number setup of one workflow from a request map. The workflow's mark set row is
 * created or updated, definitions listed for deletion are logged and removed, and each submitted
 * definition is then written while a distributed lock keyed on the workflow id is held. execute
 * parses the request and fills shared state: workflowId, formId, the form's existing definitions,
 * and the submitted plus deleted ids. Only after that does it call saveSingleMarkSetAndDef for
 * each definition, and that method relies on this state. Depending on workflowSeqAlone, a
 * definition is kept as a workflow-scoped row (formId -1) or a form-scoped row (workflowId -1);
 * switching scope clones its fields onto the other row through the two dealWithMarkField methods.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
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

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 *  编号保存的编号维护及触发器维护
 */
public class DoUpdateMarkDefCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(DoUpdateMarkDefCmd.class);


    /**
     * Request data. It stays an empty map when the no-argument constructor is used, and then
     * execute returns true without doing anything.
     */
    private Map<String, Object> params=new HashMap<>();
    /**
     * Read from params in execute and also used to build the lock key "szh" + workflowId. It holds
     * -1 only until then.
     */
    private Long workflowId=-1l;
    private Integer markSetUse=0;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private  MarkFieldDao markFieldDao;

    private WeaUser user;

    @Autowired
    private MarkSetDao markSetDao;

    @Autowired
    private MarkTriggerDao markTriggerDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Obtained from the factory at the start of execute. saveSingleMarkSetAndDef and the
     * field-copy methods call it, so they must not run before execute.
     */
    private MarkSDKService markSdkService=null;

    /**
     * Holds -1 when getFirstMarkRelateId reports no related form. Even then, that -1 is written
     * into new form-scoped rows and used in the trigger lookup as it is.
     */
    private long formId=-1;

    /**
     * Form-scoped definitions of formId, loaded once in execute and not refreshed during the save
     * loop. Rows inserted while the loop runs are therefore not in it.
     */
    private List<MarkDefEntity> formMarkDefEntityList=new ArrayList<>();
    /**
     * Ids of the submitted definitions, plus the ids marked for deletion when there are any. They
     * are used to skip those rows when picking a workflow-scoped row to reuse.
     */
    private List<Long> markDefIdList=new ArrayList<>();

    /**
     * Provides the per-workflow lock that execute holds while the definitions are saved.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;

    public DoUpdateMarkDefCmd() {
    }

    /**
     * Only this constructor sets user. Every later step reads the tenant key and the user id from
     * it.
     */
    public DoUpdateMarkDefCmd(Map<String, Object> params, WeaUser user) {
        this.params=params;
        this.user = user;
    }

    /**
     * Returns true on every path that completes. Failures while saving a single definition are
     * logged inside saveSingleMarkSetAndDef, so only errors from parsing, judgeParams, the
     * mark-set and delete steps, or taking the lock reach the caller.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        if(params.isEmpty()){
            return true;
        }
        markSdkService= markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // The request value is turned back into JSON and parsed, so that whatever list structure
        // the caller sent becomes typed MarkDefEntity objects. delMarkDefIds goes through the same
        // round trip.
        String multiMarkDefList=JSON.toJSONString(params.get("multiMarkDefList"));

        List<MarkDefEntity> markDefEntityList=JSONArray.parseArray(multiMarkDefList,MarkDefEntity.class);
        // Validation runs before the first write. A definition with contextId 0 therefore aborts
        // the whole save with nothing changed.
        judgeParams(markDefEntityList);
        workflowId=DataTransUtil.getLongValue(params.get("workflowId"));
        List<Long> delMarkDefIds=JSONArray.parseArray(JSON.toJSONString(params.get("delMarkDefIds")),Long.class);
        //isMulti=1
        markSetDao.updateMultiMarkByWorkflowId(workflowId,1,user.getTenantKey(), LocalDateTime.now());

        // Finds the form tied to the workflow. The form's existing definitions are loaded only
        // when one is found.
        formId=markSdkService.getFirstMarkRelateId(workflowId,user);
        if(formId!=-1){
            formMarkDefEntityList=markDefDao.getMarkDefByFormId(formId,user.getTenantKey());
        }

        markSetUse=DataTransUtil.getIntValue(params.get("markSetUse"));

        // Looked up after the multi-mark update above. The branch below decides between updating
        // the set and inserting a new one for this workflow.
        MarkSetEntity markSetEntity=markSetDao.getMarkSetByWorkflowId(workflowId,user.getTenantKey());
        MarkSetEntity markSetEntity1;
        if(markSetEntity!=null){
            //isMulti=1
            markSetDao.updateMultiMarkByWorkflowId(workflowId,1,user.getTenantKey(), LocalDateTime.now());
            markSetDao.updateUseByWorkflowId(workflowId,markSetUse,user.getTenantKey(), LocalDateTime.now());


            // A set log entry is written only when the stored row was not yet multi-mark or its
            // use value changes. Example: stored isMultimark 1 and use 0 with request markSetUse 1
            // logs the old row against a copy with use 1.
            if(markSetEntity.getIsMultimark() != 1 || markSetUse.intValue() != markSetEntity.getUse()){
                 markSetEntity1=new MarkSetEntity();
                // The copy keeps the old row's other properties, so the log differs from the old
                // row only in the two values set next.
                BeanUtils.copyProperties(markSetEntity,markSetEntity1);
                markSetEntity1.setIsMultimark(1);
                markSetEntity1.setUse(markSetUse);
                markSdkService.writeMarkSetLog(markSetEntity,markSetEntity1);
            }


        }else{
             // No set exists yet. A new one is inserted with contentChange 0 and logged with no
             // old row.
             markSetEntity1=new MarkSetEntity();
            markSetEntity1.setId(IdGenerator.generate());
            markSetEntity1.setWorkflowId(workflowId);
            markSetEntity1.setContentChange(0);
            markSetEntity1.setIsMultimark(1);
            markSetEntity1.setUse(markSetUse);
            markSetEntity1.setTenantKey(TenantUtil.getCurrentTenantKey());
            markSetEntity1.setCreator(user.getUserId());
            markSetEntity1.setCreateTime(LocalDateTime.now());
            markSetEntity1.setUpdateTime(LocalDateTime.now());
            markSetDao.addMarkSet(markSetEntity1);
            markSdkService.writeMarkSetLog(null,markSetEntity1);
        }
        // Collects the submitted ids first. Deleted ids are appended only when the request lists
        // some.
        markDefIdList=markDefEntityList.stream().map(MarkDefEntity::getId).collect(Collectors.toList());
        // Deletions run before the empty check below, so a request that only removes definitions
        // still takes effect.
        if(delMarkDefIds.size()>0) {
            markDefIdList.addAll(delMarkDefIds);
            if(markDefIdList.size() > 0){
                MarkDefEntity deleteMarkDefEntity;
                for(Long markDefId : delMarkDefIds){
                    // Each stored row is logged as removed before the batch delete. Ids with no
                    // stored row get no log entry but are still passed to the delete.
                    deleteMarkDefEntity=markDefDao.getMarkDefById(markDefId,user.getTenantKey());
                    if(deleteMarkDefEntity!=null){
                        markSdkService.writeMarkDefLog(deleteMarkDefEntity,null);
                    }
                }
                markDefDao.deleteMarkDefByIdList(delMarkDefIds,user.getTenantKey(),LocalDateTime.now());
            }
        }
        // With nothing to save, the method returns before the lock is taken.
        if(markDefEntityList.size() <= 0){
            return true;
        }
        try {
            //上锁操作
            boolean lockFlag = distributionLockInterface.isSuccessTryLock("szh" + workflowId);
            // Retries the lock and then sleeps 100 ms on each round. The loop has no timeout, so
            // it keeps waiting as long as another holder keeps the lock.
            while (!lockFlag) {
                lockFlag = distributionLockInterface.isSuccessTryLock("szh" + workflowId);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    logger.error("重新加锁睡眠等待异常", e);
                }
            }
            // Definitions are saved in request order. Each one reads the shared state loaded
            // above, and the trigger row ends up with the values of the last form-scoped
            // definition saved.
            for (MarkDefEntity markDefEntity : markDefEntityList) {
                saveSingleMarkSetAndDef(markDefEntity);
            }
        }finally {
            // Unlock errors are logged and not rethrown, so a failed unlock does not change the
            // result.
            try {
                distributionLockInterface.unLock("szh" + workflowId);
            } catch (Exception e) {
                logger.error("分布式锁解锁异常", e);
            }
        }

        return true;
    }

    /**
     * Writes one submitted definition. Any exception is logged and swallowed, so one failing
     * definition does not stop the others and execute still returns true. synchronized only orders
     * calls on this command instance; ordering across instances comes from the distributed lock
     * taken in execute.
     */
    public synchronized void saveSingleMarkSetAndDef(MarkDefEntity markDefEntity){
        try {
            // Stays 0 unless a row is updated or inserted below. It names the row that later
            // receives the default fields.
            long defaultMarkDefId = 0L;
            // For LEAVE_NODE, the trigger object ids are cleared before being copied anywhere.
            // Rows and triggers saved with that type therefore hold an empty string.
            if(markDefEntity.getTriggerType() == MarkTriggerType.LEAVE_NODE){
                markDefEntity.setTriggerObjIds("");
            }
            // Looked up by the submitted id. null means the request describes a definition that is
            // not stored yet.
            MarkDefEntity oldMarkDefEntity = markDefDao.getMarkDefById(markDefEntity.getId(), user.getTenantKey());
            Integer workflowSeqalone = markDefEntity.getWorkflowSeqAlone();
            // A workflowSeqAlone of 1 keeps the definition in a workflow-scoped row (formId -1).
            // Other values go to the form-scoped handling below.
            if (workflowSeqalone == 1) {
                Long fieldContextId = markDefEntity.getContextId();
                // -1 passes through unchanged. Any other context id is replaced by the id that
                // addMarkSdkContextId returns for this workflow.
                if (fieldContextId != -1) {
                    fieldContextId = markSdkService.addMarkSdkContextId(workflowId, String.valueOf(fieldContextId), user);
                }
                // Stays -1 when the existing workflow row is updated in place. That is how the
                // field copy at the end of this branch is skipped.
                Long workflowMarkDefId = -1l;
                Long oldMarkDefId = markDefEntity.getId();
                if (oldMarkDefEntity != null) {
                    // A stored row with workflowId set and formId -1 is already workflow-scoped.
                    // It is updated in place and keeps its own fields.
                    if (oldMarkDefEntity.getWorkflowId() != -1 && oldMarkDefEntity.getFormId() == -1) {
                        defaultMarkDefId = oldMarkDefEntity.getId();
                        markDefDao.updateMarkDefEntity(oldMarkDefId, markDefEntity.getWorkflowSeqAlone(), markDefEntity.getUse(),
                                markDefEntity.getRegenerate(), markDefEntity.getContentChange(), fieldContextId, markDefEntity.getDisableInput(),
                                markDefEntity.getTriggerType().getType(), markDefEntity.getTriggerObjIds(), markDefEntity.getOrder(),markDefEntity.getMainCode(), LocalDateTime.now(), user.getTenantKey());
                        writeMarkDefOperate(oldMarkDefEntity, markDefEntity);

                    } else {
                        // The stored row is not workflow-scoped, so a row returned for this
                        // workflow and form is reused: the first one whose id is neither submitted
                        // nor being deleted. Example: rows 700 and 800 with 800 in the request
                        // pick 700. If none qualifies, nothing is written and defaultMarkDefId
                        // stays 0.
                        List<MarkDefEntity> allmarkDefList = markDefDao.getMarkDefByWorkflowIdAndFomId(workflowId, formId, user.getTenantKey());
                        if (allmarkDefList.size() > 0) {
                            Optional<MarkDefEntity> first = allmarkDefList.stream().filter(item -> !markDefIdList.contains(item.getId())).findFirst();
                            if (first.isPresent()) {
                                MarkDefEntity workflowMarkDefEntity = first.get();
                                workflowMarkDefId = workflowMarkDefEntity.getId();
                                defaultMarkDefId = workflowMarkDefId;
                                markDefDao.updateMarkDefEntity(workflowMarkDefId, markDefEntity.getWorkflowSeqAlone(), markDefEntity.getUse(),
                                        markDefEntity.getRegenerate(), markDefEntity.getContentChange(), fieldContextId, markDefEntity.getDisableInput(),
                                        markDefEntity.getTriggerType().getType(), markDefEntity.getTriggerObjIds(),
                                        markDefEntity.getOrder(), markDefEntity.getMainCode(), LocalDateTime.now(), user.getTenantKey());
                                // The change log compares the submitted values with the row looked
                                // up by the submitted id, not with the reused row.
                                writeMarkDefOperate(oldMarkDefEntity, markDefEntity);

                            }
                        }

                    }
                } else {
                    // With no stored row, a new workflow-scoped row is inserted, with formId -1
                    // and its sequence starting at 1.
                    MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                    workflowMarkDefId = IdGenerator.generate();
                    defaultMarkDefId = workflowMarkDefId;
                    newMarkDefEntity.setId(workflowMarkDefId);
                    newMarkDefEntity.setFormId(-1l);
                    newMarkDefEntity.setRegenerate(markDefEntity.getRegenerate());
                    newMarkDefEntity.setUse(markDefEntity.getUse());
                    newMarkDefEntity.setContentChange(markDefEntity.getContentChange());
                    newMarkDefEntity.setWorkflowSeqAlone(markDefEntity.getUse());
                    newMarkDefEntity.setDisableInput(markDefEntity.getDisableInput());
                    newMarkDefEntity.setWorkflowId(workflowId);
                    newMarkDefEntity.setContextId(fieldContextId);
                    newMarkDefEntity.setMainCode(markDefEntity.getMainCode());
                    newMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
                    newMarkDefEntity.setTriggerType(markDefEntity.getTriggerType());
                    newMarkDefEntity.setTriggerObjIds(markDefEntity.getTriggerObjIds());
                    newMarkDefEntity.setStartSequenceId(1l);
                    newMarkDefEntity.setOrder(markDefEntity.getOrder());
                    newMarkDefEntity.setCreator(user.getUserId());
                    newMarkDefEntity.setTenantKey(user.getTenantKey());
                    newMarkDefEntity.setCreateTime(LocalDateTime.now());
                    newMarkDefEntity.setUpdateTime(LocalDateTime.now());
                    List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                    markDefEntityList.add(newMarkDefEntity);
                    markDefDao.addMarkDefList(markDefEntityList);
                    markSdkService.writeMarkDefLog(null, newMarkDefEntity);
                    logger.info("===insert=333333="+workflowMarkDefId+"===="+LocalDateTime.now());
                }

                // Fields are cloned only when a workflow row was reused or created. Example:
                // submitted id 500 stored as a form row, with row 700 reused, copies the fields of
                // 500 onto 700.
                if (oldMarkDefId != -1 && workflowMarkDefId != -1) {
                    dealWithMarkFieldToWorkFlow(oldMarkDefId, workflowMarkDefId);
                }
            } else {
                // Form-scoped branch. formMarkDefId stays -1 unless a form row is chosen or
                // created.
                Long formMarkDefId = -1l;
                if (oldMarkDefEntity != null) {
                    Long markDefId = markDefEntity.getId();
                    // The stored row is workflow-scoped but the request asks for form scope. Its
                    // workflowSeqAlone is set to 0 and the settings move to a form row.
                    if (oldMarkDefEntity.getWorkflowId() != -1 && oldMarkDefEntity.getFormId() == -1) {
                        markDefDao.updateWorkflowSeqAloneById(markDefId, 0, user.getTenantKey(), LocalDateTime.now());
                        // Only the first of the form rows loaded in execute is reused. When the
                        // form has none, a new row with this formId and workflowId -1 is inserted.
                        if (formMarkDefEntityList.size() > 0) {
                            //编号列表 可能改变，所以更新第一个
                            formMarkDefId = formMarkDefEntityList.get(0).getId();
                            defaultMarkDefId = formMarkDefId;
                            markDefDao.updateMarkDefEntity(formMarkDefId, workflowSeqalone, markDefEntity.getUse(),
                                    markDefEntity.getRegenerate(), markDefEntity.getContentChange(), markDefEntity.getContextId(), markDefEntity.getDisableInput(),
                                    markDefEntity.getTriggerType().getType(), markDefEntity.getTriggerObjIds(), markDefEntity.getOrder(),markDefEntity.getMainCode(), LocalDateTime.now(), user.getTenantKey());
                            writeMarkDefOperate(oldMarkDefEntity, markDefEntity);
                        } else {
                            MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                            formMarkDefId = IdGenerator.generate();
                            defaultMarkDefId = formMarkDefId;
                            newMarkDefEntity.setId(formMarkDefId);
                            newMarkDefEntity.setWorkflowId(-1l);
                            newMarkDefEntity.setFormId(formId);
                            newMarkDefEntity.setRegenerate(markDefEntity.getRegenerate());
                            newMarkDefEntity.setUse(markDefEntity.getUse());
                            newMarkDefEntity.setWorkflowSeqAlone(0);
                            newMarkDefEntity.setContentChange(markDefEntity.getContentChange());
                            newMarkDefEntity.setDisableInput(markDefEntity.getDisableInput());
                            newMarkDefEntity.setContextId(markDefEntity.getContextId());
                            newMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
                            newMarkDefEntity.setMainCode(markDefEntity.getMainCode());
                            newMarkDefEntity.setTriggerType(markDefEntity.getTriggerType());
                            newMarkDefEntity.setTriggerObjIds(markDefEntity.getTriggerObjIds());
                            newMarkDefEntity.setStartSequenceId(1l);
                            newMarkDefEntity.setOrder(markDefEntity.getOrder());
                            newMarkDefEntity.setUpdateTime(LocalDateTime.now());
                            newMarkDefEntity.setCreateTime(LocalDateTime.now());
                            newMarkDefEntity.setCreator(user.getUserId());
                            newMarkDefEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
                            List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                            markDefEntityList.add(newMarkDefEntity);
                            markDefDao.addMarkDefList(markDefEntityList);
                            markSdkService.writeMarkDefLog(null, newMarkDefEntity);
                            logger.info("===insert=22222="+formMarkDefId+"===="+LocalDateTime.now());
                        }

                        // The workflow row's fields are then copied onto the chosen form row. The
                        // form row's own fields are replaced only when the workflow row has any.
                        if (markDefId != -1 && formMarkDefId != -1) {
                            dealWithMarkFieldToForm(markDefId, formMarkDefId);

                        }
                    } else {
                        // A stored row that is not workflow-only is updated in place. The
                        // submitted context id is used as given, without the translation applied
                        // in the workflow branch.
                        defaultMarkDefId = markDefId;
                        markDefDao.updateMarkDefEntity(markDefId, workflowSeqalone, markDefEntity.getUse(),
                                markDefEntity.getRegenerate(), markDefEntity.getContentChange(), markDefEntity.getContextId(), markDefEntity.getDisableInput(),
                                markDefEntity.getTriggerType().getType(), markDefEntity.getTriggerObjIds(), markDefEntity.getOrder(),markDefEntity.getMainCode(), LocalDateTime.now(), user.getTenantKey());
                        writeMarkDefOperate(oldMarkDefEntity, markDefEntity);
                    }
                } else {
                    // With no stored row, a new form row for formId is inserted with its sequence
                    // starting at 1. Its tenant key comes from TenantUtil rather than from user.
                    MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                    formMarkDefId = IdGenerator.generate();
                    defaultMarkDefId = formMarkDefId;
                    newMarkDefEntity.setId(formMarkDefId);
                    newMarkDefEntity.setWorkflowId(-1l);
                    newMarkDefEntity.setFormId(formId);
                    newMarkDefEntity.setRegenerate(markDefEntity.getRegenerate());
                    newMarkDefEntity.setUse(markDefEntity.getUse());
                    newMarkDefEntity.setWorkflowSeqAlone(0);
                    newMarkDefEntity.setContentChange(markDefEntity.getContentChange());
                    newMarkDefEntity.setDisableInput(markDefEntity.getDisableInput());
                    newMarkDefEntity.setContextId(markDefEntity.getContextId());
                    newMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
                    newMarkDefEntity.setMainCode(markDefEntity.getMainCode());
                    newMarkDefEntity.setTriggerType(markDefEntity.getTriggerType());
                    newMarkDefEntity.setTriggerObjIds(markDefEntity.getTriggerObjIds());
                    newMarkDefEntity.setStartSequenceId(1l);
                    newMarkDefEntity.setOrder(markDefEntity.getOrder());
                    newMarkDefEntity.setUpdateTime(LocalDateTime.now());
                    newMarkDefEntity.setCreateTime(LocalDateTime.now());
                    newMarkDefEntity.setCreator(user.getUserId());
                    newMarkDefEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
                    List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                    markDefEntityList.add(newMarkDefEntity);
                    markDefDao.addMarkDefList(markDefEntityList);
                    markSdkService.writeMarkDefLog(null, newMarkDefEntity);
                    logger.info("===insert=1111="+formMarkDefId+"===="+LocalDateTime.now());
                }
                // Only form-scoped saves touch the trigger for this workflow and form. It is
                // created on the first save and otherwise overwritten with this definition's
                // trigger type and object ids.
                MarkTriggerEntity markTriggerEntity = markTriggerDao.getMarkTriggerByWorkflowId(workflowId, formId, user.getTenantKey());
                if (markTriggerEntity == null) {
                    List<MarkTriggerEntity> markTriggerEntityList = new ArrayList<>();
                    markTriggerEntity = new MarkTriggerEntity();
                    markTriggerEntity.setId(IdGenerator.generate());
                    markTriggerEntity.setWorkflowId(workflowId);
                    markTriggerEntity.setFormId(formId);
                    markTriggerEntity.setTriggerType(markDefEntity.getTriggerType());
                    markTriggerEntity.setTriggerObjIds(markDefEntity.getTriggerObjIds());
                    markTriggerEntity.setCreator(user.getUserId());
                    markTriggerEntity.setTenantKey(user.getTenantKey());
                    markTriggerEntity.setUpdateTime(LocalDateTime.now());
                    markTriggerEntity.setCreateTime(LocalDateTime.now());

                    markTriggerEntityList.add(markTriggerEntity);
                    markTriggerDao.addMarkTriggerEntityList(markTriggerEntityList);
                } else {
                    markTriggerDao.updateMarkTriggerEntity(workflowId, formId, markDefEntity.getTriggerType().getType(),
                            markDefEntity.getTriggerObjIds(), user.getTenantKey(), LocalDateTime.now());
                }
            }
            // Runs on whichever row ended up holding the settings, and adds default fields only if
            // that row has none. When no row was chosen, defaultMarkDefId is still 0 and nothing is added.
            if (defaultMarkDefId != 0L) {
                insertDefaultMarkField(defaultMarkDefId , user);
            }
        }catch (Exception e){
            logger.error("多编号设置页面保存异常",e);
        }
    }

    /**
     * Throws ECException on the first definition whose contextId is 0. The message comes from
     * SystemEnv.getHtmlLabelName with the given fallback text. An empty list passes.
     */
    public void judgeParams(List<MarkDefEntity> markDefEntityList){
        if(markDefEntityList.size()>0){
            for(MarkDefEntity markDefEntity:markDefEntityList){
                if(markDefEntity.getContextId()==0){
                    throw  new ECException(SystemEnv.getHtmlLabelName(177515,"编号字段不可以为空!"));
                }
            }
        }
    }



    /**
     * Clones the field rows of one definition onto a form-scoped definition. The source rows are
     * read, the target's rows are removed, and the loaded entities are re-keyed and inserted in
     * one batch under the target.
     */
    public void dealWithMarkFieldToForm(Long oldMarkDefId,Long formMarkDefId){
        logger.info("===DoUpdateMarkDefCmd=1111="+oldMarkDefId+"===="+formMarkDefId+"===="+LocalDateTime.now());
        List<MarkFieldEntity> markFieldEntities=  markFieldDao.getMarkFieldByMarkDefId(oldMarkDefId,user.getTenantKey());
        if(!CollectionUtils.isEmpty(markFieldEntities)){
            // The target's fields are physically deleted only when the source has fields. An empty
            // source leaves the target untouched.
            markFieldDao.deletePhysicsMarkFieldByMarkDefId(formMarkDefId,LocalDateTime.now(),user.getTenantKey());
            for(MarkFieldEntity markFieldEntity:markFieldEntities){
                markFieldEntity.setMarkDefId(formMarkDefId);
                // The loaded entities are reused as the new rows with fresh ids. The source
                // definition's own rows are not deleted here.
                markFieldEntity.setId(IdGenerator.generate());
                // This covers form fields, plus day, month and year fields whose value is not
                // "-2", the value the default year field is given. For them, relateObjValue is
                // parsed as a long and replaced by getMarkSdkFieldId's result. A non-numeric value
                // throws NumberFormatException, which the caller's catch logs.
                if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                        || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                        || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(markFieldEntity.getRelateObjValue()))){
                    long markSdkFieldId= markSdkService.getMarkSdkFieldId(Long.parseLong(markFieldEntity.getRelateObjValue()),user);
                    markFieldEntity.setRelateObjValue(markSdkFieldId+"");
                }
                markFieldEntity.setCreateTime(LocalDateTime.now());
                markFieldEntity.setUpdateTime(LocalDateTime.now());
            }
            markFieldDao.addMarkFieldList(markFieldEntities);
        }

    }

    /**
     * Same cloning as dealWithMarkFieldToForm, but onto a workflow-scoped definition and with a
     * different translation of field references.
     */
    public void dealWithMarkFieldToWorkFlow(Long oldMarkDefId,Long workflowMarkDefId){
        logger.info("===DoUpdateMarkDefCmd=22222="+oldMarkDefId+"===="+workflowMarkDefId+"===="+LocalDateTime.now());
        List<MarkFieldEntity> markFieldEntities=  markFieldDao.getMarkFieldByMarkDefId(oldMarkDefId,user.getTenantKey());
        if(!CollectionUtils.isEmpty(markFieldEntities)){
            markFieldDao.deletePhysicsMarkFieldByMarkDefId(workflowMarkDefId,LocalDateTime.now(),user.getTenantKey());
            for(MarkFieldEntity markFieldEntity:markFieldEntities){
                markFieldEntity.setMarkDefId(workflowMarkDefId);
                markFieldEntity.setId(IdGenerator.generate());
                if(markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(markFieldEntity.getRelateObjValue()))){

                    // The value is passed as a string to addMarkSdkContextId for this workflow,
                    // the same call used for the definition's own context id, so no parsing
                    // happens.
                    long  contextId= markSdkService.addMarkSdkContextId(workflowId,markFieldEntity.getRelateObjValue(),user);
                    markFieldEntity.setRelateObjValue(contextId+"");
                }
                markFieldEntity.setCreateTime(LocalDateTime.now());
                markFieldEntity.setUpdateTime(LocalDateTime.now());
            }
            markFieldDao.addMarkFieldList(markFieldEntities);


        }

    }

    /**
     * Writes a definition change log only when at least one compared setting differs. It first
     * stamps the current user as creator on the submitted entity that the log receives. A null
     * trigger object id on either side counts as an empty string, so null versus "" is no change.
     * Exceptions are logged and dropped, so a logging failure never stops the save.
     */
    public void  writeMarkDefOperate(MarkDefEntity oldMarkDefEntity,MarkDefEntity markDefEntity){
        try {
            markDefEntity.setCreator(user.getUserId());
            //判断某个字段是否变化
            if(oldMarkDefEntity.getUse() != markDefEntity.getUse() ||
                    oldMarkDefEntity.getRegenerate() !=  markDefEntity.getRegenerate() ||
                    oldMarkDefEntity.getTriggerType().getType() != markDefEntity.getTriggerType().getType() ||
                    markDefEntity.getContextId() != oldMarkDefEntity.getContextId() ||
                    oldMarkDefEntity.getDisableInput() != markDefEntity.getDisableInput()  ||
                    oldMarkDefEntity.getContentChange() != markDefEntity.getContentChange() ||
                    !DataTransUtil.null2String(oldMarkDefEntity.getTriggerObjIds()).equals(markDefEntity.getTriggerObjIds() ==  null ? "" : markDefEntity.getTriggerObjIds()) ||
                    oldMarkDefEntity.getOrder() != markDefEntity.getOrder() ||
                    oldMarkDefEntity.getMainCode() != markDefEntity.getMainCode() )
                markSdkService.writeMarkDefLog(oldMarkDefEntity,markDefEntity);
        }catch(Exception e){
            logger.error("记录编号设置操作报错",e);
        }
    }

    /**
     * 新增默认的字段
     * @param markDefId
     * @param user
     */
    public void insertDefaultMarkField(long markDefId , WeaUser user){
        // Runs only when the definition has no fields yet. Two rows are built as maps, turned into
        // MarkFieldEntity objects through a JSON round trip, and inserted in one batch: the
        // serial-number field at position 1 and the year field at position 0 with seqAlone 1.
        logger.info("===DoUpdateMarkDefCmd=33333="+markDefId+"======="+LocalDateTime.now());
        //默认生成两条 年的id 流水号的id
       List<MarkFieldEntity> markFieldEntities =markFieldDao.getMarkFieldByMarkDefId(markDefId,user.getTenantKey());
       if(CollectionUtils.isEmpty(markFieldEntities)){
           Map<String , Object> data = new HashMap<>();
           // Ids and the definition id go into the maps as strings, and the JSON parse converts
           // them to the entity's field types.
           data.put("id" , IdGenerator.generate() + "");
           data.put("markDefId" , markDefId + "");
           data.put("markFieldType" ,MarkFieldTypeEnum.SERIAL_NUMBER );
           data.put("markFieldTypeName" , MarkFieldTypeEnum.SERIAL_NUMBER.getShowName());
           data.put("relateObjValue" , 3);
           data.put("seqAlone" , 0);
           data.put("markExtend" ,0);
           data.put("position" , 1);

           Map<String , Object> yearFieldData = new HashMap<>();
           yearFieldData.put("id" , IdGenerator.generate() + "");
           data.put("markDefId" , markDefId + "");
           yearFieldData.put("markFieldType" ,MarkFieldTypeEnum.DATE_YEAR );
           yearFieldData.put("markFieldTypeName" , MarkFieldTypeEnum.DATE_YEAR.getShowName());
           yearFieldData.put("relateObjValue" , "-2");
           yearFieldData.put("seqAlone" , 1);
           yearFieldData.put("position" , 0);
           // Owning definition, workflow, tenant and timestamps are set with setters after
           // parsing. They therefore do not depend on what each map carries.
           MarkFieldEntity markFieldEntity = JSON.parseObject(JSON.toJSONString(data) , MarkFieldEntity.class);
           markFieldEntity.setTenantKey(user.getTenantKey());
           markFieldEntity.setMarkDefId(markDefId);
           markFieldEntity.setWorkflowId(workflowId);
           markFieldEntity.setCreateTime(LocalDateTime.now());
           markFieldEntity.setUpdateTime(LocalDateTime.now());
           MarkFieldEntity yearMarkFieldEntity = JSON.parseObject(JSON.toJSONString(yearFieldData) , MarkFieldEntity.class);
           yearMarkFieldEntity.setTenantKey(user.getTenantKey());
           yearMarkFieldEntity.setMarkDefId(markDefId);
           yearMarkFieldEntity.setMarkExtend(0);
           yearMarkFieldEntity.setWorkflowId(workflowId);
           yearMarkFieldEntity.setCreateTime(LocalDateTime.now());
           yearMarkFieldEntity.setUpdateTime(LocalDateTime.now());
           // Both entities are appended to the empty list the DAO returned and inserted in a
           // single call.
           markFieldEntities.add(markFieldEntity);
           markFieldEntities.add(yearMarkFieldEntity);
           markFieldDao.addMarkFieldList(markFieldEntities);
       }
    }



    /**
     * No business log context is returned. This command records its changes through the SDK
     * service's writeMarkSetLog and writeMarkDefLog calls.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
