/*
 * Declares request, form-field and form-data operations offered remotely. These cover reading and
 * updating request base info, resolving form data ids, reading field definitions, values and
 * options, changing form data, and listing detail rows. Most calls carry the acting WeaUser, while
 * the field option and definition lookups take a workflow id instead.
 */
package com.zalmevel.workflow.core.api.rest.fieldmapping;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

public interface WfcFmComponentRest {

    /**
     * The lookup takes the creater as a String alongside the request id.
     */
    RequestBaseInfoEntity findByRequestId(long requestId, String creater);

    long updateRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo);

    /**
     * Resolves a long form data id from a request id and a form id.
     */
    long getFormDataId(long requestId, long formId, WeaUser weaUser);

    List<WfFormFieldEntity> getFormFieldByRelId(Long relatedFormId, Map<String, Object> params, WeaUser weaUser);

    List<WfFieldValueEntity> getFieldValueByValueCondition(WfFieldValueCondition fieldValueCondition, WeaUser weaUser);

    Boolean changeFormData(WfFormDataDto formDataDto, WeaUser weaUser);

    /**
     * This is the deprecated overload. The other version adds a RelateFormTypeCondition ahead of
     * the search entity and the employee.
     */
    @Deprecated
    List<FormDataDetail>  listFormDataDetailsByRowIds(FormDataSearchEntity formDataSearchEntity, SimpleEmployee simpleEmployee);
    
    List<FormDataDetail> listFormDataDetailsByRowIds(RelateFormTypeCondition relateFormTypeCondition, FormDataSearchEntity formDataSearchEntity, SimpleEmployee simpleEmployee);

    /**
     * Returns a long index for the detail rows chosen by the field value condition.
     */
    long getDetailDataMaxIndex(WfFieldValueCondition fieldValueCondition, WeaUser weaUser);

    boolean isNewFormDesigner(Long relatedFormId, long workflowId);

    /**
     * The parameter is named fieldValueCondition but is typed WfFormFieldCondition; the same holds
     * for getFormFieldByCondition below.
     */
    List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition fieldValueCondition, long workflowId);

    List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition fieldValueCondition, long workflowId);

    /**
     * 根据不同的future task, 获取一对多的数据
     * 单据转换时默认是generate_first_data为true, 可以根据digit1的值, 判断是不是来自同个任务的
     * @param fmContext
     * @param weaUser
     * @return
     */
    List<FormDataDetail> createRequestAssignmentExecute(Map<String, Object> fmContext, WeaUser weaUser);

}
