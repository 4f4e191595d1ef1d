/*
 * Decides whether a workflow node lets the current user edit any form field, and copies field
 * permissions through a bridge service chosen by relate form type. The check starts from the node
 * definition fetched over RPC. When the node is found, it takes the workflow's first related form,
 * builds a FormManager and function config for that form type, and consults the node-form
 * relation, the layout and the draft-opinion widgets. When the node is not found, it falls back to
 * the request's flow-step record. Both routes then merge in system-field edit permission, which
 * can turn the result true and appends a label to the message.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.dao.FlowStepDao;
import com.zalmevel.workflow.application.form.service.NodeRelateService;
import com.zalmevel.workflow.application.form.service.WfExternalConfigService;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.form.service.converter.FormManagerParamsConverter;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.bridge.form.service.FieldBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.core.flow.ClientTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.formrelate.WfNodeLayoutRelateDto;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFieldViewPropCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能等关联性实现类
 *
 */
public class NodeRelateServiceImpl extends WeaService implements NodeRelateService {
    private static Logger log = LoggerFactory.getLogger(NodeRelateServiceImpl.class);

    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;

    @Autowired
    private FormAPIService formApiService;
    /**
     * The RPC references in the workflow_engine group supply node, relate-form, node-form
     * relation, system-field permission and draft-opinion data, each queried with the caller's
     * user id.
     */
    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Resource(name = "dataRelateUtil")
    private DataRelateUtil dataRelateUtil;
    @Autowired
    private FlowStepDao flowStepDao;
    @RpcReference(group = "workflow_engine")
    private WfpSysFieldPermissionRest sysFieldPermissionRest;

    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    @Autowired
    private WfExternalConfigService wfExternalConfigService;

    @Autowired
    private FormManagerParamsConverter formManagerParamsConverter;

    @Autowired
    private WfFormLayoutService wfFormLayoutService;

    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    @Autowired
    WfWeaFormService weaFormService;

    @RpcReference(group = "workflow_engine")
    WfpDraftOpinionRest wfpDraftOpinionRest;

    @Override
    public Long copyFieldPermission(long permissionId, WeaUser user) {
        return -1L;
    }

    @Override
    public Long copyFieldPermission(long oldPermissionId, WfpRelateFormType relateFormType, WeaUser user) {
        return null;
    }

