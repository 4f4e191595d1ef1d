/*
 * Looks up the single field that a workflow context points to and reads that field's stored value
 * for one request. execute first resolves the context field through caculateVariableContext, which
 * calls one of three remote lookups depending on which ids are positive. It then fetches the
 * related form definition, picks a FormManager by the form's relate type, finds the form data row
 * for the request, and asks the manager for the field value. Each returned value is stamped with
 * the context id, both as a property and under the otherParams key "contextId", which
 * GetContextValueTotalCmd later groups by. A failure at any step yields null instead of a list.
 */
package com.zalmevel.workflow.core.form.cmd.wfccontext;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.engine.formdef.service.DataRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.formmanager.FormManagerConfig;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpVariableContextRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述：根据上下文id和流程requestId，获取上下文的值
 *
 */
public class GetContextValueCmd extends AbstractCommonCommand<List<WfFieldValueEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetContextValueCmd.class);

    @RpcReference(group = "workflow_engine")
    private WfpVariableContextRest wfpVariableContextRest;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @RpcReference(group = "workflow_engine")
    private WfpContextRest wfpContextRest;
    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * Ids are set only by the constructors; caculateVariableContext treats a value of 0 or below
     * in contextId or workflowId as "not given".
     */
    private long requestId;
    private long contextId;
    private long workflowId;
    /**
     * When true, execute adds an isShowContent entry to the condition's otherParams; it stays
     * false in the two constructors that do not take it.
     */
    private boolean isShowContent = false;

    /**
     * workflowId stays 0 here, so unless contextId is positive, the lookup falls back to the
     * workflow recorded on the request itself.
     */
    public GetContextValueCmd(long requestId, long contextId, WeaUser user) {
        this.requestId = requestId;
        this.contextId = contextId;
        this.user = user;
    }

    /**
     * A positive workflowId lets caculateVariableContext skip the request-base lookup when
     * contextId is not positive.
     */
    public GetContextValueCmd(long requestId, long contextId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.contextId = contextId;
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * 只用显示内容时，不需要处理文件转码
     * @param requestId
     * @param contextId
     * @param isShowContent
     * @param user
     */
    public GetContextValueCmd(long requestId, long contextId, boolean isShowContent, WeaUser user) {
        this.requestId = requestId;
        this.contextId = contextId;
        this.isShowContent = isShowContent;
        this.user = user;
    }

    @Override
    public List<WfFieldValueEntity> execute(CommandContext commandContext) {
        WfpContextFieldEntity contextField = this.caculateVariableContext();
        // -1 is only a starting value; relateFormId is overwritten before its first use inside the
        // branch.
        long relateFormId = -1;
        if(contextField != null){
            relateFormId = contextField.getRelateFormId();
            // 根据关联表单Id得到表单对象
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
            if(relateForm != null){

                // The relate type's code is the key FormManagerConfig uses to choose a manager; a
                // code with no manager gives null, and execute then returns null.
                String relateType = relateForm.getRelateType().getCode();

                /**
                 * 根据关联类型，得到formManager
                 */
                FormManager formManager = FormManagerConfig.getFormManager(relateType);
                if(formManager != null){
                    // 根据requestId，关联ID 得到主表dataId
                    long dataId = this.getFormDataService().getFormDataId(requestId, relateFormId, user);
                    // 调formManager 得到此 requestId 下 上下文关联 的值
                    Long fieldId = Long.valueOf(contextField.getFieldKey());
                    // The field key was parsed with Long.valueOf, so it must be a decimal string
                    // such as "1024", or NumberFormatException escapes execute. The condition asks
                    // for this one field only.
                    List<Long> fieldIds = new ArrayList<Long>();
                    fieldIds.add(fieldId);

                    WfFieldValueCondition condition = new WfFieldValueCondition();
                    condition.setFieldIdList(fieldIds);
                    condition.setDataId(dataId);

                    // For external forms the manager also receives the request id, relate key and
                    // the form's own workflow id; other forms are located by dataId alone.
                    if (relateForm.isExternalForm()) {
                        // 外部表单传入requestId信息
                        condition.setRequestId(requestId);
                        condition.setRelateKey(relateForm.getRelateKey());
                        condition.setWorkflowId(relateForm.getWorkflowId());
                    }

                    if (isShowContent) { // 只需要显示内容时，不需要处理文件转码
                        Map<String, Object> otherParams = new HashMap<String, Object>();
                        otherParams.put("isShowContent", true);
                        condition.setOtherParams(otherParams);
                    }
                    //获取字段的值
                    List<WfFieldValueEntity> result = formManager.getFieldValueByCondition(condition, user);
                    log.info("GetContextValueCmd-res,结果集，jdoe：" + (result !=null?  result.size() : null));

                    /**
                     * 额外设置上下文ID
                     */
                    if (result != null) {
                        // Entries without otherParams get a fresh map, so every returned value
                        // carries the contextId key that the total command reads.
                        for (WfFieldValueEntity e : result) {
                            Map<String, Object> otherParams = e.getOtherParams();
                            if (otherParams == null) {
                                otherParams = new HashMap<String, Object>();
                            }
                            otherParams.put("contextId", contextId);
                            e.setContextId(contextId);
                            e.setOtherParams(otherParams);
                        }
                    }
                    // The manager's list is returned as is, so it may be empty or null.
                    return result;
                }
            }
        }
        // Reached when there is no context field, no relate form or no form manager.
        return null;
    }

    /**
     * Branches in priority order: a positive contextId is fetched directly as a context field.
     * Otherwise a positive workflowId is passed to the variable-context lookup. Otherwise the
     * workflow id is read from the request's base record. For example, contextId 0 and workflowId
     * 7 call getVariableContext(0, 7, userId). user must be non-null for getUserId.
     */
    private WfpContextFieldEntity caculateVariableContext(){
        if(contextId>0){
            return wfpContextRest.getContextField(contextId, user);
        }
        if(workflowId>0){
            return wfpVariableContextRest.getVariableContext(contextId, workflowId, user.getUserId());
        }
        RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId, user);
        // The base record can be absent when the request row has not been saved yet; null here
        // makes execute return null.
        if(requestBaseInfo== null){
            // 打印日志
            log.error("GetContextValueCmd-caculateVariableContext," + "result was null, the requestBase table data may not have been stored yet，requestId：" + requestId);
            return null;
        }
        return wfpVariableContextRest.getVariableContext(contextId, requestBaseInfo.getWorkflowId(), user.getUserId());
    }

    /**
     * The service is fetched through ServiceUtil on each call rather than injected.
     */
    private DataRelateService getFormDataService() {
        return (DataRelateService) ServiceUtil.getService(DataRelateServiceImpl.class);
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
