/*
 * Builds, for one workflow, a map from mark definition id to that mark's front-end settings,
 * reading the mark set and the mark definitions through the workflow_engine RPC service. A missing
 * mark set, an empty definition list, a multi-mark set whose use flag is 0, or a list left empty
 * after filtering all give an empty map. Each remaining mark gets an "isUse" flag. Marks tied to a
 * field also get a write flag keyed by the field id, plus "disInput". Write access comes from node
 * field view properties for new-designer forms and from the node field permission detail for older
 * forms.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFieldViewPropCondition;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取当前节点或者当前草稿标记字段的设置
 */
public class GetMarkFieldContextCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(GetMarkFieldContextCmd.class);

    /**
     * Supplies the workflow id, the user's current node id and the mobile flag that execute reads.
     */
    private RequestViewParamEntity requestViewParam;

    @Autowired
    private WfWeaFormService wfWeaFormService;

    @Autowired
    protected WfFormFieldService wfFormFieldService;

    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;

    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    /**
     * The user is stored in the field inherited from AbstractCommand, which execute passes to
     * every service call.
     */
    public GetMarkFieldContextCmd(RequestViewParamEntity requestViewParam, WeaUser user) {
        this.requestViewParam = requestViewParam;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> resultMap = new HashMap<>();
        long workflowId = requestViewParam.getWorkflowId();

        MarkSetEntity markSetEntity = wfpGenerateMarkRest.getMarkSetEntityByWorkflowId(workflowId, user);
        if (markSetEntity == null) {
            return resultMap;
        }

        List<MarkDefEntity> allMarkDefEntityList = wfpGenerateMarkRest.getMarkDefEntityListByWorkflowId(workflowId, user);
        if (allMarkDefEntityList.size() <= 0) {
            return resultMap;
        }

        // isMultimark 0 means single-mark mode: mainCode values 1, 2 and 3 reduce to the one with
        // mainCode 1, and the set-level use flag is not checked in this branch.
        if (markSetEntity.getIsMultimark() == 0) {
            // 单标记：只保留主标记
            allMarkDefEntityList = allMarkDefEntityList.stream().filter(item -> item.getMainCode() == 1).collect(Collectors.toList());
        } else {
            // 多标记
            if (markSetEntity.getUse() == 0) {
                return resultMap;
            }
            // Multi-mark mode drops non-main marks that have no linked field but keeps an unlinked
            // main mark: mainCode 1 with contextId -1 stays, while mainCode 0 with contextId -1 is
            // removed.
            allMarkDefEntityList.removeIf(item -> item.getMainCode() != 1 && item.getContextId() == -1);
        }

        // Filtering can empty the list, for example a single-mark set with no mainCode 1 entry.
        if (allMarkDefEntityList.size() <= 0) {
            return resultMap;
        }

        // 转换成前端展示格式
        for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
            Map<String, Object> singleMarkDefMap = new HashMap<>();
            // isUse is the definition's own use flag, separate from the set-level flag checked
            // above.
            singleMarkDefMap.put("isUse", markDefEntity.getUse() == 1);

            // 未关联字段的标记
            if (markDefEntity.getContextId() == -1) {
                // Unlinked marks carry only isUse, with no field write flag and no disInput.
                resultMap.put(markDefEntity.getId() + "", singleMarkDefMap);
                continue;
            }

            long fieldId = markDefEntity.getContextId();
            // For a mark bound to a workflow but not to a form, contextId is not itself the field
            // id. The first form field matching that context id supplies the id used for the
            // permission lookup and the result key.
            if (markDefEntity.getWorkflowId() != -1 && markDefEntity.getFormId() == -1) {
                WfFormFieldCondition condition = new WfFormFieldCondition();
                condition.setContextId(markDefEntity.getContextId());
                List<WfFormFieldEntity> contextFieldIdList = wfFormFieldService.getFormFieldByCondition(condition, user);
                if (contextFieldIdList.isEmpty()) {
                    // No matching form field: returned like an unlinked mark, with only "isUse".
                    resultMap.put(markDefEntity.getId() + "", singleMarkDefMap);
                    continue;
                }
                // If several fields share the context id, only the first match is used.
                WfFormFieldEntity contextFieldInfo = contextFieldIdList.get(0);
                fieldId = contextFieldInfo.getId();
            }

            // 增加字段权限校验
            boolean isWrite = false;
            //增加新老表单字段权限判断
            try {
                // isWrite starts false and stays false if no view config or permission detail is
                // found, or if any step throws.
                boolean newFormDesignerByWorkflowId = wfWeaFormService.isNewFormDesignerByWorkflowId(workflowId, user);
                if (newFormDesignerByWorkflowId) {
                    NodeFieldViewPropCondition nodeFieldViewPropCondition = new NodeFieldViewPropCondition();
                    nodeFieldViewPropCondition.setWorkflowId(workflowId);
                    nodeFieldViewPropCondition.setNodeId(requestViewParam.getUserCurrentNodeId());
                    // The terminal picks the pc or mobile view properties, so the same node can
                    // give different access on each device.
                    nodeFieldViewPropCondition.setTerminal(requestViewParam.isMobile() ? "mobile" : "pc");
                    List<String> fieldIds = new ArrayList<>();
                    fieldIds.add(fieldId + "");
                    nodeFieldViewPropCondition.setFieldIds(fieldIds);

                    Map<String, FormViewRelateConfig> nodeFieldViewProp = wfWeaFormService.getNodeFieldViewProp(nodeFieldViewPropCondition, user);
                    if (nodeFieldViewProp != null) {
                        FormViewRelateConfig formViewRelateConfig = nodeFieldViewProp.get(fieldId + "");
                        if (formViewRelateConfig != null) {
                            // Writable is the inverse of the field's read-only view property.
                            isWrite = !formViewRelateConfig.getReadOnly();
                        }
                    }

                } else {
                    // Older forms look up the permission detail by current node id and resolved
                    // field id.
                    WfFieldPermissionDetailEntity wfFieldPermissionEntity = wfcWeaFormUtil.getFieldPermissionDetail(requestViewParam.getUserCurrentNodeId(), fieldId, user);
                    if (wfFieldPermissionEntity != null) {
                        isWrite = wfFieldPermissionEntity.isFieldWrite();
                    }
                }
            } catch (Exception e) {
                // The exception is logged and swallowed, so one failing lookup leaves that mark
                // not writable instead of aborting the whole result.
                logger.error("=GetMarkFieldContextCmd计算新老表单的字段属性异常", e);
            }
            // The key is the resolved field id: contextId 12 mapped to field 345 gives the entry
            // "345" -> isWrite inside that mark's map.
            singleMarkDefMap.put(fieldId + "", isWrite);
            singleMarkDefMap.put("disInput", markDefEntity.getDisableInput() == 1);

            resultMap.put(markDefEntity.getId() + "", singleMarkDefMap);
        }
        return resultMap;
    }
}
