/*
 * Builds the list of form-designer entry points for one form layout, one entry for each workflow
 * node that uses that layout. It first finds the workflows that reference the form, then asks the
 * path-definition service for the node-to-layout relations of the layout across those workflows.
 * Each relation becomes a label plus a designer URL. When the module is "ebuildercard", the relate
 * type and the module source switch together, so the factory lookup and the workflow query stay
 * consistent. Otherwise both default to the plain workflow form.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.zalmevel.common.form.dto.layout.designer.FormLayoutDesignerEntity;
import com.zalmevel.common.form.layout.designer.FormLayoutDesignerParam;
import com.zalmevel.common.form.layout.designer.FormLayoutDesignerServiceImpl;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfLayoutRelateNodeSearchDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.bridgeform.PathdefBridgeFormService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 表单布局设计页 url组装
 **/
public class WorkflowBridgeFormLayoutDesignerServiceImpl extends FormLayoutDesignerServiceImpl {

    private static Logger logger = LoggerFactory.getLogger(WorkflowBridgeFormLayoutDesignerServiceImpl.class);

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    /**
     * Returns an empty, never null, list in each of these cases: params is null, either id is
     * negative, no workflow references the form, or no node uses the layout.
     */
    public List<FormLayoutDesignerEntity> listFormLayoutDesignerUrl(FormLayoutDesignerParam params, SimpleEmployee employee) {
        List<FormLayoutDesignerEntity> result = new ArrayList<>();
        if (params == null) {
            return result;
        }
        long formId = DataTransUtil.getLongValue(params.getFormId());
        long layoutId = DataTransUtil.getLongValue(params.getLayoutId());

        String module = DataTransUtil.null2String(params.getModule());

        logger.info("listFormLayoutDesignerUrl params, formId:{}, layoutId:{}, module:{}", formId, layoutId, module);
        // Only negative ids stop here; a zero form or layout id passes and is still queried.
        if (formId < 0 || layoutId < 0) {
            return result;
        }
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
        // Any module value other than exactly "ebuildercard", including an empty one, keeps these
        // workflow defaults.
        WfpRelateFormType relateFormType = WfpRelateFormType.WEA_FORM;
        ModuleSource moduleSource = ModuleSource.workflow;
        if (ModuleSource.ebuildercard.name().equals(module)) {
            relateFormType = WfpRelateFormType.WEA_EBUILDER;
            moduleSource = ModuleSource.ebuildercard;
        }
        PathdefBridgeFormService pathDefInstance = bridgeFormServiceFactory.getPathDefInstance(moduleSource);
        //根据表单找到所有的引用该表单的流程
        List<Long> workflowIds = pathDefInstance.getWorkflowIdsByRelateKey(formId, relateFormType, user);
        if (workflowIds == null || workflowIds.size() == 0) {
            return result;
        }
        WfLayoutRelateNodeSearchDto searchDto = new WfLayoutRelateNodeSearchDto();
        searchDto.setLayoutId(layoutId);
        // The first referencing workflow is marked as current, while the whole list is still
        // passed so relations from every workflow come back.
        searchDto.setCurrentWorkflowId(workflowIds.get(0));
        searchDto.setWorkflowIds(workflowIds);
        List<WfpFormLayoutEntity> nodeLayoutRelationships = pathDefInstance.getNodeLayoutRelationships(searchDto, user);
        if (nodeLayoutRelationships != null && nodeLayoutRelationships.size() > 0) {
            for (WfpFormLayoutEntity nodeLayoutRelation : nodeLayoutRelationships) {
                FormLayoutDesignerEntity designerEntity = new FormLayoutDesignerEntity();
                String nodeName = DataTransUtil.null2String(nodeLayoutRelation.getNodeName());
                String workflowDesc = DataTransUtil.null2String(nodeLayoutRelation.getWorkflowDesc());
                long workflowId = nodeLayoutRelation.getWorkflowId();
                StringBuilder url = new StringBuilder();
                // The ids are numeric, so they are appended without encoding; e.g. formId 12,
                // layoutId 5 and workflowId 300 give
                // "/sp/workflow/formdesigner?wfSymbol=workflow&type=edit&formId=12&layoutMultiId=5&entrance=wfpath&workflowId=300".
                url.append("/sp/workflow/formdesigner?")
                        .append("wfSymbol=workflow&")
                        .append("type=edit&")
                        .append("formId=").append(formId).append("&")
                        .append("layoutMultiId=").append(layoutId).append("&")
                        .append("entrance=wfpath&")
                        .append("workflowId=").append(workflowId);
                // The label is the node name followed by the workflow description in full-width
                // parentheses, e.g. "Approve（Leave request）". Both parts pass through null2String
                // first.
                designerEntity.setContent(nodeName + "（" + workflowDesc + "）");
                designerEntity.setUrl(url.toString());
                result.add(designerEntity);
            }
        }
        return result;
    }
}
