/*
 * Answers invoice questions about workflow form data: whether a form data record holds invoices,
 * and which invoice option ids the form data of a request contains. Calls either go straight to
 * the shared invoice service or through a bridge form-data service chosen by the relate form type.
 */
package com.zalmevel.workflow.core.form.services.impl;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.invoice.FormDataInvoiceService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.services.WfcFormDataInvoiceService;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class WfcFormDataInvoiceServiceImpl implements WfcFormDataInvoiceService {
    @Autowired
    private FormDataInvoiceService formDataInvoiceService;

    @Autowired
    @Qualifier("formDataDetailService")
    private FormDataDetailService formDataDetailService;
    @Autowired
    WfcRelateFormDataUtil relateFormDataUtil;

    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;



    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Checks through the shared invoice service directly, with no routing by form type.
     */
    @Override
    public boolean isHasInvoice(Long formDataId ,  SimpleEmployee employee) {
        return formDataInvoiceService.isHasInvoice(formDataId,employee) ;
    }


    /**
     * Routes the check through the bridge service that matches the relate form type in the
     * condition, converting the employee to a WeaUser to pick that service.
     */
    @Override
    public boolean isHasInvoice(Long formDataId,RelateFormTypeCondition condition,  SimpleEmployee employee){
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
        return bridgeFormServiceDispatchFactory.getFormDataBridgeFormService(condition, user).isHasInvoice(formDataId , employee) ;
    }

    /**
     * Walks from request to relate form id to form data id, then builds a form-type condition and
     * reads the details of the EinvoiceComponent through the matching bridge service. It returns
     * the option ids of every detail as strings, or an empty list when there are no details.
     */
    @Override
    public List<String> getInvoiceIds(Long requestId, SimpleEmployee employee) {
        //id 请求id requestId
        //根据请求id 获取发票id
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
        // 返回的结果
        List<String> ids = new ArrayList<>();
        // 获取关联表单id
        long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, weaUser);
        // 获取表单数据id
        long formDataId = relateFormDataUtil.getFormDataId(requestId.longValue(), relateFormId, weaUser);

        WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, weaUser);
        //表单项查询
        RelateFormTypeCondition condition = new RelateFormTypeCondition(WfpRelateFormType.WEA_FORM);
        // When no relate form is found, the condition stays WEA_FORM with no relate key. A relate
        // form without a type also falls back to WEA_FORM.
        if (relateForm != null) {
            condition.setRelateFormType(relateForm.getRelateType() != null ? relateForm.getRelateType() : WfpRelateFormType.WEA_FORM);
            condition.setRelateKey(relateForm.getRelateKey());
        }
        List<FormDataDetail> details= bridgeFormServiceDispatchFactory.getFormDataBridgeFormService(condition,weaUser).
                getByFormDataAndKey(formDataId, ComponentType.EinvoiceComponent.name(),employee);
        if(details==null ||details.size()<=0){
            return ids;
        }
        // Example: two details with options [7] and [8, 9] give ["7", "8", "9"]. The order follows
        // the details, and repeated ids are kept.
        for (FormDataDetail formDataDetail: details){
            List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
            for(FormDataOption option:dataOptions){
                ids.add(option.getOptionId()+"");
            }
        }
        return ids;
    }
}
