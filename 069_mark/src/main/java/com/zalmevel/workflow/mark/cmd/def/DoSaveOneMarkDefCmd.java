/*
 * Saves one row of a numbering definition for a workflow, taking every setting from a string-keyed
 * parameter map and acting for the given user's tenant. execute fetches the SDK service from the
 * factory and then runs saveOneMarkDef, which reads and defaults the parameters, checks the
 * trigger targets, and picks one of two paths. When the workflow numbers on its own, the
 * definition row found by id is updated or inserted. Otherwise that row is switched off, a
 * form-level definition for the workflow's first related form is updated or inserted, and the
 * trigger row for that workflow and form is updated or inserted.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkTriggerDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkTriggerEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 保存编号定义一行数据
 *
 */
@Deprecated
public class DoSaveOneMarkDefCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger    = LoggerFactory.getLogger(DoSaveOneMarkDefCmd.class);
    /**
     * Parameter map read by saveOneMarkDef; it stays null when the no-argument constructor is
     * used.
     */
    Map<String, Object>   params    = null;

    @Autowired
    private MarkDefDao    markDefDao;
    @Autowired
    private MarkTriggerDao    markTriggerDao;

    /**
     * Gives the tenant key for every lookup and write, and the creator id on inserted rows.
     */
    private WeaUser       user;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Set only in execute, so saveOneMarkDef called without execute first has no service to call.
     */
    private MarkSDKService            markSdkService = null;

    public DoSaveOneMarkDefCmd() {
    }

    public DoSaveOneMarkDefCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Every exception from saveOneMarkDef, including the validation ECException, is logged and
     * thrown on to the caller.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // Fetched on each execute, before saveOneMarkDef runs, because both save paths call this
        // service.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        try {
            saveOneMarkDef();
        } catch (Exception e) {
            logger.error("保存多套编号中的一行编号数据", e);
            throw e;
        }
        // Reached only when saveOneMarkDef returns without throwing.
        return true;
    }

    /**
     * Missing keys take defaults: workflow-independent numbering 1, use 0, content change 0, main
     * code 0, regenerate 0, context id -1, disable input 1, order 1, trigger type "1".
     */
    public void saveOneMarkDef() {
        Long id = DataTransUtil.getLongValue((String) params.get("id"));
        Long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        // isUse, contentChange and reGenerate must be Integer objects, while workflowSeqalone,
        // isMainCode, disableInput, order and markContextId must be numeric strings; a value of
        // the other type fails with ClassCastException, and bad digits fail with
        // NumberFormatException.
        Integer isUse = params.get("isUse") != null ? (Integer) params.get("isUse") : 0;
        Integer workflowSeqalone = params.get("workflowSeqalone") != null ? Integer.parseInt((String) params.get("workflowSeqalone")) : 1;
        Integer contentChange = params.get("contentChange") != null ? (Integer) params.get("contentChange") : 0;
        Integer mainCode = params.get("isMainCode") != null ? Integer.parseInt((String) params.get("isMainCode")) : 0;
        Integer reGenerate = params.get("reGenerate") != null ? (Integer) params.get("reGenerate") : 0;
        Long contextId = params.get("markContextId") == null ? -1L : DataTransUtil.getLongValue((String) params.get("markContextId"));
        Integer disableInput = params.get("disableInput") == null ? 1 : Integer.parseInt((String) params.get("disableInput"));
        Integer order = params.get("order") == null ? 1 : Integer.parseInt((String) params.get("order"));

        String triggerType = params.get("markTriggerType") == null ? "1" : (String) params.get("markTriggerType");
        String triggerObjIds = "";
        List<String> triggerObjIdList = new ArrayList<>();
        // Target ids are read only for the LINK trigger type; for any other type the list stays
        // empty and triggerObjIds stays "".
        if (triggerType.equals(String.valueOf(MarkTriggerType.LINK.getType()))) {
         triggerObjIdList = (List<String>) params.get("triggerObjIds");
        }
        //校验数据
        if (triggerType.equals(String.valueOf(MarkTriggerType.LINK.getType()))
            && CollectionUtils.isEmpty(triggerObjIdList)) {
            throw new ECException("经过出口不可以为空");
        }
        if (triggerObjIdList != null && triggerObjIdList.size() > 0) {
            // For example, ["12", "34"] is stored as "12,34"; a single id is stored with no comma.
            triggerObjIds = triggerObjIdList.stream().collect(Collectors.joining(","));
        }
        // Looked up by id before branching; both paths use the result to choose between update and
        // insert.
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(id, user.getTenantKey());
        //流程独立编号
        if (workflowSeqalone == 1) {
            long fieldContextId = -1L;
            // A context id of -1 means none was given, and -1 is stored; otherwise the SDK
            // registers the context for the workflow and its returned id is stored.
            if (contextId != -1) {
                fieldContextId = markSdkService.addMarkSdkContextId(workflowId, String.valueOf(contextId), user);
            }
            if (markDefEntity != null) {
                // The existing row keeps its id and gets every parsed setting plus a fresh update
                // time.
                markDefDao.updateMarkDefEntity(id, workflowSeqalone, isUse, reGenerate, contentChange, fieldContextId, disableInput, Integer.parseInt(triggerType), triggerObjIds, order, mainCode, LocalDateTime.now(), user.getTenantKey());
            } else {
                MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                newMarkDefEntity.setId(IdGenerator.generate());
                // A form id of -1 marks the row as a workflow-level definition; the workflow id is
                // set instead.
                newMarkDefEntity.setFormId(-1L);//使用流程定义的编号定义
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
                // New definitions start their sequence at 1.
                newMarkDefEntity.setStartSequenceId(1L);
                newMarkDefEntity.setMainCode(mainCode);
                newMarkDefEntity.setTenantKey(user.getTenantKey());
                newMarkDefEntity.setCreator(user.getUserId());
                newMarkDefEntity.setCreateTime(LocalDateTime.now());
                newMarkDefEntity.setUpdateTime(LocalDateTime.now());
                List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                markDefEntityList.add(newMarkDefEntity);
                markDefDao.addMarkDefList(markDefEntityList);
                // A null first argument stands for there being no earlier version of the
                // definition before this insert.
                markSdkService.writeMarkDefLog(null, newMarkDefEntity);
            }
        } else {
            if (markDefEntity != null) {
                // Setting the flag to 0 stops the existing workflow-level row from being the one
                // in use.
                markDefDao.updateWorkflowSeqAloneById(markDefEntity.getId(), 0, user.getTenantKey(), LocalDateTime.now());
            }
            //关联流程的表单和同步编号校验
            MarkDefEntity formMarkDefEntity = null;
            // A null result means the workflow has no related form; no form-level definition is
            // then looked up, and the new row is inserted with a null form id.
            Long formId = markSdkService.getFirstMarkRelateId(workflowId, user);
            List<MarkDefEntity> formMarkDefEntityList = new ArrayList<>();
            if (formId != null) {
                formMarkDefEntityList = markDefDao.getMarkDefByFormId(formId, user.getTenantKey());
                if (formMarkDefEntityList.size() > 0) {
                    // When several definitions exist for the form, only the first one returned is
                    // updated.
                    formMarkDefEntity = formMarkDefEntityList.get(0);
                }
            }
            //保存编号定义表
            if (formMarkDefEntity != null) {
                // Unlike the workflow-level path, this path stores the context id exactly as
                // passed, with no call to the SDK.
                markDefDao.updateMarkDefEntity(formMarkDefEntity.getId(), workflowSeqalone, isUse, reGenerate, contentChange, contextId, disableInput, Integer.parseInt(triggerType), triggerObjIds, order, mainCode, LocalDateTime.now(), user.getTenantKey());
            } else {
                MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                newMarkDefEntity.setId(IdGenerator.generate());
                // A workflow id of -1 marks the row as form-level, the reverse of the
                // workflow-level insert above.
                newMarkDefEntity.setWorkflowId(-1L);
                newMarkDefEntity.setFormId(formId);
                newMarkDefEntity.setRegenerate(reGenerate);
                newMarkDefEntity.setUse(isUse);
                newMarkDefEntity.setWorkflowSeqAlone(isUse);
                newMarkDefEntity.setContentChange(contentChange);
                newMarkDefEntity.setDisableInput(disableInput);
                newMarkDefEntity.setContextId(contextId);
                newMarkDefEntity.setWorkflowSeqAlone(workflowSeqalone);
                newMarkDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(Integer.parseInt(triggerType)));
                newMarkDefEntity.setTriggerObjIds(triggerObjIds);
                newMarkDefEntity.setStartSequenceId(1L);
                newMarkDefEntity.setMainCode(mainCode);
                newMarkDefEntity.setUpdateTime(LocalDateTime.now());
                newMarkDefEntity.setCreateTime(LocalDateTime.now());
                newMarkDefEntity.setTenantKey(user.getTenantKey());
                newMarkDefEntity.setCreator(user.getUserId());
                List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                markDefEntityList.add(newMarkDefEntity);
                markDefDao.addMarkDefList(markDefEntityList);
                markSdkService.writeMarkDefLog(null, newMarkDefEntity);
            }
            //保存编号触发表
            MarkTriggerEntity  markTriggerEntity = markTriggerDao.getMarkTriggerByWorkflowId(workflowId, formId,user.getTenantKey());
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
                markTriggerEntity.setUpdateTime(LocalDateTime.now());
                markTriggerEntity.setCreateTime(LocalDateTime.now());
                markTriggerEntityList.add(markTriggerEntity);
                markTriggerDao.addMarkTriggerEntityList(markTriggerEntityList);
            } else {
                // Only the trigger type, target ids and update time change; the creator and
                // creation time stay as first saved.
                markTriggerDao.updateMarkTriggerEntity(workflowId,formId,  Integer.parseInt(triggerType), triggerObjIds, user.getTenantKey(), LocalDateTime.now());
            }
        }
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns null, so this command supplies no business-log context.
        return null;
    }
}
