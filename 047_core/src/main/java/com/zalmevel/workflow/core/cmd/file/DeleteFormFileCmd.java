/*
 * Removes, or marks as deleted, the attachments held in a workflow request's form data. It takes
 * the workflow's first related form and finds the request's form data id in it. It then calls the
 * form API with that data id, the workflow module and the user's tenant. The request operation
 * type chooses between a status change and a full delete.
 */
package com.zalmevel.workflow.core.cmd.file;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.param.FormDataFileParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述：删除表单的附件表
 */
public class DeleteFormFileCmd extends AbstractCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private long requestId;

    private long workflowId ;

    private RequestOperateTypeEnum requestOperateTypeEnum;

    @Autowired
    private FormAPIService formAPIService;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;

    /**
     * Only stores the inputs; user goes into the inherited field.
     */
    public DeleteFormFileCmd(long workflowId,long requestId, RequestOperateTypeEnum requestOperateTypeEnum, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.requestOperateTypeEnum=requestOperateTypeEnum;
        this.user=user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.error("requestId：{},workflowId：{},requestOperateTypeEnum:{},userID:{}",requestId,workflowId,requestOperateTypeEnum,user.getUserId());

        // Only the workflow's first related form is used, so this command does not touch form data
        // of other related forms.
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);
        long dataId = wfcRelateFormDataUtil.getFormDataId(requestId, relateForm.getId(), user);
        // A negative id means no form data was found; this is the only path that returns false,
        // and nothing is changed.
        if (dataId<0){
            logger.error("dataId没有获取到，requestId：{}",requestId);
            return  false;
        }
        FormDataFileParam formDataFileParam = new FormDataFileParam();
        formDataFileParam.setDataId(dataId);
        // The module name comes from the workflow entity type, the same value the other file
        // commands pass.
        formDataFileParam.setModule(EntityType.workflow.name());
        formDataFileParam.setTenantKey(user.getTenantKey());
        // The form API takes the caller as an employee converted from the workflow user.
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        switch (requestOperateTypeEnum){
            case LOGIC_DELETE:
                // 1：附件标记为已删除
                formDataFileParam.setStatus(1);
                logger.info("changeFileDocStatusByDataId formDataFileParam:{},userid:{}",JSONObject.toJSONString(formDataFileParam),user.getUserId());
                formAPIService.changeFileDocStatusByDataId(formDataFileParam,employee);
                break;
            case COMPLETE_DELETE:
                logger.info(" deleteFileDocByDataId formDataFileParam:{},userid:{}",JSONObject.toJSONString(formDataFileParam),user.getUserId());
                formAPIService.deleteFileDocByDataId(formDataFileParam,employee);
                break;
            // Any other operation type changes nothing and still returns true.
            default:
                break;
        }
        return true;
    }
}
