/*
 * Builds the list of form configurations a request page needs. Each entry covers one form tied to
 * a workflow request, or to the workflow when a new request is being created, and holds form
 * identity, data ids, layout settings, external URL and the permission set that applies. execute
 * first resolves view authority, verifying it when none was passed in. It then works out which
 * node's form settings govern the view through calViewFormNodeId, which also stores the add-step
 * field authority type in instance state that the permission switch later reads. Layout props from
 * calWeaFormLayoutProps are computed once and merged into every bridge-form entry. Exceptions are
 * logged, and whatever result has been filled so far is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import cn.hutool.core.convert.Convert;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfExternalConfigService;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.core.view.PermissionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.entity.flow.flowpage.CreateFormConfigEntity;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.util.externalform.WfcExternalFormUtil;
import com.zalmevel.workflow.core.util.flow.FlowPageUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLayoutRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFormConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(GetFormConfigCmd.class);

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    private RequestAuthUtil requestAuthUtil;

    @Autowired
    private RequestCommonUtil requestCommonUtil;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @Autowired
    private FlowPageUtil flowPageUtil;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpBaseFlowExtRest wfpBaseFlowExtRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLayoutRest wfpNodeLayoutRest;

    @Autowired
    private WfFormLayoutService wfFormLayoutService;

    @Autowired
    private WfExternalConfigService wfExternalConfigService;

    @Autowired
    private WfcExternalFormUtil wfcExternalFormUtil;

    /**
     * Set once by the constructor; supplies workflow id, request id, create flag, copy source and
     * extra params for every lookup.
     */
    private RequestViewParamEntity requestViewParam;
    /**
     * May be null after construction; execute then fills it by verifying the request, and every
     * later step reads it.
     */
    private RequestUserAuthorityDataEntity auth;
    /**
     * Stays null unless calViewFormNodeId finds an add-step config for a parent node; the
     * permission switch treats null the same as KEEP_WITH_CURRENT_NODE.
     */
    private WfpAddStepFiledAuthTypeEnum wfpNodeAddStepFiledAuthType = null;

    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    public GetFormConfigCmd(RequestViewParamEntity requestViewParam, WeaUser user,RequestUserAuthorityDataEntity userAuth) {
        // The user field comes from AbstractCommonCommand; userAuth may be null, in which case
        // execute verifies authority itself.
        this.user = user;
        this.requestViewParam = requestViewParam;
        this.auth = userAuth;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is produced for this command.
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The formConfig list is placed in the result before it is filled, so an early return or a
        // caught exception still gives the caller a formConfig key holding whatever entries were
        // added so far.
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> formConfig = new ArrayList<>();
        result.put("formConfig", formConfig);
        try {
            // Only a missing authority is verified here; an authority passed in by the caller is
            // used as is, without the isCanView check.
            if (auth == null) {
                auth = requestAuthUtil.verifyRequest(requestViewParam, user);
                // 校验是否具有查看权限
                if (!auth.isCanView()) {
                    logger.info("GetFormConfigCmd Errow isCanView false {}", requestViewParam.getRequestId());
                    // Returns with an empty formConfig list when the user may not view the
                    // request.
                    return result;
                }
            }
            // 主表单查看节点
            long viewFormNodeId = calViewFormNodeId();

            // 流程id
            long workflowId = requestViewParam.getWorkflowId();
            // Stays -1 on create; it is only read for data ids, external params and permission
            // conditions when the request already exists.
            long requestId = -1;

            // 获取表单定义
            List<WfpRelateFormEntity> relateForms = new ArrayList<>();
            // On create, GetCreateFormConfigCmd supplies the candidate forms plus whether the user
            // must choose a form and the allowed range. For an existing request, exactly one form
            // is loaded, found through the request's stored relate-form id.
            if (requestViewParam.isCreate()) {
                CreateFormConfigEntity createFormConfig = CommandExecutorUtil.execute(new GetCreateFormConfigCmd(null, workflowId, requestViewParam.getOtherParam(), user));
                relateForms = createFormConfig.getRelateForms();
                result.put("isCreateChooseForm", createFormConfig.isChooseForm());
                result.put("formRangeList", createFormConfig.getFormRangeList());
            } else {
                requestId = requestViewParam.getRequestId();
                long relateFormid = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestViewParam.getRequestId(), user);
                relateForms.add(wfpRelateFormRest.getRelateForm(relateFormid, user));
            }

            // An empty list is only logged; the loop then adds nothing and formConfig stays empty.
            if(relateForms.size() == 0){
                logger.info(" wfcRelateFormUtil.getRelateFormList Empty workflowId: {} userId:{}", workflowId, user.getUserId());
            }

            // 获取默认布局
            boolean existWeaForm = relateForms.stream().filter(item -> WfpRelateFormType.useWfBridgeForm(item.getRelateType())).collect(Collectors.toList()).size() > 0;
            // Computed once and only when some form is a bridge form; it stays null otherwise,
            // which is fine because only bridge entries merge it.
            Map<String, Object> flowLayoutProps = existWeaForm ? calWeaFormLayoutProps(workflowId, viewFormNodeId) : null;

            for (WfpRelateFormEntity entity: relateForms) {
                Map<String, Object> item = new HashMap<>();

                // 获取表单id
                long relateFormId = entity.getId();
                boolean useWfBridgeForm = WfpRelateFormType.useWfBridgeForm(entity.getRelateType());
                // Ids are returned as strings. Create and update times are cleared on the entity
                // before it is exposed as formInfo.
                item.put("formId", relateFormId + "");
                entity.setCreateTime(null);
                entity.setUpdateTime(null);
                item.put("formInfo", entity);

                // 获取表单数据id
                if (!requestViewParam.isCreate()) {
                    // Only existing requests have form data; create entries carry no dataId.
                    long dataId = wfcRelateFormDataUtil.getFormDataId(requestId, relateFormId, user);
                    item.put("dataId", dataId + "");
                }

                if (useWfBridgeForm) {
                    // 常用配置
                    // New layout
                    item.putAll(flowLayoutProps);

                    // Default layoutId
                    long defaultLayoutId = bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(
                            new RelateFormTypeCondition(entity.getRelateType()), user)
                            .getDefaultByFormId(entity.getRelateKey(), user);
                    // A non-positive result means no default layout, so the key is left out.
                    if (defaultLayoutId > 0) {
                        item.put("defaultLayoutId", defaultLayoutId + "");
                    }

                    // 新建时对应复制源数据
                    if (requestViewParam.isCreate() && requestViewParam.getCopyRequestId() > 0) {
                        long copyRequestId = requestViewParam.getCopyRequestId();
                        RequestBaseInfoEntity baseInfo = requestCommonUtil.getRequestByRequestId(copyRequestId, user.getTenantKey());
                        long formDataId = wfcRelateFormDataUtil.getFormDataId(baseInfo.getWorkflowId(), copyRequestId, entity.getRelateKey(), entity.getRelateType(), user);
                        item.put("sourceDataId", formDataId + "");
                    }
                } else {
                    // 非桥接表单
                    FormManagerBaseCondition condition = new FormManagerBaseCondition(entity.getRelateType());
                    condition.setRelateKey(entity.getRelateKey());
                    WorkflowFunConfig workflowFunConfigs = wfExternalConfigService.getWorkflowFunConfigs(condition, user);
                    // compConfig is the FLOW_PAGE component config, or null when the form has no
                    // function config.
                    item.put("compConfig", workflowFunConfigs == null ? workflowFunConfigs : workflowFunConfigs.getCompMap().get(FuncCompEnum.FLOW_PAGE));
                    if (entity.getRelateType() == WfpRelateFormType.EXTERNAL_FORM) {
                        // 模式 外接表单
                        ExternalFormParamDTO paramDTO = new ExternalFormParamDTO();
                        // A new request has no id yet, so 0 is sent in place of the -1
                        // placeholder.
                        paramDTO.setRequestId(requestViewParam.isCreate() ? 0 : requestId);
                        paramDTO.setWorkflowId(workflowId);
                        paramDTO.setNodeId(viewFormNodeId);
                        paramDTO.setDisplayType(1);
                        // Only the URL of the query result is passed to the page.
                        ExternalFormQueryResult externalConfig = wfcExternalFormUtil.getExternalFormUrl(paramDTO, user, entity);
                        item.put("externalUrl", externalConfig.getUrl());
                    }
                }

                // 权限控制
                long permissionId = -1;
                // Defaults that reach the output unchanged when no node or share permission is
                // found: id -1 with type NODE_VIEW.
                PermissionTypeEnum permissionType = PermissionTypeEnum.NODE_VIEW;
                // The five listed authority types try node permissions first. If the form is not a
                // bridge form, or the user is neither a flow operator nor a MONITOR or CUSTOM
                // viewer, control falls through into default and the share settings apply.
                // Example: an OPERATOR viewer who is not a flow operator, on a bridge form, ends
                // with type SHARE.
                switch (auth.getAuthType()) {
                    case OPERATOR:
                    case SUPER_VIEW:
                    case MONITOR:
                    case CUSTOM:
                    case PERMISSION_OPEN:
                        if (useWfBridgeForm && (auth.isFlowOperator()
                                || auth.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR
                                || auth.getAuthType() == RequestViewAuthorityTypeEnum.CUSTOM)) {
                            // 操作者查看、监控者查看、自定义人员查看 根据当前节点获取设置的节点权限
                            // 依赖于沿用权限
                            // 查找节点表单与权限id的关系
                            if (wfpNodeAddStepFiledAuthType == null || wfpNodeAddStepFiledAuthType == WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE) {
                                // 指定的权限返回 code：-1
                                permissionId = -1;
                                // On create there is no request yet, so no request condition is
                                // passed to the relation lookup.
                                FieldPermissionRestCondition pcondition = requestViewParam.isCreate() ? null : new FieldPermissionRestCondition(requestId, null);
                                WfpNodeFormRelateEntity nodeFormRelateEntity = nodeFormRelateRest.getNodeFormRelateEntityByNodeIdWfIdRelId(viewFormNodeId, requestViewParam.getWorkflowId(), relateFormId, user, pcondition);
                                // A relation alone is not enough; node permission must be enabled,
                                // with a value of 1, for its permission id to be used.
                                if (nodeFormRelateEntity != null && nodeFormRelateEntity.getEnableNodePermission() == 1) {
                                    // 存在节点权限
                                    permissionId = nodeFormRelateEntity.getPermissionId();
                                }
                            }
                            // Ends the node-permission branch so the share handling below is not
                            // reached.
                            break;
                        }
                        // 不满足节点权限条件时按分享设置处理
                    default:
                        // Non-bridge forms always end here with type SHARE and id -1, because the
                        // share config is read only for bridge forms.
                        permissionType = PermissionTypeEnum.SHARE;
                        if (useWfBridgeForm) {

                            // The share config is read per workflow and user; a null result leaves
                            // the id at -1.
                            WfpShareConfigEntity shareConfig = wfpLoadPathConfigRest.getShareConfig(requestViewParam.getWorkflowId(), user.getUserId());
                            if (shareConfig != null) {
                                permissionId = shareConfig.getPermissionId();
                            }
                        }
                        break;
                }
                // Every entry carries the permission pair plus the resolved view node, authority
                // type and add-step field authority type, so the page can apply field permissions.
                item.put("permissionId", permissionId + "");
                item.put("permissionType", permissionType.getCode());
                item.put("viewFormNodeId", viewFormNodeId + "");
                item.put("authType", auth.getAuthType());
                item.put("wfpNodeAddStepFiledAuthType", wfpNodeAddStepFiledAuthType);
                formConfig.add(item);
            }
        } catch (Exception e) {
            logger.error("表单加载异常：workflowId = {}", requestViewParam.getWorkflowId(), e);
        }
        return result;
    }

    private long calViewFormNodeId() {
        // Starts from the user's current node; each branch below may replace it with the node
        // whose form settings should be shown.
        long viewFormNodeId = auth.getUserCurrentNodeId();
        WfpNodeEntity wfpNode = auth.getUserCurrentNode();
        // These reads sit outside the try, so a failure here propagates to execute's catch rather
        // than being swallowed here.
        long parentNodeId = wfpNode.getBaseInfo().getParentNodeId();
        try {
            // A parent id above 1 marks an add-step (加签) node. Example: current node 5 with parent
            // 3 gives view node 3, and node 3's add-step config supplies the field authority type.
            if (parentNodeId > 1) {
                // 加签节点 拿父节点表单
                viewFormNodeId = parentNodeId;
                // 判断加签是否包含表单字段
                WfpNodeAddStepEntity wfpNodeAddStep = wfpLoadNodeConfigRest.getNodeAddStepConfig(new WfBaseParamEntity(requestViewParam.getWorkflowId(), viewFormNodeId, auth.getRequestId()), user.getUserId());
                if (wfpNodeAddStep != null) {
                    wfpNodeAddStepFiledAuthType = wfpNodeAddStep.getFieldauthType();
                }
            } else if (parentNodeId == 1) {
                // A parent id of exactly 1 keeps the node's own id, taken from the node entity
                // rather than from auth.
                viewFormNodeId = wfpNode.getId();
            } else if (NodeUtil.isFree(parentNodeId)) {
                // 是免审批节点 加载父节点数据
                viewFormNodeId = parentNodeId;
            }  else if (NodeUtil.isFree(auth.getUserCurrentNodeId())) {
                // A free current node with no free parent is rebuilt from the engine; its source
                // node id is used only when positive, otherwise the current node id stays.
                WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(requestViewParam.getWorkflowId(), auth.getUserCurrentNodeId(), requestViewParam.getRequestId()), user);
                if (nodeEntity != null) {
                    long sourceNodeId = nodeEntity.getBaseInfo().getSourceNodeid();
                    if (sourceNodeId > 0) {
                        // 是免审批节点 加载来源节点数据
                        viewFormNodeId = sourceNodeId;
                    }
                }
            }
        } catch (Exception e){
            // Errors are only logged, and whatever id was set before the failure is returned. For
            // example, a failed add-step lookup still returns the parent node.
            logger.error("err", e);
        }
        return viewFormNodeId;
    }

    private Map<String, Object> calWeaFormLayoutProps(long workflowId, long viewFormNodeId) {
        Map<String, Object> flowLayoutProps = new HashMap<String, Object>();
        // Reads the node-form relation for the workflow and view node; when none exists, the map
        // ends up holding only newLayout.
        WfpNodeFormRelateEntity nodeFormRelate = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, viewFormNodeId, user.getUserId());
        if (nodeFormRelate != null) {
            // Example: layoutId 12 gives layoutMultiId "12" and newLayout true, so
            // readLatestLayout is never called. layoutId 0 gives a null layoutMultiId, and the
            // workflow-level flag below decides newLayout.
            flowLayoutProps.put("layoutMultiId", nodeFormRelate.getLayoutId()>0?nodeFormRelate.getLayoutId()+"":null);
            // A missing or unconvertible mobile layout mode becomes 0.
            flowLayoutProps.put("mLayoutMode", Convert.toInt(nodeFormRelate.getmLayoutMode(), 0));
            // A null mobile layout id is sent as an empty string rather than null.
            String mLayoutId = nodeFormRelate.getmLayoutId() == null? "": nodeFormRelate.getmLayoutId().toString();
            flowLayoutProps.put("mLayoutId", mLayoutId);
            if (nodeFormRelate.getLayoutId() > 0) {
                flowLayoutProps.put("newLayout", true);
            }
        }
        // newLayout is present only when a positive node layout was found; otherwise the
        // workflow's latest-layout flag fills it.
        if (!flowLayoutProps.containsKey("newLayout")) {
            flowLayoutProps.put("newLayout", wfpBaseFlowExtRest.readLatestLayout(workflowId, user.getUserId()));
        }

        return flowLayoutProps;
    }


}