    /**
     * Picks the FieldBridgeFormService implementation for the given relate form type and copies
     * the permission there. The WeaUser is converted into the employee form the bridge expects,
     * and the bridge's returned id is passed back.
     */
    @Override
    public Long copyFieldPermission(long oldPermissionId, WfpRelateFormType relateFormType,
        Map<String, Object> otherParams, WeaUser user) {
        return bridgeFormServiceDispatchFactory
            .getEbDefaultService(FieldBridgeFormService.class, new RelateFormTypeCondition(relateFormType), user)
            .copyFieldPermission(oldPermissionId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * 判断节点是否设置了可编辑权限
     *
     */
    @Override
    public boolean nodeHasEditFields(long nodeId, long requestId, WeaUser user) {
        // Drops the message and keeps only the flag from nodeHasEditFieldsWithMsg, so the result
        // includes system-field edit permission too.
        PermissionCheckResEntity permissionCheckRes = nodeHasEditFieldsWithMsg(nodeId, requestId, user);
        return permissionCheckRes.isData();
    }

    @Override
    public PermissionCheckResEntity nodeHasEditFieldsWithMsg(long nodeId, long requestId, WeaUser user) {
        log.info("nodeHasEditFields input nodeId:" + nodeId + ",userId:" + user.getUserId());
        // Starts false, so any path that finds no configuration or no editable field reports none.
        // workflowId stays -1 unless the node is found.
        PermissionCheckResEntity res = new PermissionCheckResEntity(false);
        long workflowId = -1;
        // The node is looked up with the id as given, before its sign is normalized on the next
        // line.
        WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
        // Negative ids are made positive for all later lookups, for example -12 becomes 12, while
        // 0 stays 0.
        nodeId = nodeId > 0 ? nodeId : -nodeId;
        if (nodeBaseEntity != null) {
            WfpNodeType nodeType = nodeBaseEntity.getNodeType();
            workflowId = nodeBaseEntity.getWorkflowId();
            // Only the workflow's first related form is considered. With none, res stays false
            // until the system-field step.
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            log.info("nodeHasEditFields relateForm:" + relateForm);
            if (relateForm != null) {
                FormManagerBaseCondition condition = new FormManagerBaseCondition(relateForm.getRelateType());
                condition.setWorkflowId(workflowId);
                // The FormManager and the function config are both chosen by the form's relate
                // type, so different form kinds answer hasEditableField through different
                // managers.
                FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
                WorkflowFunConfig workflowFunConfigs =
                    wfExternalConfigService.getWorkflowFunConfigs(condition, user);
                Boolean nodeShowAllowModifyForm =
                    workflowFunConfigs.getModuleCardPathConfig().getNodeShowAllowModifyForm();
                Boolean nodeListShowLayoutConfig =
                    workflowFunConfigs.getModuleCardPathConfig().getNodeListShowLayoutConfig();

                // A Wea form, or either config flag, routes to the per-node relation check;
                // otherwise the form manager is asked with workflow and node only. Both flags are
                // unboxed here, so each must be non-null.
                if (relateForm.isWeaForm() || nodeShowAllowModifyForm || nodeListShowLayoutConfig) {
                    WfpNodeFormRelateEntity nodeFormRelateEntity =
                        nodeFormRelateRest.getNodeFormRelateEntityByNodeIdWfIdRelId(nodeId, workflowId,
                            relateForm.getId(), user.getUserId());
                    // A node-form relation row decides the answer. Without one, only the start
                    // node counts as editable.
                    if (nodeFormRelateEntity != null) {
                        // With allowModify off, the result is false no matter what permissions
                        // exist.
                        boolean allowModify = BoolTransUtil.toBool(nodeFormRelateEntity.isAllowModify());
                        if (allowModify) {
                            long permissionId = nodeFormRelateEntity.getPermissionId();
                            WfFormPermissionCondition formPermissionCondition = new WfFormPermissionCondition();
                            formPermissionCondition.setRelateKey(relateForm.getRelateKey());
                            formPermissionCondition.setWorkflowId(workflowId);
                            formPermissionCondition.setNodeId(nodeId);
                            // The permission id is passed only when node-level permission is
                            // enabled (value 1); otherwise the condition carries none.
                            if (nodeFormRelateEntity.getEnableNodePermission() == 1) {
                                formPermissionCondition.setPermissionId(permissionId);
                            }

                            // Looks up the node's layout with 0 as the third argument. When a
                            // layout is found, its id is added to the editable-field check.
                            WfpNodeFormRelateEntity layoutIdByNodeId =
                                wfFormLayoutService.getLayoutIdByNodeId(formPermissionCondition.getWorkflowId(),
                                    formPermissionCondition.getNodeId(), 0, user);
                            if (layoutIdByNodeId != null) {
                                formPermissionCondition.setLayoutId(layoutIdByNodeId.getLayoutId());
                            }
                            PermissionCheckResEntity permissionCheckResEntity =
                                formManager.hasEditableField(formPermissionCondition, user);
                            // res becomes the object hasEditableField returned, so the later
                            // message and flag changes are made on that object.
                            res = permissionCheckResEntity;
                            // For Wea forms with no editable field, an editable draft-opinion
                            // widget still makes the node count as editable.
                            if (!res.isData() && relateForm.isWeaForm()) {
                                List<WfpDraftOpinionWidgetRpcDTO> draftOpinionWidgets = wfpDraftOpinionRest
                                    .getDraftOpinionWidgets(nodeBaseEntity.getWorkflowId(), user.getUserId());
                                if (draftOpinionWidgets != null && draftOpinionWidgets.size() > 0) {
                                    // Widget ids become strings because the view-property map is
                                    // keyed by string field id; for example, widget 305 is looked
                                    // up as "305".
                                    List<String> widgetFieldIdList = draftOpinionWidgets.stream()
                                        .map(e -> e.getWidgetId() + "").collect(Collectors.toList());
                                    NodeFieldViewPropCondition fieldCondition = new NodeFieldViewPropCondition();
                                    fieldCondition.setNodeId(nodeId);
                                    fieldCondition.setWorkflowId(nodeBaseEntity.getWorkflowId());
                                    fieldCondition.setFieldIds(widgetFieldIdList);
                                    // View properties are read for the PC terminal only.
                                    fieldCondition.setTerminal(ClientTypeEnum.PC.getClientType());
                                    Map<String, FormViewRelateConfig> nodeFieldViewProp =
                                        weaFormService.getNodeFieldViewProp(fieldCondition, user);
                                    for (String widgetId : widgetFieldIdList) {
                                        FormViewRelateConfig formViewRelateConfig = nodeFieldViewProp.get(widgetId);
                                        // A widget counts only if it is displayed, neither
                                        // read-only nor edit-disabled, and explicitly marked as in
                                        // the layout. A null inLayout fails the test.
                                        if (formViewRelateConfig != null && formViewRelateConfig.getDisplay()
                                            && !formViewRelateConfig.getReadOnly()
                                            && !formViewRelateConfig.getDisableEdit()
                                            && formViewRelateConfig.getInLayout() != null
                                            && formViewRelateConfig.getInLayout()) {
                                            String fieldStr = "【"
                                                + SystemEnv.getHtmlLabelName(178245L, "拟签意见") + "】";
                                            // This branch runs only when res.isData() was false,
                                            // so the message becomes just the bracketed
                                            // draft-opinion label. The loop stops at the first
                                            // matching widget.
                                            res.setMsg(res.isData() ? res.getMsg() + " " + fieldStr : fieldStr);
                                            res.setData(true);
                                            break;
                                        }
                                    }

                                }
                            }

                        } else {
                            res.setData(false);
                        }
                    } else {
                        // Without a node-form relation, a start node is treated as editable and
                        // any other node type keeps false.
                        if (WfpNodeType.START.equals(nodeType)) {
                            log.info("nodeHasEditFields no config res is true:");
                            res.setData(true);
                        }
                    }

                } else {
                    // Non-Wea forms with neither flag skip the relation row. No permission id or
                    // layout is set, so the form manager judges from workflow and node alone.
                    WfFormPermissionCondition formPermissionCondition = new WfFormPermissionCondition();
                    formPermissionCondition.setRelateKey(relateForm.getRelateKey());
                    formPermissionCondition.setWorkflowId(workflowId);
                    formPermissionCondition.setNodeId(nodeId);
                    PermissionCheckResEntity permissionCheckResEntity =
                        formManager.hasEditableField(formPermissionCondition, user);
                    res = permissionCheckResEntity;
                }
            }

        } else {
            // When the node definition is not found, the request's flow-step record is used
            // instead, keyed by request, normalized node id and tenant.
            FlowStepEntity flowStep = flowStepDao.getFlowStep(requestId, nodeId, user.getTenantKey());
            if (flowStep != null) {
                int formWritable = flowStep.getFormWritable();
                // Only a positive formWritable allows editing. The step's field-auth version then
                // serves as the permission id for the field scan.
                if (formWritable > 0) {
                    long permissionId = flowStep.getFieldAuthVersion();
                    long relateFormId = dataRelateUtil.getRelateFormIdByRequestId(requestId, user);
                    WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
                    if (relateForm != null) {
                        // On this path workflowId is still -1, so the scan is driven by the form
                        // key, the permission id, the 0 argument and the null argument.
                        boolean hasEditFields = wfWeaFormUtil.listWriteFormFieldByLayoutMultiple(workflowId,
                            Long.valueOf(relateForm.getRelateKey()), permissionId, 0, null, user);

                        if (hasEditFields) {
                            res.setData(true);
                        }
                    }
                }
            }
        }

        log.info("sysFieldIsEdit params workflowId:" + workflowId + ",nodeId:" + nodeId + ",userId:" + user.getUserId());

        // System-field edit permission is checked on both paths. The Boolean is unboxed below, so
        // it must be non-null.
        Boolean sysFieldIsEdit = sysFieldPermissionRest.getNodeSysFieldIsEdit(workflowId, nodeId, user.getUserId());
        log.info("sysFieldIsEdit finally res:" + sysFieldIsEdit);
        if (sysFieldIsEdit) {
            String sysFieldStr = SystemEnv.getHtmlLabelName(57962L, "系统字段");
            // Appends the bracketed system-field label after any existing message; with the
            // default labels, "【拟签意见】" becomes "【拟签意见】 【系统字段】" when both apply.
            res.setMsg(res.isData() ? res.getMsg() + " 【" + sysFieldStr + "】" : "【" + sysFieldStr + "】");
        }

        // The final flag is true if any form field or system field is editable.
        res.setData(res.isData() || sysFieldIsEdit);
        // A positive result always carries a non-null otherParams map, so callers can read it
        // without a null check.
        if (res.isData() && res.getOtherParams() == null) {
            res.setOtherParams(new HashMap<>());
        }
        log.info("nodeHasEditFields finally res:" + res);
        return res;
    }

    @Override
    public long copyPermissionByFieldMapping(long relateFormId, long oldPermissionId, Map<Long, Long> fieldMapping,
        WeaUser user) {
        return -1L;
    }

    @Override
    public long copyPermissionByFieldMapping(long relateFormId, long oldPermissionId, WfpRelateFormType relateFormType,
        Map<Long, Long> fieldMapping, WeaUser user) {
        return -1;
    }

    @Override
    public long copyPermissionByFieldMapping(long relateFormId, long oldPermissionId, WfpRelateFormType relateFormType,
        Map<Long, Long> fieldMapping, Map<String, Object> otherParams, WeaUser user) {
        // Returns -1 unless the old permission id and the relate form id are positive and a
        // mapping is given. A null otherParams is replaced with an empty map.
        long res = -1L;
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }

        if (oldPermissionId > 0 && fieldMapping != null && relateFormId > 0) {
            // Field ids are copied into a string-keyed map because the bridge's copy method takes
            // string ids; for example, {101=205} becomes {"101"="205"}.
            Map<String, String> fieldMappingStr = new HashMap<>();
            Iterator<Map.Entry<Long, Long>> iterator = fieldMapping.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Long> entry = iterator.next();
                fieldMappingStr.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            if (oldPermissionId > 0 && fieldMapping != null) {
                // The bridge service is chosen by relate form type, and the permission id it
                // returns becomes the result.
                res = bridgeFormServiceDispatchFactory
                    .getEbDefaultService(FieldBridgeFormService.class, new RelateFormTypeCondition(relateFormType),
                        user)
                    .copyFieldPermissionAndUpdateFieldId(oldPermissionId, fieldMappingStr,
                        OrgUtil.transWeaUser2Employee(user));
            }
        }
        return res;
    }

    /**
     * 处理布局信息历史旧数据
     */
    @Override
    public boolean dealWithLayoutRefIdHistoricalData(List<WfNodeLayoutRelateDto> relateList) {
        // Delegates to WfcRelateFormUtil and returns its result unchanged.
        return wfcRelateFormUtil.dealWithLayoutRefIdHistoricalData(relateList);
    }

}
