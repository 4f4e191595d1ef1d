/*
 * Default implementation of the workflow bridge to form data and sub-forms. Sub-form listing, full
 * data loading, data search and field configuration return new empty collections, and the batch
 * delete-type update does nothing. Only getEmployeeIdsByFormData does real work, through the
 * injected EmployeeShareService.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.service.EsbAndSubBridgeFormService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 说明：默认返回值为空
 */
@Service("workflowLocal_EsbAndSubBridgeFormServiceDefImpl")
public class EsbAndSubBridgeFormServiceDefImpl implements EsbAndSubBridgeFormService {

    private static Logger logger = LoggerFactory.getLogger(EsbAndSubBridgeFormServiceDefImpl.class);
    @Autowired
    private EmployeeShareService employeeshareservice;
    @Override
    public List<SubForm> listSubFormByFormId(Long formId, Integer isDelete, SimpleEmployee employee) {

        // A new mutable list is returned on each call, so callers may add to it without affecting
        // later calls.
        return new ArrayList<>();
    }

    @Override
    public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, List<Long> fieldIds, SimpleEmployee user) {

        return new ArrayList<>();
    }

    @Override
    public List<FormData> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee) {

        return new ArrayList<>();
    }

    @Override
    public void batchUpdateDeleteTypeByDataIds(List<Long> ids, Integer deleteType, SimpleEmployee employee) {

    }

    @Override
    public Map<Long, String> listFieldConfigs(Long formId, List<Long> fieldIds, SimpleEmployee employee) {

        return new HashMap<>();
    }

    /**
     * Returns the ids from EmployeeShareService; any exception is logged and yields the empty list
     * created beforehand, so callers get an empty list instead of an error.
     */
    @Override
    public List<Long> getEmployeeIdsByFormData(List<FormDataOption> datas, SimpleEmployee employee) {
        List<Long> result = new ArrayList<>();
        try{
            result = employeeshareservice.getEmployeeIdsByFormData(datas,employee);
        }catch (Exception e){
          logger.error("getEmployeeIdsByFormData err",e);
        }
        return result;
    }

}
