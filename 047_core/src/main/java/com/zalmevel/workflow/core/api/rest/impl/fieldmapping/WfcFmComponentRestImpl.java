/*
 * Acts as a thin remote facade for field-mapping components. Each method forwards to the request
 * DAO, a form service, a form utility, a bridge form service or a command. Along the way it adds
 * little beyond turning a SimpleEmployee or a user id into a WeaUser. No method depends on
 * another, and each result comes straight from its delegate.
 */
package com.zalmevel.workflow.core.api.rest.impl.fieldmapping;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.fieldmapping.WfcFmComponentRest;
import com.zalmevel.workflow.core.cmd.CreateRequestAssignmentCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcFmComponentRest")
public class WfcFmComponentRestImpl implements WfcFmComponentRest {

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    private WfFormFieldService wfFormFieldService;

    @Autowired
    private WfFormService wfFormService;

    @Autowired
    private FormDataAPIService formDataAPIService;

    @Autowired
    private WfWeaFormService wfWeaFormService;

    /**
     * Injected by bean name, so the bean registered as wfWeaFormUtil is used even if other
     * WfWeaFormUtil beans exist.
     */
    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;

    /**
     * Chooses a bridge form service by relate-form type for the second listFormDataDetailsByRowIds
     * overload.
     */
    @Autowired
    BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * The tenant key is passed straight to the DAO alongside the request id.
     */
    @Override
    public RequestBaseInfoEntity findByRequestId(long requestId, String tenantKey) {
        return requestBaseDao.findByRequestId(requestId,tenantKey);
    }

    @Override
    public long updateRequestBaseInfo(RequestBaseInfoEntity requestBaseInfoEntity) {
        return requestBaseDao.updateRequestBaseInfo(requestBaseInfoEntity);
    }

    /**
     * Looks up DataRelateServiceImpl through ServiceUtil on each call instead of using an injected
     * field. It then asks that service for the form data id of the request in the given related
     * form.
     */
    @Override
    public long getFormDataId(long requestId, long relateFormId, WeaUser weaUser) {
        return ServiceUtil.getService(DataRelateServiceImpl.class).getFormDataId(requestId,relateFormId,weaUser);
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByRelId(Long formRelId, Map<String, Object> paramsMap, WeaUser user) {
        return wfFormFieldService.getFormFieldByRelId(formRelId,paramsMap,user);
    }

    @Override
    public List<WfFieldValueEntity>  getFieldValueByValueCondition (WfFieldValueCondition valueCondition, WeaUser user) {
        return wfFormService.getFieldValueByValueCondition(valueCondition,user);
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser weaUser) {
        return wfFormService.changeFormData(formDataDto,weaUser);
    }


    /**
     * Converts the employee to a WeaUser and reads the rows through wfWeaFormUtil's query by row
     * ids and delete types.
     */
    @Override
    public List<FormDataDetail> listFormDataDetailsByRowIds(FormDataSearchEntity searchEntity, SimpleEmployee employee) {
        return wfWeaFormUtil.listFormDataDetailsByRowIdsAndDeleteTypes(searchEntity, OrgUtil.transSimpleEmployee2WeaUser(employee));
    }

    /**
     * The converted WeaUser is used only to pick the bridge service by relate-form type; the list
     * call itself receives the original SimpleEmployee.
     */
    @Override
    public List<FormDataDetail> listFormDataDetailsByRowIds(RelateFormTypeCondition relateFormTypeCondition, FormDataSearchEntity searchEntity, SimpleEmployee employee) {
        return bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, OrgUtil.transSimpleEmployee2WeaUser(employee)).listFormDataDetailsByRowIds(searchEntity, employee);
    }

    /**
     * Resolves the user from the id through OrgUtil before asking wfWeaFormService whether the
     * form uses the new designer. The two methods below resolve the user the same way before
     * querying wfFormFieldService.
     */
    public boolean isNewFormDesigner(Long formId, long userId) {
        return wfWeaFormService.isNewFormDesigner(formId,OrgUtil.getUser(userId));
    }

    public List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition fieldCondition, long userId) {
        return wfFormFieldService.getFieldOptionsByCondition(fieldCondition,OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition fieldCondition, long userId) {
        return wfFormFieldService.getFormFieldByCondition(fieldCondition,OrgUtil.getUser(userId));
    }

    /**
     * Delegates to wfFormService for the highest detail-row index matching the value condition.
     */
    @Override
    public long getDetailDataMaxIndex(WfFieldValueCondition valueCondition, WeaUser weaUser) {
        return wfFormService.getDetailDataMaxIndex(valueCondition,weaUser);
    }

    /**
     * Wraps the params and user in a CreateRequestAssignmentCmd and runs it through
     * CommandExecutorUtil, returning the command's result as the list.
     */
    @Override
    public List<FormDataDetail> createRequestAssignmentExecute(Map<String, Object> params, WeaUser user) {
        return CommandExecutorUtil.execute(new CreateRequestAssignmentCmd(params,user));
    }
}
