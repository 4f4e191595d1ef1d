/*
 * Narrows and rewrites form view linkages according to the workflow context in which the form is
 * used. pageViewLinkageByParam decides which effect ids the parent's page query may return,
 * picking a workflow, multi-layout or plain form-management source from the request's refId and
 * custom parameters. listFullViewLinkageList takes the parent's full list and checks it against
 * the form's main layouts and the old workflow's layouts. On a copy save it also drops effects
 * tied to absent nodes and renames workflows and nodes; otherwise it only drops formLayout effects
 * whose layouts no longer exist.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageApiServiceImpl;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.util.WfFdLinkBridgeFormUtil;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class WorkflowBridgeFormViewLinkageApiServiceImpl extends FormViewLinkageApiServiceImpl {
    @Autowired
    private WfFdLinkBridgeFormUtil wfFdLinkBridgeFormUtil;

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Override
    public Page<FormViewLinkage> pageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee employee, Page<FormViewLinkage> page) {
        // refId carries the workflow id; it is compared as a string against formId just below.
        String workflowid = DataTransUtil.null2String(param.getRefId());
        Map<String, Object> cusParam = param.getCustomParam() == null ? new HashMap<>() : param.getCustomParam();
        String multipleLayoutId = DataTransUtil.null2String(cusParam.get("multipleLayoutId"));
        Long formId = param.getFormId();
        // 当表单和流程id相同，则修改流程id为空
        if (DataTransUtil.null2String(formId).equals(workflowid)) {
            workflowid = "";
        }
        //如果是流程界面使用
        if (!workflowid.isEmpty() && multipleLayoutId.isEmpty()) {
            // Reached only with a non-empty workflow id and no multipleLayoutId. For example,
            // refId "12" with formId 7 uses the workflow's effect values, while any non-empty
            // multipleLayoutId takes the next branch even when the workflow id was blanked.
            param.setEffectIds(wfFdLinkBridgeFormUtil.getAllFdEffectValues(workflowid + "", formId, true, null, employee));
        } else if (!multipleLayoutId.isEmpty()) {
            //如果是流程界面使用多布局查询
            param.setEffectIds(wfFdLinkBridgeFormUtil.getFdLayoutEffectValues(workflowid, formId, multipleLayoutId, null, employee));
        } else {
            param.setEffectIds(wfFdLinkBridgeFormUtil.getFdFormManageEffectValues(formId,employee));
        }
        // The chosen effect ids are written into param itself, so the parent's paging sees them
        // and the caller's param object is changed as well.
        return super.pageViewLinkageByParam(param, employee, page);
    }

    @Override
    public List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee employee) {
        // The parent builds the unfiltered list first; everything below only removes or edits
        // entries. A missing customParam becomes an empty map, so every lookup below returns null.
        List<FormViewLinkage> formViewLinkages = super.listFullViewLinkageList(param, employee);
        Map<String, Object> customParam = param.getCustomParam() != null ? param.getCustomParam() : new HashMap<>();
        // A null or absent saveType falls into the non-copy branch.
        SaveTypeEnum saveType = (SaveTypeEnum) customParam.get("saveType");//保存类型
        String oldWorkflowId = DataTransUtil.null2String(customParam.get("oldWorkflowId"));//旧流程id

        // 首先获得流程表单主布局，获取到流程表单主布局和旧流程布局后,根据需要过滤处理数据 保存但非复制，则只过滤被删除的布局
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(param.getFormId());
        // The first query returns the form's main layouts; their ids are kept as strings so they
        // can be matched against effect option values.
        entity.setIsDefaultOrRefNull(true);
        List<FormLayoutMultiple> layoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
        if (layoutMultipleList == null) {
            layoutMultipleList = new ArrayList<>();
        }
        List<String> formLayoutIds = layoutMultipleList.stream().map(formLayoutMultiple -> DataTransUtil.null2String(formLayoutMultiple.getId())).collect(Collectors.toList());

        //  获取旧流程布局,过滤不属于当前表单的布局和流程
        entity.setIsDefaultOrRefNull(false);
        entity.setIsCopy(false);
        entity.setRefId(DataTransUtil.getLongValue(oldWorkflowId));
        // The same search entity is reused: formId stays set, and the flags and refId are switched
        // to select the old workflow's layouts.
        List<FormLayoutMultiple> allLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
        List<String> layoutMultipleIds = allLayoutMultipleList.stream().map(s -> DataTransUtil.null2String(s.getId())).collect(Collectors.toList());

        if (saveType == SaveTypeEnum.COPY) {
            //过滤不存在的布局和流程
            // 整理出现在所有的流程节点以及新建流程及节点与旧建流程及节点的映射关系，以及影响的节点名称
            List<WfpNodeBaseEntity> wfpNodeBaseEntities = this.bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(DataTransUtil.getLongValue(oldWorkflowId)), OrgUtil.transSimpleEmployee2WeaUser(employee)).getNodeBaseListInfo(DataTransUtil.getLongValue(oldWorkflowId), OrgUtil.transSimpleEmployee2WeaUser(employee));
            // Node ids are kept as strings for filterFdEffect and are turned back into Longs for
            // removeRedundantWfAndNode.
            List<String> nodeidList = wfpNodeBaseEntities.stream().map(wfpNodeBaseEntity1 -> DataTransUtil.null2String(wfpNodeBaseEntity1.getId())).collect(Collectors.toList());
            Map<Long, Long> nodeIdMapping = new HashMap<>();
            Map<Long, String> nodeNameMap = new HashMap<>();
            if (customParam.containsKey("nodeIdMapping") && customParam.get("nodeIdMapping") != null) {
                nodeIdMapping = (Map<Long, Long>) customParam.get("nodeIdMapping");
                for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeBaseEntities) {
                    // Keys are the new node ids and values are the old node names. For example,
                    // old node 5 mapped to 15 and named "Approve" gives {15: "Approve"}. An old id
                    // with no mapping is stored under a null key, and a later such node overwrites
                    // it.
                    nodeNameMap.put(nodeIdMapping.get(wfpNodeBaseEntity.getId()), wfpNodeBaseEntity.getNodeName());
                }
            }
            String newWorkflowName = DataTransUtil.null2String(customParam.get("newWorkflowName"));
            // 复制时，处理节点关联关系
            layoutMultipleIds = wfFdLinkBridgeFormUtil.getNodeRelateLayoutIds(layoutMultipleIds, DataTransUtil.getLongValue(oldWorkflowId), employee);
            String onlyCopyForm = DataTransUtil.null2String(customParam.get("onlyCopyForm"));
            if ("true".equals(onlyCopyForm)) {//只复制表单时，删除所有流程条件
                return new ArrayList<>();
            }
            // layoutMultipleIds is reassigned above, so an effectively final copy is needed for
            // use inside the lambda.
            List<String> finalLayoutMultipleIds = layoutMultipleIds;
            formViewLinkages = formViewLinkages.stream().filter(fdLinkage -> {
                FdEffect fdEffect = fdLinkage.getFdEffect();
                return wfFdLinkBridgeFormUtil.filterFdEffect(fdEffect, formLayoutIds, finalLayoutMultipleIds, nodeidList, oldWorkflowId);
            }).collect(Collectors.toList());

            // 处理联动条件涉及到的流程以及流程节点的名称
            for (FormViewLinkage formViewLinkage : formViewLinkages) {
                // Redundant workflows and nodes are removed before renaming, so only the remaining
                // entries receive the new workflow and node names.
                this.wfFdLinkBridgeFormUtil.removeRedundantWfAndNode(formViewLinkage.getFdEffect(), nodeidList.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()), DataTransUtil.getLongValue(oldWorkflowId));
                this.wfFdLinkBridgeFormUtil.replaceWfAndNodeName(formViewLinkage.getFdEffect(), nodeNameMap, nodeIdMapping, newWorkflowName);
            }
            return formViewLinkages;

        } else {
            //只过滤被删除掉的布局
            List<String> oldLayoutIds = layoutMultipleIds;
            formViewLinkages = formViewLinkages.stream().filter(fdLinkage -> {
                FdEffect fdEffect = fdLinkage.getFdEffect();
                // Linkages with no effect or no effect type are kept unchanged.
                if (fdEffect == null || fdEffect.getEffectType() == null) {
                    return true;
                } else {
                    // Form-wide effects are kept; formLayout effects are kept only if every option
                    // names a main layout or a workflow layout. Any other effect type is kept.
                    if (fdEffect.getEffectType().equals("form")) {
                        return true;
                    } else if (fdEffect.getEffectType().equals("formLayout")) {
                        List<FdEffectValue> fdEffectValue = fdEffect.getOptionList();
                        if (fdEffectValue == null) {
                            // A formLayout effect without an option list is dropped, whereas an
                            // empty list passes the loop and is kept.
                            return false;
                        }
                        for (FdEffectValue effectValue : fdEffectValue) {
                            // Each option must be either a main layout or an old workflow layout.
                            // For example, options "3" and "9" with main layouts ["3"] and old
                            // layouts ["4"] fail on "9", so the linkage is dropped.
                            if (!formLayoutIds.contains(effectValue.getEffectValue()) && !oldLayoutIds.contains(effectValue.getEffectValue())) {
                                return false;
                            }
                        }
                        return true;
                    } else {
                        return true;
                    }
                }
            }).collect(Collectors.toList());
            // In this branch names are not rewritten; only the filtering above is applied.
            return formViewLinkages;
        }

    }
}
