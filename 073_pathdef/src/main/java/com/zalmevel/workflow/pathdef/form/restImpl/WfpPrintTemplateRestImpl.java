/*
 * Exposes the print-template relation operations as a named Spring bean. Each method turns the
 * caller's user id into a WeaUser with OrgUtil.getUser, then hands the call to the print-template
 * service with the other arguments unchanged and returns the service's result as is. No state is
 * kept between calls.
 */
package com.zalmevel.workflow.pathdef.form.restImpl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpPrintTemplateRest;
import com.zalmevel.workflow.pathdef.form.service.WfPrintTemplateService;
import com.zalmevel.workflow.pathdef.form.service.impl.WfPrintTemplateServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Callers that look this bean up by name must use this exact string.
 */
@Service(value = "workflowPath_WfpPrintTemplateRest")
public class WfpPrintTemplateRestImpl implements WfpPrintTemplateRest {

    private WfPrintTemplateService getService() {
        // The service is looked up by its implementation class and cast to the interface on every
        // call, not held in a field.
        return (WfPrintTemplateService) ServiceUtil.getService(WfPrintTemplateServiceImpl.class);
    }

    @Override
    public Boolean updateDelType(WfpPrintTemplate condition, int deleteType, long userId) {
        WeaUser beforeUser = OrgUtil.getUser(userId);
        return getService().updateDelType(condition, deleteType, beforeUser);
    }

    /**
     * This overload takes a workflow id and returns the node-id mapping from
     * getPrintNodeIdMapping, not the template list that the condition-based overload returns.
     */
    @Override
    public Map<String, List<String>> getTemplateRelateList(long workflowId, long userId) {
        WeaUser beforeUser = OrgUtil.getUser(userId);
        return getService().getPrintNodeIdMapping(workflowId, beforeUser);
    }

    @Override
    public Long addOrUpdatePrintRelate(WfpPrintTemplate wfpPrintTemplate, long userId) {
        WeaUser beforeUser = OrgUtil.getUser(userId);
        return getService().addOrUpdatePrintRelate(wfpPrintTemplate, beforeUser);
    }

    /**
     * The condition object is passed to the service as the filter for the returned relation list.
     */
    @Override
    public List<WfpPrintTemplate> getTemplateRelateList(WfpPrintTemplate condition, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        return getService().getTemplateRelateList(condition, user);
    }

    /**
     * Copies the relations of one template id onto another and reports the service's success flag.
     */
    @Override
    public boolean copyTemplateRelateByTemplateId(long oldTemplateId, long newTemplateId, long userId) {
        WeaUser beforeUser = OrgUtil.getUser(userId);
        return getService().copyTemplateRelateByTemplateId(oldTemplateId,newTemplateId,beforeUser);
    }
}
