/*
 * Maps between form field ids and context ids for robot nodes. getFieldBrowserValue resolves a
 * context id to its stored field key and workflow id. It then converts that field id into field
 * entities through the remote wfcFormRest. getFieldBrowserName returns the first entity's name.
 * convertToContextId works the other way: it registers a field against the workflow's first
 * related form under a usage scene and returns the new context id. Failures are logged and produce
 * an empty result or -1.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpRobotNodeUtil {
    private final Logger logger = LoggerFactory.getLogger(WfpRobotNodeUtil.class);
    /**
     * Remote form service reference in the workflow_engine group, injected by the RPC framework
     * rather than by Spring autowiring.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    
    /**
     * 通过contextId获取字段浏览框数据
     * @param contextId
     * @param user
     * @return
     */
    public List<Object> getFieldBrowserValue(long contextId, WeaUser user) {
        List<Object> result = new ArrayList<>();
        // Non-positive ids return the empty list without calling any service.
        if (contextId <= 0) {
            return result;
        }
        try {
            ContextServiceImpl contextService = ServiceUtil.getService(ContextServiceImpl.class);
            WfpContextFieldEntity contextField = contextService.getContextField(contextId, user);

            List<Long> fieldIds = new ArrayList<>();
            if (null != contextField) {
                // The field key is stored as a string and converted to a long before the remote
                // lookup.
                fieldIds.add(DataTransUtil.getLongValue(contextField.getFieldKey()));
            }
            // The list holds at most one id, and only when the context field was found, so
            // contextField is non-null inside this block.
            if (fieldIds.size() > 0) {
                WfFormFieldCondition condition = new WfFormFieldCondition();
                condition.setWorkflowId(contextField.getWorkflowId());
                condition.setFieldIdList(fieldIds);
                // Replaces the empty list with whatever the remote conversion returns for that
                // single field id.
                result = wfcFormRest.convertIdsToEntity(condition, user.getUserId());
            }
        } catch (Exception e) {
            // On any failure the method returns result as it stands, which is the empty list
            // unless the remote call had already returned.
            logger.error("contextId=" + contextId + "=err=", e);
        }
        return result;
    }
    
    /**
     * 通过contextId获取浏览框字段名称
     * @param contextId
     * @param user
     * @return
     */
    public String getFieldBrowserName(long contextId, WeaUser user) {
        // Repeats the guard so a non-positive id returns "" without entering getFieldBrowserValue.
        if (contextId <= 0) {
            return "";
        }
        
        List<Object> valueList = getFieldBrowserValue(contextId, user);
        
        if (null != valueList && valueList.size() > 0) {
            // Casts the first element to WfFormFieldEntity and ignores any further elements.
            WfFormFieldEntity wfFormFieldEntity = (WfFormFieldEntity) valueList.get(0);
            return wfFormFieldEntity.getName();
        }
        return "";
    }

    public long convertToContextId(String fieldId, long workflowId, ContextUsageScene scene, WeaUser user) {
        // -1 means no context was created; it is returned on empty input, with no related form, or
        // on failure.
        long contextId = -1;
        // fieldId must not be null; an empty string returns -1 before any lookup.
        if (fieldId.isEmpty()){
            return contextId;
        }
        try {
            //获取流程的第一个关联表单
            FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
            WfpRelateFormEntity firstRelateForm = formRelateService.getFirstRelateForm(workflowId, user);
            // Without a related form there is no form id to attach the context to.
            if (null == firstRelateForm){
                return contextId;
            }
            if (!"".equals(fieldId)) {
                ContextServiceImpl contextService = ServiceUtil.getService(ContextServiceImpl.class);
                // The returned id comes from the context service for this workflow, first related
                // form, scene and field.
                contextId = contextService.addContextField(workflowId, firstRelateForm.getId(), scene, fieldId, user);
            }
        } catch (Exception e) {
            // Only the exception's string form is logged, at info level. If the failure came
            // before the assignment, contextId stays -1.
            logger.info(e.toString());
        }
        return contextId;
    }
}
