/*
 * Loads a request's form data rows. It asks the workflow engine for the workflow's first related
 * form and resolves the request's data id for that form. It then queries the form API with that
 * id, acting as the command's user converted to an employee.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.resourceRelate;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFormDataCmd extends AbstractCommand<List<FormDataDetail>> {

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private DataRelateUtil dataRelateUtil;

    @Autowired
    private FormAPIService formApiService;

    private long workflowId;

    private long requestId;

    public GetFormDataCmd(long workflowId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List<FormDataDetail> execute(CommandContext commandContext) {

        // Only the first related form is used; data in any other form related to the workflow is
        // not loaded.
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);

        //取流程关联的第一个表单对应的数据ID
        Long dataId = dataRelateUtil.getFormDataId(requestId, firstRelateForm.getId(), user);

        FormDataDeatilSearchEntity searchEntity = new FormDataDeatilSearchEntity();
        // Only the data id is set on the search entity, so the query covers every detail of that
        // one data record.
        searchEntity.setDataId(dataId);

        // The form API takes an employee rather than a `WeaUser`, hence the conversion.
        List<FormDataDetail> formFieldValues = formApiService.listFormDataDetailBySearchEntity(searchEntity, OrgUtil.transWeaUser2Employee(user));

        return formFieldValues;
    }

}
