/*
 * Implements the context-field service by building WfpContextFieldEntity objects from the caller's
 * ids and handing each request to a command object run through the inherited commandExecutor,
 * whose result is returned unchanged. Add methods fill in workflow id, relate-form id and field
 * key, and the scene-aware overloads also a usage-scene code. Read and delete-type methods only
 * wrap their arguments in a command.
 */
package com.zalmevel.workflow.engine.formdef.service.impl;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.cmd.context.AddContextCmd;
import com.zalmevel.workflow.engine.formdef.cmd.context.BatchAddContextCmd;
import com.zalmevel.workflow.engine.formdef.cmd.context.GetContextCmd;
import com.zalmevel.workflow.engine.formdef.cmd.context.GetContextFieldByIdsCmd;
import com.zalmevel.workflow.engine.formdef.cmd.context.GetContextListByRelateFormIdCmd;
import com.zalmevel.workflow.engine.formdef.cmd.context.GetContextListByRelateFormIdsCmd;
import com.zalmevel.workflow.engine.formdef.cmd.context.GetContextListCmd;
import com.zalmevel.workflow.engine.formdef.cmd.context.UpdateContextDelTypeCmd;
import com.zalmevel.workflow.engine.formdef.entity.ContextDelCondition;
import com.zalmevel.workflow.engine.formdef.service.ContextService;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 上下文取值项服务类
 *
 *
 */
public class ContextServiceImpl extends WeaService implements ContextService {

    @Resource(name = "formRelateUtil")
    private FormRelateUtil formRelateUtil;

    @Override
    public long addContextField(long workflowId, long relateFormId, String fieldId, WeaUser user) {
        // Unlike the scene-aware overload, no usage scene is set on the entity before
        // AddContextCmd runs; the returned long is the command's result, which the interface
        // documents as the new item's id.
        WfpContextFieldEntity wfpContextFieldEntity = new WfpContextFieldEntity();
        wfpContextFieldEntity.setWorkflowId(workflowId);
        wfpContextFieldEntity.setRelateFormId(relateFormId);
        wfpContextFieldEntity.setFieldKey(fieldId);
        return commandExecutor.execute(new AddContextCmd(wfpContextFieldEntity, user));
    }

    @Override
    public long addContextField(long workflowId, long relateFormId, ContextUsageScene usageScene, String fieldId, WeaUser user) {
        WfpContextFieldEntity wfpContextFieldEntity = new WfpContextFieldEntity();
        wfpContextFieldEntity.setWorkflowId(workflowId);
        wfpContextFieldEntity.setRelateFormId(relateFormId);
        wfpContextFieldEntity.setFieldKey(fieldId);
        // A null scene is stored as an empty string rather than left unset; otherwise the scene's
        // code passes through DataTransUtil.null2String, so the two single-add overloads differ
        // only in this field.
        wfpContextFieldEntity.setUsageScene(null == usageScene ? "" : DataTransUtil.null2String(usageScene.getCode()));
        return commandExecutor.execute(new AddContextCmd(wfpContextFieldEntity, user));
    }

    @Override
    public Map<String, Long> batchAddContextField(long workflowId, long formId, List<String> fieldNames, WeaUser user) {
        List<WfpContextFieldEntity> contextFieldList = new ArrayList<>();

        // Builds one entity per name, in list order, with no usage scene set; an empty list yields
        // an empty batch, and a null list throws NullPointerException here before any command
        // runs. Duplicate names each get their own entity.
        for (String fieldName : fieldNames) {
            WfpContextFieldEntity field = new WfpContextFieldEntity();
            field.setWorkflowId(workflowId);
            field.setRelateFormId(formId);
            field.setFieldKey(fieldName);
            contextFieldList.add(field);
        }

        // The workflow id goes to the command as well as onto every entity; the returned map is
        // whatever BatchAddContextCmd builds, keyed by field name per the interface.
        return commandExecutor.execute(new BatchAddContextCmd(workflowId, contextFieldList, user));
    }

    @Override
    public Map<String, Long> batchAddContextField(long workflowId, long formId, List<String> fieldNames, ContextUsageScene usageScene, WeaUser user) {
        List<WfpContextFieldEntity> contextFieldList = new ArrayList<>();

        for (String fieldName : fieldNames) {
            WfpContextFieldEntity field = new WfpContextFieldEntity();
            field.setWorkflowId(workflowId);
            field.setRelateFormId(formId);
            field.setFieldKey(fieldName);
            // Same null-scene rule as the single add: every entity in the batch gets the identical
            // scene code, or an empty string when usageScene is null.
            field.setUsageScene(null == usageScene ? "" : DataTransUtil.null2String(usageScene.getCode()));
            contextFieldList.add(field);
        }

        return commandExecutor.execute(new BatchAddContextCmd(workflowId, contextFieldList, user));
    }

    @Override
    public WfpContextFieldEntity getContextField(long contextId, WeaUser user) {
        return commandExecutor.execute(new GetContextCmd(contextId, user));
    }

    @Override
    public List<WfpContextFieldEntity> getContextListByFormId(long workflowId, long formId, WeaUser user) {
        // GetContextListCmd is shared with getContextListByWfId; this constructor also passes
        // formId, while the two-argument one receives only the workflow id.
        return commandExecutor.execute(new GetContextListCmd(workflowId, formId, user));
    }

    @Override
    public List<WfpContextFieldEntity> getContextListByWfId(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetContextListCmd(workflowId, user));
    }

    @Override
    public List<WfpContextFieldEntity> getContextListByRelateFormId(long relateFormId, WeaUser user) {
        return commandExecutor.execute(new GetContextListByRelateFormIdCmd(relateFormId, user));
    }

    @Override
    public List<WfpContextFieldEntity> getContextListByRelateFormIds(List<Long> relateFormIds, WeaUser user) {
        // The id list is forwarded as given, so how an empty or null list is handled rests with
        // GetContextListByRelateFormIdsCmd.
        return commandExecutor.execute(new GetContextListByRelateFormIdsCmd(relateFormIds, user));
    }

    @Override
    public List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds, WeaUser user) {
        return commandExecutor.execute(new GetContextFieldByIdsCmd(contextIds, user));
    }

    @Override
    public boolean updateContextDelType(ContextDelCondition condition, WeaUser user) {
        // Returns the command's boolean outcome; the condition object is forwarded without any
        // checks in this class.
        return commandExecutor.execute(new UpdateContextDelTypeCmd(condition, user));
    }

}
