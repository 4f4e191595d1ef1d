/*
 * Copies print templates when a workflow built on a WEA_FORM form is saved as a new version or
 * copied; other form types are skipped entirely. The remote print service copies the templates and
 * returns a map from old template id to new id, with both as strings. That map drives two
 * follow-ups: recreating the workflow-to-template links, with node references remapped through the
 * node id mapping, and replacing layout ids in the new workflow's to-doc configuration. Copies
 * with personal belonging skip both follow-ups. The handler returns true unless a call throws.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.print;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyCondition;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyDto;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.form.service.impl.WfPrintTemplateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.cmd.todoc.CnvReplaceToDocConfigLayoutIdCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 打印模板
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
public class WfCnvPrintHookImpl implements WfCnvHookHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvPrintHookImpl.class);

    /**
     * Remote print service in the workflow_engine group; the timeout is 60 * 1000 ms, which is 60
     * seconds.
     */
    @RpcReference(group = "workflow_engine", timeout = 60 * 1000)
    private WfcPrintRest wfcPrintRest;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        if (WfpRelateFormType.WEA_FORM.equals(requestParams.getRelateFormType())) {
            WeaUser user = requestParams.getUser();
            // Sent to the print service in both branches, carrying the old and new workflow ids
            // and the node id mapping.
            Map<String, Object> customParam = new HashMap<>();
            customParam.put("oldWorkflowId", requestParams.getOldWorkflowId());
            customParam.put("newWorkflowId", requestParams.getNewWorkflowId());
            customParam.put("nodeIdMapping", requestParams.getNodeIdMapping());
            // For a new version, the condition's first flag is false and the form module source is
            // set. No field id mapping is sent, unlike the copy branch.
            if (SaveTypeEnum.NEWVERSION.equals(requestParams.getSaveType())) {
                PrintTempCopyCondition condition = new PrintTempCopyCondition(false, requestParams.getNewWorkflowId(), requestParams.getOldWorkflowId());
                condition.setModule(ModuleUtil.getModuleType().getFormModuleSource());
                condition.setCustomParams(customParam);
                PrintTempCopyDto copyDto = this.wfcPrintRest.copyPrintTemplate(condition, user.getUserId());
                // A null result skips both follow-ups in this branch without any warning log.
                if (copyDto != null) {
                    this.replaceTemplateRelationship(requestParams, copyDto.getTemplateIdMap(), user);
                    this.replaceToDocConfigLayoutId(requestParams, copyDto.getTemplateIdMap(), user);
                }
            }
            if (SaveTypeEnum.COPY.equals(requestParams.getSaveType())) {
                // The print service takes string keys and values, so the Long field ids are
                // converted; for example, 101 mapped to 202 becomes "101" mapped to "202".
                Map<Long, Long> tempFieldMapping = requestParams.getWfCnvFormEntity().getFieldIdMapping();
                Map<String, String> fieldIdMapping = tempFieldMapping.entrySet().stream().collect(Collectors.toMap(entry -> String.valueOf(entry.getKey()), entry -> String.valueOf(entry.getValue())));
                PrintTempCopyCondition condition = new PrintTempCopyCondition(true, requestParams.getNewWorkflowId(), requestParams.getOldWorkflowId(), fieldIdMapping);
                condition.setCustomParams(customParam);
                PrintTempCopyDto printTempCopyDto = this.wfcPrintRest.copyPrintTemplate(condition, user.getUserId());
                if (printTempCopyDto != null) {
                    Map<String, String> templateIdMapping = printTempCopyDto.getTemplateIdMap();
                    // With personal belonging, the templates are still copied, but no relations or
                    // to-doc layout ids are rewritten.
                    if (!WfpBelongType.PERSONAL.equals(requestParams.getBelongType())) {
                        this.replaceTemplateRelationship(requestParams, templateIdMapping, user);
                        this.replaceToDocConfigLayoutId(requestParams, templateIdMapping, user);
                    }
                } else {
                    logger.warn("save copy as, copy print template res warning. printTempCopyDto was null; requestParams:" + JSON.toJSONString(requestParams));
                }

            }
        }
        return true;
    }

    /**
     * 替换流程与打印模板的关联关系和节点依赖
     * @param requestParams
     * @param templateIdMapping 老模板id++>新模板id
     * @param user
     */
    private void replaceTemplateRelationship(WfCnvBaseParamsEntity requestParams, Map<String, String> templateIdMapping, WeaUser user) {
        // Reads the old workflow's relations that are not deleted (deleteType 0) in the user's
        // tenant. It builds one new relation for each old relation whose template id appears in
        // the mapping.
        WfPrintTemplateServiceImpl printTemplateService = ServiceUtil.getService(WfPrintTemplateServiceImpl.class, user);
        WfpPrintTemplate condition = new WfpPrintTemplate();
        condition.setTenantKey(user.getTenantKey());
        condition.setWorkflowId(requestParams.getOldWorkflowId());
        condition.setDeleteType(0);
        List<WfpPrintTemplate> oldDataList = printTemplateService.getTemplateRelateList(condition, user);
        if (oldDataList != null && !oldDataList.isEmpty()) {
            ArrayList<WfpPrintTemplate> newDataList = new ArrayList<>();
            for (WfpPrintTemplate oldData : oldDataList) {
                Long oldTemplateId = oldData.getTemplateId();
                Long oldNodeRelate = oldData.getNodeRelate();
                // A relation whose template id has no entry in the mapping is dropped rather than
                // linked to the old template.
                if (templateIdMapping.get(String.valueOf(oldTemplateId)) == null) {
                    continue;
                }
                // Mapping values are strings and are parsed here, so a value that is not a number
                // would throw NumberFormatException.
                Long newTemplateId = Long.parseLong(templateIdMapping.get(String.valueOf(oldTemplateId)));
                Long newNodeRelate = null;
                // Only a positive node reference is copied. Its data is duplicated under the
                // print-set node scene, with old node ids translated through the node id mapping
                // for the new workflow; a null or zero reference stays null.
                if (oldNodeRelate != null && oldNodeRelate > 0) {
                    newNodeRelate = MultiDataUtilNew.copyData(oldNodeRelate, MultiDataSceneEnum.WFP_PRINTSET_NODE_REFERENCE, user, requestParams.getNodeIdMapping(), requestParams.getNewWorkflowId());
                }
                WfpPrintTemplate newData = new WfpPrintTemplate();
                newData.setWorkflowId(requestParams.getNewWorkflowId());
                newData.setTemplateId(newTemplateId);
                newData.setNodeRelate(newNodeRelate);
                // The sign-config read-node value is carried over unchanged, unlike the node
                // reference.
                newData.setSignConfigReadNode(oldData.getSignConfigReadNode());
                newDataList.add(newData);
            }
            // All new relations are inserted in one batch after the loop; the list can be empty
            // when every relation was skipped.
            printTemplateService.batchAddPrintRelate(newDataList, user);
        }
    }

    /**
     * 替换转文档配置版式id
     * @param requestParams
     * @param templateIdMapping
     * @param user
     */
    private void replaceToDocConfigLayoutId(WfCnvBaseParamsEntity requestParams, Map<String, String> templateIdMapping, WeaUser user) {
        // The command gets the new workflow id and the old-to-new template map, and uses them to
        // replace layout ids in the new workflow's to-doc configuration.
        CommandExecutorUtil.execute(new CnvReplaceToDocConfigLayoutIdCmd(requestParams.getNewWorkflowId(), templateIdMapping, user));
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
