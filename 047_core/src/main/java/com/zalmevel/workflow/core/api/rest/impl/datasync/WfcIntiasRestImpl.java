/*
 * Lets callers that know only a user id read workflow form-field definitions and stored field
 * values. Each method turns the id into a user with OrgUtil.getUser and passes the query condition
 * and that user to a form service, returning the service's list unchanged.
 */
package com.zalmevel.workflow.core.api.rest.impl.datasync;

import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_wfcIntiasRestImpl")
public class WfcIntiasRestImpl implements WfcIntiasRest {

    @Autowired
    protected WfFormFieldService wfFormFieldService;

    @Autowired
    protected WfFormService wfFormService;

    @Override
    public List<WfFormFieldEntity> getFormFieldByWfId(Long workflowId,Map<String,Object> otherParams,long userId) {
        // The condition starts from the workflow id alone, and the caller's extra parameters are
        // attached as given, so any further filtering is left to the field service.
        WfFormFieldCondition condition= new WfFormFieldCondition(workflowId);
        condition.setOtherParams(otherParams);
        return wfFormFieldService.getFormFieldByCondition(condition, OrgUtil.getUser(userId));
    }

    /**
     * 根据自定义字段条件获取表单值
     * @param fieldValueCondition
     * @param userId
     * @return
     */
    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition fieldValueCondition, long userId) {
        // The caller's condition goes to the form service without any change here.
        return wfFormService.getFieldValueByValueCondition(fieldValueCondition,OrgUtil.getUser(userId));
    }
}
