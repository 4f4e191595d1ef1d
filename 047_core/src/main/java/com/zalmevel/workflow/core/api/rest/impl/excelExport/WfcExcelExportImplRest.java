/*
 * Builds one FormFieldRpcDTO per given workflow id, in input order, holding that workflow's forms
 * and form fields. A form whose otherParams has a positive org id but no org name gets the name
 * from the HRM organisation lookup. When the caller sets needOptions, each option-type field gets
 * its option list stored under "options" in its otherParams. The entities returned by the services
 * are changed in place before they are set on the DTO.
 */
package com.zalmevel.workflow.core.api.rest.impl.excelExport;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.dto.excelexport.FormFieldRpcDTO;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.excelExport.WfcExcelExportRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcExcelExportImplRest")
public class WfcExcelExportImplRest implements WfcExcelExportRest {
    @Autowired
    private WfFormService wfFormService;
    @Autowired
    private WfFormFieldService wfFormFieldService;
    @Autowired
    private FieldOptionService fieldOptionService;

    /**
     * 根据流程id获取表单、字段信息
     *
     * @param workflowIds
     * @param userId
     * @return
     */
    @Override
    public List<FormFieldRpcDTO> getFormAndFieldsByWorkflowIds(List<Long> workflowIds, Long userId, Map<String, Object> otherParam) {
        List<FormFieldRpcDTO> result = new ArrayList<>();
        // A null user, a null workflow list or an empty one gives an empty list, and no service is
        // called.
        if (null == userId || null == workflowIds || workflowIds.isEmpty()) {
            return result;
        }

        //-------------------参数初始化Start-----------------
        boolean needOptions = null == otherParam ? false : (boolean) otherParam.getOrDefault("needOptions", false);
        WeaUser user = OrgUtil.getUser(userId);
        // The employee form of the user is built once and used only for the option lookups.
        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
        //-------------------参数初始化End-------------------

        for (Long workflowId : workflowIds) {
            FormFieldRpcDTO formFieldRpcDTO = new FormFieldRpcDTO();
            formFieldRpcDTO.setWorkflowId(workflowId);

            List<WfFormEntity> forms = wfFormService.getFormListByWorkflowId(workflowId, user);
            if (null != forms) {
                //初始化orgName
                for (WfFormEntity form : forms) {
                    Map<String, Object> formOtherParams = form.getOtherParams();
                    if (null == formOtherParams) {
                        continue;
                    }

                    // The org id goes through null2String before getLongValue, so a number or a
                    // numeric string is read the same way.
                    long orgId = DataTransUtil.getLongValue(DataTransUtil.null2String(formOtherParams.get("orgId")));
                    String orgName = DataTransUtil.null2String(formOtherParams.get("orgName"));
                    // The lookup runs only when a name is missing. For example, orgId 12 with an
                    // empty orgName triggers it, while orgId 0 or an existing name leaves the form
                    // as it is.
                    if (orgId > 0 && orgName.isEmpty()) {
                        List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(orgId), user.getTenantKey());
                        // If the lookup finds nothing, orgName stays empty and otherParams is left
                        // unchanged.
                        if (format.size() > 0) {
                            orgName = format.get(0).getName();
                            formOtherParams.put("orgName", orgName);
                        }
                    }

                }
            }
            // The form list is set as returned, so it may be null.
            formFieldRpcDTO.setForms(forms);

            // Fields are selected by workflow id only, with no other parameters.
            WfFormFieldCondition condition = new WfFormFieldCondition();
            condition.setWorkflowId(workflowId);
            List<WfFormFieldEntity> fields = wfFormFieldService.getFormFieldByCondition(condition, user);
            if (needOptions && null != fields) {
                fields.forEach(field -> {
                    if (ComponentConfig.isOptionComponent(field.getFieldType())) {
                        Map<String, Object> fieldOtherParams = field.getOtherParams();
                        // An option field without otherParams gets a new map, so the options have
                        // somewhere to be stored.
                        if (null == fieldOtherParams) {
                            fieldOtherParams = new HashMap<>();
                            field.setOtherParams(fieldOtherParams);
                        }

                        // This runs one option query per option-type field.
                        List<FieldOption> options = fieldOptionService.getByFieldId(field.getId(), simpleEmployee);
                        if (null != options) {
                            fieldOtherParams.put("options", options);
                        }
                    }
                });
            }
            formFieldRpcDTO.setFormFields(fields);

            result.add(formFieldRpcDTO);
        }

        return result;
    }
}
