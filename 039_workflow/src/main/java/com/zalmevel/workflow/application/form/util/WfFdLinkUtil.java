/*
 * Reports whether a workflow's form has field linkage (template or sql), excel linkage or view
 * linkage. Each check builds a query scoped to the workflow id as refId, the form id, and effect
 * values from WfFdLinkBridgeFormUtil. It then asks the linkage bridge service chosen by
 * BridgeFormServiceDispatchFactory, for that relate form type and workflow, for a count, and
 * treats any count above zero as existing. The deprecated overloads without a relate form type do
 * no lookup and return fixed values.
 */
package com.zalmevel.workflow.application.form.util;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.bridge.form.util.WfFdLinkBridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfFdLinkUtil {

    @Autowired
    private WfFdLinkBridgeFormUtil wfFdLinkBridgeFormUtil;

    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * Always returns false without querying; the overload that takes a relate form type does the
     * real check.
     */
    @Deprecated
    public boolean isExitFdLink(Long workflowid, Long formId, SimpleEmployee simpleEmployee) {
        return false;
    }

    /**
     * Only the total count is used, so the page object serves just as a paging argument to the
     * count call.
     */
    public boolean isExitFdLink(Long workflowid, Long formId, WfpRelateFormType relateFormType, SimpleEmployee simpleEmployee) {
        Page<FdLinkage> page = new Page<>();
        FdLinkageDto fdLinkageDto = new FdLinkageDto();
        List<String> linkageTypeList = new ArrayList<>();
        // Field linkage counts only the template and sql types; excel linkage is counted
        // separately by isExitExcelLink.
        linkageTypeList.add("template");
        linkageTypeList.add("sql");
        fdLinkageDto.setRefId(workflowid + "");
        fdLinkageDto.setFormId(formId);
        fdLinkageDto.setLinkageTypeList(linkageTypeList);
        // The effect values come from the same workflow id, form id and relate type, and narrow
        // the count to linkages that apply to them.
        List<String> fdEffectValues = wfFdLinkBridgeFormUtil.getAllFdEffectValues(workflowid + "", formId, false, relateFormType, simpleEmployee);
        fdLinkageDto.setFdEffectValues(fdEffectValues);
        // The bridge service is selected by the relate type and workflow, and the employee is
        // converted to a WeaUser for that selection.
        long total = bridgeFormServiceDispatchFactory.getLinkageBridgeFormService(new RelateFormTypeCondition(relateFormType, workflowid), OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee))
          .fullPageQueryTotalByParam(fdLinkageDto, page, simpleEmployee);
        return total > 0;
    }

    /**
     * Same query as isExitFdLink, restricted to the excel linkage type.
     */
    public boolean isExitExcelLink(Long workflowid, Long formId, WfpRelateFormType relateFormType, SimpleEmployee simpleEmployee) {
        Page<FdLinkage> page = new Page<>();
        FdLinkageDto fdLinkageDto = new FdLinkageDto();
        List<String> linkageTypeList = new ArrayList<>();
        linkageTypeList.add("excel");
        fdLinkageDto.setRefId(workflowid + "");
        fdLinkageDto.setFormId(formId);
        fdLinkageDto.setLinkageTypeList(linkageTypeList);
        List<String> fdEffectValues = wfFdLinkBridgeFormUtil.getAllFdEffectValues(workflowid + "", formId, false, relateFormType, simpleEmployee);
        fdLinkageDto.setFdEffectValues(fdEffectValues);
        long total = bridgeFormServiceDispatchFactory.getLinkageBridgeFormService(new RelateFormTypeCondition(workflowid, relateFormType), OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee))
          .fullPageQueryTotalByParam(fdLinkageDto, page, simpleEmployee);
        return total > 0;
    }

    /**
     * Always returns false without querying.
     */
    @Deprecated
    public boolean isExitExcelLink(Long workflowid, Long formId, SimpleEmployee simpleEmployee) {
        return false;
    }

    /**
     * View linkage uses its own parameter and page types and a different count call. The refId is
     * marked to be split, and the effect values are set as effect ids.
     */
    public boolean isExitViewLinkage(Long workflowid, Long formId, WfpRelateFormType relateFormType, SimpleEmployee simpleEmployee) {
        com.zalmevel.teams.core.orm.mybatis.Page<FormViewLinkage> page = new com.zalmevel.teams.core.orm.mybatis.Page<FormViewLinkage>();
        FdViewLinkageParam fdViewLinkageParam = new FdViewLinkageParam();
        fdViewLinkageParam.setRefId(workflowid + "");
        fdViewLinkageParam.setFormId(formId);
        fdViewLinkageParam.setNeedSplitRefId(true);
        List<String> fdEffectValues = wfFdLinkBridgeFormUtil.getAllFdEffectValues(workflowid+"", formId, false, relateFormType, simpleEmployee);
        fdViewLinkageParam.setEffectIds(fdEffectValues);
        fdViewLinkageParam.setModule("workflow");
        // Only WEA_EBUILDER forms switch the module to ebuildercard; every other type stays on
        // workflow.
        if(relateFormType == WfpRelateFormType.WEA_EBUILDER){
            fdViewLinkageParam.setModule("ebuildercard");
        }
        long total =  bridgeFormServiceDispatchFactory.getLinkageBridgeFormService(
            new RelateFormTypeCondition(workflowid, relateFormType),
            OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee)).pageViewLinkageTotalByParam(fdViewLinkageParam, simpleEmployee, page);
        return total > 0;
    }

    /**
     * Always returns false without querying.
     */
    @Deprecated
    public boolean isExitViewLinkage(Long workflowid, Long formId, SimpleEmployee simpleEmployee) {
        return false;
    }

    /**
     * Always returns null; callers must not iterate the result.
     */
    @Deprecated
    public List<String> getAllFdEffectValues(String workflowid, Long formId, SimpleEmployee employee) {
        return null;
    }

    /**
     * Always returns null, ignoring the layout id.
     */
    @Deprecated
    public List<String> getFdLayoutEffectValues(String workflowid, Long formId, String multipleLayoutId, SimpleEmployee employee) {
        return null;
    }

    /**
     * Always returns null.
     */
    @Deprecated
    public List<String> getFdFormManageEffectValues(Long formId, SimpleEmployee employee) {
        return null;
    }

    /**
     * Always returns null.
     */
    @Deprecated
    public String filterFormLayoutCustomSql(Map<String, Object> customParam) {
        return null;
    }

    /**
     * Always returns null and does not touch the passed list.
     */
    @Deprecated
    public List<FormViewLinkage> listFullViewLinkageList(List<FormViewLinkage> origViewLinkageList, FdViewLinkageParam fdViewLinkageParam, SimpleEmployee employee, List<String> LayoutMultipleIds,
                                                         List<String> nodeidList, String oldWorkflowId) {
        return null;
    }

    /**
     * Always returns null.
     */
    @Deprecated
    public List<FdLinkage> fullQueryByParam(List<FdLinkage> viewLinkageList, FdLinkageDto fdLinkageParam, SimpleEmployee employee, List<String> LayoutMultipleIds, List<String> nodeidList, String oldWorkflowId) {
        return null;
    }
}
