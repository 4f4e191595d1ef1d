/*
 * Spring component that hands context-field work to a ContextService. That service is looked up
 * through ServiceUtil on each call. Most methods forward their arguments and return the service
 * result unchanged. The add methods come in two overloads: one passes a ContextUsageScene and the
 * deprecated one passes none. FieldContextUtil relies on the scene overload of addFormContext to
 * register contexts while rewriting expressions.
 */
package com.zalmevel.workflow.engine.formdef.util;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.formdef.service.ContextService;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("contextUtil")
public class ContextUtil {


    /**
     * The service is resolved through ServiceUtil on every call rather than held in a field, so
     * each forwarding method below pays this lookup.
     */
    private ContextService getContextService() {

        return ServiceUtil.getService(ContextServiceImpl.class);
    }




    public WfpContextFieldEntity getContextField(long contextId, WeaUser user){
        return getContextService().getContextField(contextId,user);
    }

    /**
     * Kept only for callers without a usage scene; it reaches a separate service method that takes
     * no ContextUsageScene.
     */
    @Deprecated
    public  long addFormContext(long workflowId, long formid, String sourceFromFieldId, WeaUser user){

        return getContextService().addContextField(workflowId,formid,sourceFromFieldId,user);
    }

    /**
     * FieldContextUtil.formatContext calls this overload once per matched field id, and the scene
     * it passes may be null.
     */
    public  long addFormContext(long workflowId, long formid, ContextUsageScene contextUsageScene, String sourceFromFieldId, WeaUser user){

        return getContextService().addContextField(workflowId,formid,contextUsageScene,sourceFromFieldId,user);
    }

    @Deprecated
    public Map<String, Long> batchAddFormContext(long workflowId,long formId,List<String> neededSourceField, WeaUser user){
        return getContextService().batchAddContextField(workflowId,formId,neededSourceField,user);
    }

    /**
     * Batch form of addFormContext; the map of String keys to Long values is returned straight
     * from the service.
     */
    public Map<String, Long> batchAddFormContext(long workflowId,long formId,List<String> neededSourceField,ContextUsageScene contextUsageScene, WeaUser user){
        return getContextService().batchAddContextField(workflowId,formId,neededSourceField,contextUsageScene,user);
    }

    @Deprecated
    public static List<WfpRelateFormEntity> getRelateFormList(long workflowid){

        List<WfpRelateFormEntity> relateFormlist = null;

        return relateFormlist;
    }

    @Deprecated
    public static List<WfFormFieldEntity> getRelateFormFieldList(long relateformid){

        List<WfFormFieldEntity> relateFormFieldlist = null;

        return relateFormFieldlist;
    }

    public List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds, WeaUser user){
        return this.getContextService().getContextFieldByIds(contextIds, user);
    }


    /**
     * Makes the same service call as getContextField, so both methods behave identically.
     */
    public WfpContextFieldEntity getContextFieldByRpcWithUser(long contextid, WeaUser user){
        return this.getContextService().getContextField(contextid,user);
    }

    public List<WfpContextFieldEntity> getContextFieldByRelateFormId(long relateFormid, WeaUser user){
        return this.getContextService().getContextListByRelateFormId(relateFormid,user);
    }
}
