/*
 * Serves the customer-card relate-form type as a thin adapter over a remote ModuleCardForm proxy
 * bound to the customer RPC group, registered under the bean name customerFormManager. Most
 * methods forward their arguments unchanged. Field-definition conditions are first passed through
 * ModuleCardManageUtil. External form entries are stamped with the WEA_CUSTOMER code. Workflow
 * configuration tolerates a failing remote call and fills in a flow-page component when none is
 * returned.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.formmanager.util.ModuleCardManageUtil;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.external.WfFlowPageCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.ModuleCardForm;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 客户卡片 自定义暴露接口实现
 */
@FormManagerImpl(moduleType = ModuleType.WORKFLOW,relateType = WfpRelateFormType.WEA_CUSTOMER)
@Component("customerFormManager")
public class CustomerFormManager extends FormManager {

    private static Logger log = LoggerFactory.getLogger(CustomerFormManager.class);

    // 相关rpc申明
    @RpcReference(group = "customer")
    private ModuleCardForm moduleCardForm;

    // 模块化ModuleCardManage 扩展工具类
    @Autowired
    private ModuleCardManageUtil moduleCardManageUtil;

    /**
     * The condition is filtered before it crosses the RPC boundary; the remote call receives the
     * object returned by filterFieldInfoCondition.
     */
    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition fieldInfoCondition, WeaUser user) {
        // 获取相关条件对象
        return moduleCardForm.getFormFieldByCondition(moduleCardManageUtil.filterFieldInfoCondition(fieldInfoCondition), user);
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition fieldValueCondition, WeaUser user) {
        // 直接调用模块化代码
        return moduleCardForm.getFieldValueByCondition(fieldValueCondition,user);
    }

    /**
     * Form list, form-data creation and form-data change below are direct delegations with no
     * extra checks or conversions.
     */
    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition wfFormCondition, WeaUser user) {
        return moduleCardForm.getFormListByCondition(wfFormCondition, user);
    }

    @Override
    public Long createFormData(WfFormDataDto formDataDto, WeaUser user) {
        return moduleCardForm.createFormData(formDataDto, user);
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        return moduleCardForm.changeFormData(formDataDto, user);
    }

    @Override
    public WfExternalFormTypeInfoEntity getExternalFormInfo() {
        // Returns a new descriptor holding the label, a fixed numeric id, the WEA_CUSTOMER code,
        // and customer, which matches the RPC group of the moduleCardForm proxy.
        return new WfExternalFormTypeInfoEntity("客户卡片", 204449L, WfpRelateFormType.WEA_CUSTOMER.getCode(),"customer");
    }

    /**
     * 获取外部表单列表，并将其类型统一设置为客户卡片类型
     */
    @Override
    public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user) {
        List<WfExternalFormInfoEntity> externalFormList = moduleCardForm.getExternalFormList(user);
        // Null and empty lists skip the loop and are returned untouched. Non-empty lists are
        // modified in place rather than copied.
        if (externalFormList != null && !externalFormList.isEmpty()){
            for (WfExternalFormInfoEntity externalFormInfo : externalFormList){
                // Overwrites whatever type the remote side set, so every listed form is reported
                // as a customer card.
                externalFormInfo.setType(WfpRelateFormType.WEA_CUSTOMER.getCode());
            }
        }
        return externalFormList;
    }

    @Override
    public WorkflowConfigEntity controlWorkflowConfig(FormManagerBaseCondition condition, WeaUser user) {
        // The default object is the fallback when the remote call throws; the exception is logged
        // and not rethrown, and processing continues with this empty config.
        WorkflowConfigEntity workflowConfigsEntity =  new WorkflowConfigEntity();
        try{
            workflowConfigsEntity =  moduleCardForm.controlWorkflowConfig(OrgUtil.transWeaUser2Employee(user));
        }catch (Exception e){
            log.error("CustomerFormManager==controlWorkflowConfig error",e);
        }

        Map<FuncCompEnum, WeappCompEntity> dynamicCompMaps = workflowConfigsEntity.getConfigDynamicComp();
        // The remote flow-page entry wins when present. Only a missing or null FLOW_PAGE entry
        // triggers configFlowPageSetting, whose result is put into the config's own map.
        if(null == dynamicCompMaps.get(FuncCompEnum.FLOW_PAGE)){

            WfFlowPageCustomEntity entity = moduleCardForm.configFlowPageSetting(condition, user);
            ((Map) dynamicCompMaps).put(FuncCompEnum.FLOW_PAGE, entity);
        }
        return workflowConfigsEntity;
    }
}
