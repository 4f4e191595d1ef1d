/*
 * Sets the document status of a request's form data files to 0 through the form API. It first
 * finds the request's workflow, then the first form related to that workflow, then the form data
 * record that belongs to the request and that form. The request id and user come from the
 * constructor, and the services are injected. It returns false only when no form data id is found,
 * and true once the status call has been made.
 */
package com.zalmevel.workflow.core.cmd.file;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.param.FormDataFileParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RecoveryFormFileCmd extends AbstractCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private long requestId;

    @Autowired
    private FormAPIService formAPIService;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;

    public RecoveryFormFileCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.error("requestId：{},userID:{}", requestId, user.getUserId());
        // If requestId is not positive, workflowid stays -1 and that value is still passed to
        // getFirstRelateForm below.
        long workflowid = -1l;
        //获取工作流ID
        if (DataTransUtil.getLongValue(requestId) > 0) {
            // The request's base info is loaded by running GetRequestInfoCmd through
            // CommandExecutorUtil, scoped to the user's tenant key.
            RequestBaseInfoEntity baseInfoEntity = CommandExecutorUtil.execute(new GetRequestInfoCmd(requestId, user.getTenantKey()));
            workflowid = baseInfoEntity.getWorkflowId();
        }
        // Only the first form related to the workflow is used, and its id keys the data lookup on
        // the next line.
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowid, user);
        //获取表单数据ID
        long dataId = wfcRelateFormDataUtil.getFormDataId(requestId, relateForm.getId(), user);
        // Only a negative id stops here, so a dataId of 0 goes on to the status change. The method
        // returns false without touching any files.
        if (dataId < 0) {
            logger.error("dataId没有获取到，requestId：{}", requestId);
            return false;
        }
        // The parameter is keyed by the data id and carries the current module name, the tenant
        // key and the target status 0.
        FormDataFileParam formDataFileParam = new FormDataFileParam();
        formDataFileParam.setDataId(dataId);
        formDataFileParam.setModule(ModuleUtil.getModuleName());
        formDataFileParam.setTenantKey(user.getTenantKey());
        formDataFileParam.setStatus(0);
        // The form API takes a SimpleEmployee rather than a WeaUser, so the user is converted
        // first.
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        logger.info("changeFileDocStatusByDataId formDataFileParam:{},userid:{}", JSONObject.toJSONString(formDataFileParam), user.getUserId());
        formAPIService.changeFileDocStatusByDataId(formDataFileParam, employee);
        // True is returned as soon as changeFileDocStatusByDataId returns, and its outcome is not
        // checked.
        return true;
    }
}
