/*
 * Handles free-flow work on workflow requests: saving, loading and deleting ad hoc free paths,
 * flow templates and their sharing lists, simple add-step logs, and dynamic or serial creation of
 * added-sign nodes. Most methods build a command object and run it through the inherited
 * commandExecutor, passing along the inherited user, so commands see the caller's identity and
 * tenant. Write paths follow a fixed order: parameter or permission checks first, then a command
 * that packages or parses the input into a NodeFreePathTempEntity, then SaveFreePathDataCmd to
 * persist it. Submit operations then hand the request to RequestRuntimeService.flowCore under the
 * ADD_SIGN_AND_SUBMIT source. The injected permission services are used only by the template
 * sharing table methods.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.permission.service.PermissionDataFormService;
import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.tool.ToolPermissionShareBeanTransfer;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.SerialFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEasyModeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathResultEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.GetWithoutNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.InitAddSignNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.DeleteNodeCurrentFreePathCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.DynamicFreeNodeCheckParamCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.DynamicFreeNodeCheckPermissionCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.DynamicFreeNodeCheckReceiverCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.GenerateEasyModeFreeNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.GetCanAddSignNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.GetFreeNodeSettingCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.GetFreePathStartNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.GetNodeFreePathDataCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.GetSerialFreeNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.GetSimpleAddStepLodCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.ImportInitFreePathDataCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.InitListModeFreeNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.InitSimpleFreeNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.JudgeDefaultFlowToFreePathCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.JudgeFreeStartNodeAddStepModeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.JudgeSimpleAddFlowPathCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.LoadCurrentFreeNodePathPropCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.PackageDynamicFreeNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.PackageSerialFreeNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.ParseDelFreePathDataCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.ParseFreePathDataCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.SaveFreePathDataCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.SaveListModeFreeNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.SaveSimpleAddStepInfoCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.SaveTemplateCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.SerialFreeNodeCheckParamCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.SerialFreeNodeCheckPermissionCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.UpdateSimpleAddStepInfoCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.UpdateTemplateNodeCountCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.template.DeleteFlowTemplateCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.template.GetFlowTemplateListCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.template.GetTemplateBaseConditionCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.template.GetTemplateSearchConditionCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.template.JudgeFlowTemplateRightCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.template.JudgeTemplateNameCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.template.SaveFlowTemplateCmd;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestFreeFlowService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestFreeFlowServiceImpl extends WeaService implements RequestFreeFlowService {
    /**
     * The logger is named after the runtime class, so a subclass logs under its own name.
     */
    Logger logger= LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Backs the sharing table list, add and delete methods; each one turns a false or null return
     * into a failure result.
     */
    @Autowired
    private PermissionDataFrontService permissionDataFrontService;

    @Autowired
    private PermissionDataFormService permissionDataFormService;

    /**
     * Used only when a share add fails, to tell an already existing share apart from other
     * failures.
     */
    @Resource
    private PermissionShareService permissionShareService;

    @Override
    public WeaResult<Object> getTemplateSearchCondition() {
        return commandExecutor.execute(new GetTemplateSearchConditionCmd(user));
    }

    @Override
    public WeaResult<Object> getFlowTemplateList(Map<String, Object> params) {
        return commandExecutor.execute(new GetFlowTemplateListCmd(params, user));
    }

    @Override
    public WeaResult<Object> getTemplateBaseCondition(Long templateId, String nodeIds) {
        return commandExecutor.execute(new GetTemplateBaseConditionCmd(templateId, nodeIds, user));
    }

    @Override
    public WeaResult<Object> saveFlowTemplate(FreeFlowTemplateEntity freeFlowTemplateEntity) {
        //判断新建权限

        boolean right =  commandExecutor.execute(new JudgeFlowTemplateRightCmd(freeFlowTemplateEntity, user));

        if (right) {
            return commandExecutor.execute(new SaveFlowTemplateCmd(freeFlowTemplateEntity, user));
        }

        // A denial still comes back as WeaResult.success; callers must read status false and the
        // fail and msg keys in the data map rather than the result code.
        Map<String, Object> apiData = new HashMap<>();
        apiData.put("status", false);
        apiData.put("fail", "User NoPermission!");
        // The message is looked up in the user's language and tenant, with the given text as
        // fallback when no label is found.
        apiData.put("msg", SystemEnv.getHtmlLabelName(103414L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(),"无权限!"));
        return WeaResult.success(apiData);
    }

    @Override
    public WeaResult<Object> deleteFlowTemplate(String deleteIds) {
        return commandExecutor.execute(new DeleteFlowTemplateCmd(deleteIds, user));
    }

    /**
     * Lists the share entries of one permission for the template sharing grid and trims the
     * columns for that grid.
     */
    @Override
    public WeaResult tableList(PermissionFormListParam permissionFormListParam) {
        String permissionId = permissionFormListParam.getPermissionId();
        //入参校验
        if (StringUtils.isEmpty(permissionId)) {
            return WeaResult.fail(500, I18nUtil.getMsg(181147L, "入参不全", user));
        }

        long current = permissionFormListParam.getCurrent();
        int pageSize = (int) permissionFormListParam.getPageSize();
        // sourceId is converted to a long and sent under the key "id" together with permissionId
        // and keywords.
        long id = DataTransUtil.getLongValue(permissionFormListParam.getSourceId());
        String keywords = permissionFormListParam.getKeywords();


        // Paging comes straight from the request; pageSize is narrowed from long to int first.
        Page<PermissionShareBean> page = new Page<>(current, pageSize);
        Map<String, Object> map = new HashMap<>();
        map.put("permissionId", permissionId);
        map.put("id", id);
        map.put("keywords", keywords);
        WeaTable result = permissionDataFrontService.queryNew(page, map);
        // A null table means the query failed and is reported as an internal error.
        if (result == null) {
            return WeaResult.fail(500, I18nUtil.getMsg(181148L, "程序内部错误", user));
        }

        List<WeaTableColumn> columns = result.getColumns();
        // Only the objTypeSpan, obj_id and level columns stay visible, each at 33% width; every
        // other column is kept but hidden.
        columns.forEach(item -> {

            if ("objTypeSpan".equals(item.getDataIndex()) || "obj_id".equals(item.getDataIndex())|| "level".equals(item.getDataIndex())) {
                item.setWidth("33%");
            }else{
                item.setHide(true);
            }
        });
        return WeaResult.success(result);
    }

    @Override
    public WeaResult tableAdd(Map<String, Object> map) {

        // The request map is converted into share beans before being added in one call.
        List<PermissionShareBean> permissionShareBeanList = new ToolPermissionShareBeanTransfer().transferList(map);
        boolean result = permissionDataFrontService.add(permissionShareBeanList);
        // On a failed add, the first bean is used to look up matching existing shares; any match
        // yields the duplicate-share message, otherwise the generic internal error is returned. An
        // empty bean list skips the lookup.
        if (!result) {
            if(!CollectionUtils.isEmpty(permissionShareBeanList)){
                List<PermissionShareBean> permissionShareBeanByAdd = permissionShareService.getPermissionShareBeanByAdd(permissionShareBeanList.get(0));
                if (!CollectionUtils.isEmpty(permissionShareBeanByAdd)){
                    return WeaResult.fail(500, I18nUtil.getMsg(256444L, "共享对象已存在，请勿重复添加", user));
                }
            }
            return WeaResult.fail(500, I18nUtil.getMsg(181148L, "程序内部错误", user));
        }

        return WeaResult.success(null, SystemEnv.getHtmlLabelName(53537L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(),"保存成功！"));
    }

    @Override
    public WeaResult tableDelete(PermissionFormListParam permissionFormListParam) {

        String permissionId = permissionFormListParam.getPermissionId();
        String ids = permissionFormListParam.getIds();
        // Both the permission and the ids to delete are required; either one empty fails before
        // any delete runs.
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(ids)) {
            return WeaResult.fail(500, I18nUtil.getMsg(181147L, "入参不全", user));
        }

        boolean result = permissionDataFrontService.delete(permissionId, ids);
        if (!result) {
            return WeaResult.fail(500, I18nUtil.getMsg(181148L, "程序内部错误", user));
        }

        return WeaResult.success(null, SystemEnv.getHtmlLabelName(53540L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(),"删除成功！"));
    }

    /**
     * Saves one or more chart-mode free paths for a request, optionally creating the request first
     * and optionally submitting it afterwards.
     */
    @Override
    public RequestOperationResultEntity saveFreePath(RequestParamDataEntity requestParamData) {
        try {
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            // The caller's source is kept because creation temporarily switches it to SAVE; every
            // later SUBMIT check compares against this saved value.
            String paramSrc = requestParamData.getSrc();
            // Creation runs when the entity says so or when the raw parameters carry isCreate as
            // the string "true".
            if (requestParamData.isCreate() || "true".equals(DataTransUtil.null2String(requestParamData.getAllRequestParams().get("isCreate")))) {
                requestParamData.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
                RequestOperationResultEntity createResult = runtimeService.createRequest(requestParamData);
                // Only a non-null result with status false stops the save; a null create result
                // lets the save go on.
                if (createResult != null && !createResult.isStatus()) {
                    return createResult;
                }
                // Restored so flowCore at the end sees the original source, not SAVE.
                requestParamData.setSrc(paramSrc);
            }

            WfcFreePathDataParamEntity oneFreePath = requestParamData.getFreePathDataParam();
            // The list wins over the single path; the single path is used only when the list is
            // null or empty. A null list becomes a new empty list so add works.
            List<WfcFreePathDataParamEntity> freePathDataParams = Optional.ofNullable(requestParamData.getFreePathDataParamList()).orElse(new ArrayList<>());
            if (freePathDataParams.size() == 0 && oneFreePath != null) {
                freePathDataParams.add(oneFreePath);
            }
            LocalDateTime localDateTime = LocalDateTime.now();
            RequestOperationLogEntity operationLogEntity = null;
            // An add-sign operation log is started only for a mobile submit on an existing request
            // with at least one path, and only the first path is examined.
            if (freePathDataParams.size() > 0 && requestParamData.getRequestId() > 0 && requestParamData.getIsMobile()
                    && RequestOperateTypeEnum.SUBMIT.getSrc().equals(paramSrc)) {
                WfcFreePathDataParamEntity entity = freePathDataParams.get(0);
                // Only non-template paths bound to a request qualify for the log.
                if (entity.getRequestId() > 0 && entity.getTemplateid() <= 0) {
                    WfcFreeNodeGroupEntity chartDatas = entity.getChartDatas();
                    // A chart whose start node is followed directly by the end node adds nothing,
                    // so that path is dropped and not saved; any other chart records the before
                    // state with ADD_SIGN type. Example: START then END removes entry 0, START
                    // then a free node then END starts the log.
                    if (Optional.ofNullable(chartDatas).map(WfcFreeNodeGroupEntity::getNodeEntity).map(WfcFreeNodeEntity::getNodeType).orElse(null) == WfpNodeType.START
                            && Optional.ofNullable(chartDatas).map(WfcFreeNodeGroupEntity::getNext).map(WfcFreeNodeGroupEntity::getNodeEntity).map(WfcFreeNodeEntity::getNodeType).orElse(null) == WfpNodeType.END) {
                        freePathDataParams.remove(0);
                    } else if (chartDatas != null) {
                        operationLogEntity = commandExecutor.execute(FlowTransBeforeCmd.init(
                                entity.getRequestId(), entity.getWorkflowId(), entity.getChartDatas().getFreeStartNodeid(), user, RequestOperateTypeEnum.ADD_SIGN, localDateTime, requestParamData));
                    }
                }
            }

            // One batch id ties together the saved path rows, the after log and the submit's
            // same-operate id; it is 0 whenever no log was started.
            long batchNumber = operationLogEntity == null ? 0 : IdGenerator.generate();
            // A one-element array so the lambda below can record a failure.
            boolean[] saveFailed = {false};

            freePathDataParams.stream().forEach(freePath -> {
                // A path counts as a template save whenever it carries a positive template id.
                freePath.setTemplateSave(freePath.getTemplateid() > 0);
                // A chart with an id is parsed and saved; no chart but a non-zero freePathId means
                // deleting that path. A chart without an id, or no chart and freePathId 0, is
                // skipped.
                if (freePath.getChartDatas() != null && StringUtils.isNotEmpty(freePath.getChartDatas().getId())) {
                    NodeFreePathTempEntity nodeFreePathTempData = commandExecutor.execute(new ParseFreePathDataCmd(freePath, user));
                    nodeFreePathTempData.setOperateLogId(batchNumber);

                    WfcSaveFreePathResultEntity saveFreePathResult = commandExecutor.execute(new SaveFreePathDataCmd(nodeFreePathTempData, user));
                    if (!saveFreePathResult.isStatus()) {
                        saveFailed[0] = true;
                        // This return only ends the current path's lambda; later paths are still
                        // saved and the failure is reported after the loop.
                        return;
                    }

                    // No template entity is passed here, unlike saveAsTemplate which passes the
                    // newly created one.
                    commandExecutor.execute(new UpdateTemplateNodeCountCmd(null, nodeFreePathTempData));
                } else if (freePath.getChartDatas() == null && freePath.getFreePathId() != 0L) {
                    // A delete entry carries no chart, so it takes its request and workflow ids
                    // from the outer request. The delete's save result is not checked and never
                    // sets saveFailed.
                    freePath.setRequestId(requestParamData.getRequestId());
                    freePath.setWorkflowId(requestParamData.getWorkflowId());
                    NodeFreePathTempEntity pathTempEntity = commandExecutor.execute(new ParseDelFreePathDataCmd(freePath, user));
                    logger.info("-----> 删除freePath requestId = {}, info = {}", freePath.getRequestId(), JSONObject.toJSONString(pathTempEntity));
                    commandExecutor.execute(new SaveFreePathDataCmd(pathTempEntity, user));
                }
            });
            //加签操作日志
            if (operationLogEntity != null) {
                // The after log is written with the same batch id before the failure check, so it
                // is recorded even when a path save failed.
                commandExecutor.execute(new FlowTransAfterCmd(operationLogEntity, user, batchNumber));
            }
            if (saveFailed[0]) {
                return RequestOperationResultEntity.failResult();
            }

            // Any source other than SUBMIT ends here with success once the paths are saved.
            if (!RequestOperateTypeEnum.SUBMIT.getSrc().equals(paramSrc)) {
                return RequestOperationResultEntity.initOperationResult(true);
            }
            // The submit reuses the batch id so flowCore's records share it with the saved paths,
            // and runs as ADD_SIGN_AND_SUBMIT.
            requestParamData.setSameOperateId(batchNumber);
            requestParamData.setSrc(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT.getSrc());
            return runtimeService.flowCore(requestParamData);
        } catch (Exception e) {
            logger.error("-----> 流程图模式加签异常：", e);
            return RequestOperationResultEntity.failResult();
        }
    }

    /**
     * Loads a node's free path for display, together with its properties and the nodes where signs
     * may be added.
     */
    @Override
    public WfcLoadFreePathResultEntity loadNodeFreePath(WfcLoadFreePathParamEntity freePathParam) {
        RequestUserAuthorityDataEntity authData = new RequestUserAuthorityDataEntity();

        // Template and create views skip authority checks and grant view directly; the template id
        // is copied into requestId so the following commands read the template's path through that
        // field.
        if (freePathParam.isTemplate() || freePathParam.isCreate()) {
            authData.setUser(user);
            authData.setCanView(true);
            freePathParam.setRequestId(freePathParam.getTemplateId());
        } else {
            // Otherwise view rights are checked against the request using the passed auth string
            // and signature, and a denial returns before any path is read.
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(freePathParam.getRequestId());
            viewParam.setAuthStr(freePathParam.getAuthStr());
            viewParam.setAuthSignatureStr(freePathParam.getAuthSignatureStr());
            authData = authService.verifyRequestViewAuthority(viewParam);
            if (!authData.isCanView()) {
                return new WfcLoadFreePathResultEntity(false, I18nUtil.getMsg(180706L,"无流程查看权限", user));
            }
        }

        WfcLoadFreePathResultEntity freePathResult = commandExecutor.execute(new GetNodeFreePathDataCmd(freePathParam, authData));

        // No addable-node list is computed for templates, for free-flagged requests or when the
        // user has no current node; otherwise GetWithoutNodeCmd supplies it.
        List<Long> addNodeList = (freePathParam.isTemplate() || BoolTransUtil.toBool(freePathParam.getIsFree()) || freePathParam.getUserCurrentNodeId() <= 0)
                ? new ArrayList<>() : commandExecutor.execute(new GetWithoutNodeCmd(freePathParam.getRequestId(),
                freePathParam.getWorkflowId(), 1, user, true));

        // Each later command takes the previous result and returns the one to use, so these steps
        // must run in this order.
        freePathResult = commandExecutor.execute(new LoadCurrentFreeNodePathPropCmd(authData, freePathParam, freePathResult));

        freePathResult = commandExecutor.execute(new GetCanAddSignNodeInfoCmd(freePathParam, freePathResult, addNodeList, user));

        return freePathResult;
    }

    @Override
    public WfcSaveFreePathResultEntity saveEasyModeFreePath(WfcFreePathEasyModeParamEntity easyModeParam) {
        try {
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestUserAuthorityDataEntity authData = authService.verifyOperateAuthority(easyModeParam.getRequestId());
            // Of the operate authority data, only the view flag is tested here.
            if (!authData.isCanView()) {
                return new WfcSaveFreePathResultEntity(false, I18nUtil.getMsg(180706L,"无流程查看权限", user));
            }

            NodeFreePathTempEntity nodeFreePathTempData = commandExecutor.execute(new GenerateEasyModeFreeNodeCmd(easyModeParam, authData));
            return commandExecutor.execute(new SaveFreePathDataCmd(nodeFreePathTempData, user));
        } catch (Exception e) {
            // Exceptions are logged and reported as an unsuccessful save with no message.
            logger.error("-----> 简易模式保存自由流程异常：", e);
            return new WfcSaveFreePathResultEntity(false);
        }
    }

    @Override
    public WfcFreeNodeSettingEntity getFreeNodeSetting(WfcLoadFreePathParamEntity freePathParam) {
        // Authority is checked only when the caller gives no usable current node (not a free node
        // and not positive) and the call is not for a template or creation.
        if (!NodeUtil.isFree(freePathParam.getUserCurrentNodeId()) && freePathParam.getUserCurrentNodeId() <= 0
                && !freePathParam.isTemplate() && !freePathParam.isCreate()) {
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
                RequestViewParamEntity viewParam = new RequestViewParamEntity();
                viewParam.setRequestId(freePathParam.getRequestId());
                // The check uses the MONITOR authority type; on success the node id found by that
                // check replaces the missing current node id.
                viewParam.setAuthType(RequestViewAuthorityTypeEnum.MONITOR);
                RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(viewParam);
                if (!userAuth.isCanView()) {
                    WfcFreeNodeSettingEntity freeNodeSetting = new WfcFreeNodeSettingEntity();
                    freeNodeSetting.setStatus(false);
                    freeNodeSetting.setMessage(I18nUtil.getMsg(103414L, "无权限!",user));
                    return freeNodeSetting;
                }
                freePathParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        }

        return commandExecutor.execute(new GetFreeNodeSettingCmd(freePathParam, user));
    }

    @Override
    public List<Long> getFreePathStartNodeIds(RequestViewParamEntity viewParam) {
        return commandExecutor.execute(new GetFreePathStartNodeCmd(viewParam, user));
    }

    @Override
    public WfcSaveFreePathResultEntity saveAsTemplate(WfcFreePathDataParamEntity freePath) {
        // A non-null result from the name check means the check failed, and it is returned as is.
        WfcSaveFreePathResultEntity checkResult = commandExecutor.execute(new JudgeTemplateNameCmd(freePath, user));
        if (checkResult != null) {
            return checkResult;
        }

        //新建模板
        FreeFlowTemplateEntity flowTemplate = commandExecutor.execute(new SaveTemplateCmd(freePath, user));

        if (freePath.getChartDatas() != null && StringUtils.isNotEmpty(freePath.getChartDatas().getId())) {
            // Linking the path to the new template id and flagging it as save-as-template makes
            // the parse produce template path data.
            freePath.setTemplateid(flowTemplate.getId());
            freePath.setSaveAsTemplate(true);
            NodeFreePathTempEntity nodeFreePathTempData = commandExecutor.execute(new ParseFreePathDataCmd(freePath, user));

            WfcSaveFreePathResultEntity result = commandExecutor.execute(new SaveFreePathDataCmd(nodeFreePathTempData, user));
            // Node counts are updated with the new template even when the path save reported
            // failure; that save result is still what is returned.
            commandExecutor.execute(new UpdateTemplateNodeCountCmd(flowTemplate, nodeFreePathTempData));
            return result;
        }
        return new WfcSaveFreePathResultEntity();
    }

    @Override
    public WfcSaveFreePathResultEntity importFromTemplate(Map<String, Object> params) {
        // Builds the path data from the template parameters, then saves it like any other path.
        NodeFreePathTempEntity nodeFreePathTemp = commandExecutor.execute(new ImportInitFreePathDataCmd(params, user));
        return commandExecutor.execute(new SaveFreePathDataCmd(nodeFreePathTemp, user));
    }

    @Override
    public RequestOperationResultEntity saveSimpleAddStepLog(RequestParamDataEntity paramData) {
        RequestAuthenticationService authenticationService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        RequestCompeteSignServiceImpl impl = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user);
        // A non-null compete-sign result means the operation is blocked and is returned before any
        // rights check.
        RequestOperationResultEntity result = impl.competeSign(paramData, null, RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT, null);
        if (result != null) {
            return result;
        }
        RequestUserAuthorityDataEntity autoData = authenticationService.verifyOperateAuthority(paramData.getRequestId());
        // The user must be able to view, be a flow operator and hold a remark state that allows
        // submit; otherwise a no-operate-right result is returned.
        if (!autoData.isCanView() || !autoData.isFlowOperator() || !OperateRemarkEnum.isSubmitRight(autoData.getIsRemark())) {
            return RequestOperationResultEntity.noOperateRightResult();
        }

        WfcSaveFreePathResultEntity resultEntity = commandExecutor.execute(new SaveSimpleAddStepInfoCmd(paramData, user));
        if (!resultEntity.isStatus()) {
            return RequestOperationResultEntity.initOperationResult(false);
        }

        // Only a SUBMIT source continues into flowCore, marked as signed, under
        // ADD_SIGN_AND_SUBMIT; other sources stop after saving the step info.
        if (RequestOperateTypeEnum.SUBMIT.getSrc().equals(paramData.getSrc())) {
            paramData.setSrc(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT.getSrc());
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            paramData.setIsCSigned(true);
            return runtimeService.flowCore(paramData);
        }
        return RequestOperationResultEntity.initOperationResult(true);
    }

    @Override
    public Map<String, Object> getSimpleAddStepLog(RequestBaseParamEntity viewParamEntity) {
        // The current add-step log is read with flag false, unlike saveSimpleFreeNode which passes
        // true.
        WfcSimpleAddStepLogEntity current = commandExecutor.execute(new GetSimpleAddStepLodCmd(viewParamEntity, user, false));
        RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(viewParamEntity, user, ReceiverRangeSceneEnum.ADD_STEP));
        // The ADD_STEP receiver range is attached to the log so the caller can limit who may be
        // chosen.
        current.setRangeFilter(receiverRangInfo);

        Map<String, Object> apiData = new HashMap<>();
        apiData.put("current", current);
        // The map holding the log under "current" is passed on, and the command's returned map is
        // the result.
        return commandExecutor.execute(new JudgeSimpleAddFlowPathCmd(viewParamEntity, apiData, user));
    }

    @Override
    public Boolean saveSimpleFreeNode(RequestRuntimeDataEntity runtimeDataEntity) {
        RequestBaseParamEntity baseParam = new RequestBaseParamEntity();
        // Only the request id and the user's current node id are needed to find the log.
        baseParam.setRequestId(runtimeDataEntity.getRequestId());
        baseParam.setUserCurrentNodeId(runtimeDataEntity.getUserCurrentNode().getId());

        WfcSimpleAddStepLogEntity simpleAddStepLog = commandExecutor.execute(new GetSimpleAddStepLodCmd(baseParam, user, true));
        // A log that names no operator adds no step.
        if (simpleAddStepLog == null || StringUtils.isEmpty(simpleAddStepLog.getOperators())) {
            logger.info("saveSimpleFreeNode requestId:{} is null", runtimeDataEntity.getRequestId());
            // Nothing to add counts as success, so the caller continues normally.
            return true;
        }

        NodeFreePathTempEntity nodeFreePathTempData = commandExecutor.execute(new InitSimpleFreeNodeCmd(simpleAddStepLog, runtimeDataEntity));

        WfcSaveFreePathResultEntity saveFreePathResult = commandExecutor.execute(new SaveFreePathDataCmd(nodeFreePathTempData, user));
        // The log is marked as applied only after the free path is stored, so a failed save leaves
        // it to be tried again.
        if (saveFreePathResult.isStatus()) {
            commandExecutor.execute(new UpdateSimpleAddStepInfoCmd(simpleAddStepLog, user));
        }
        return saveFreePathResult.isStatus();
    }

    @Override
    public boolean isListMode4AddStep(long requestId, long workflowId) {

        return commandExecutor.execute(new JudgeFreeStartNodeAddStepModeCmd(requestId, workflowId, user));
    }

    @Override
    public List<Long> calcRejectFreePathPropIds(WfcFreeNodePropEntity freeNodeProp, long targetNodeId) {
        return null;
    }

    @Override
    public WfcSaveFreePathResultEntity initFreePath4ListMode(WfcFreePathListModeParamEntity listModeParam) {
        WfpNodeEntity userCurrentNode = listModeParam.getUserCurrentNode();
        // A current node that is already a free node and whose base info source converts to false
        // is saved directly; a null node or any other node first gets fresh path data built and
        // then saved.
        if (userCurrentNode != null && NodeUtil.isFree(userCurrentNode.getId()) &&
                !BoolTransUtil.toBool(userCurrentNode.getBaseInfo().getSource())) {
            return commandExecutor.execute(new SaveListModeFreeNodeCmd(listModeParam, user));
        }

        NodeFreePathTempEntity nodeFreePathTempData = commandExecutor.execute(new InitListModeFreeNodeCmd(listModeParam, user));

        return commandExecutor.execute(new SaveFreePathDataCmd(nodeFreePathTempData, user));
    }

    @Override
    public boolean isDefaultFlowToFreePath(RequestBaseParamEntity baseParam) {
        return commandExecutor.execute(new JudgeDefaultFlowToFreePathCmd(baseParam, user));
    }

    @Override
    public boolean deleteNodeCurrentFreePath(long requestId, long freeStartNodeId) {
        return commandExecutor.execute(new DeleteNodeCurrentFreePathCmd(requestId, freeStartNodeId, user));
    }

    @Override
    public WeaResult dynamicCreateFreeNode(DynamicFreeNodeParamEntity paramEntity, WeaUser user) {
        try {
            // An explicit user overrides the service's user; null falls back to it.
            WeaUser currentUser = user == null ? this.user : user;
            WeaResult result = commandExecutor.execute(new DynamicFreeNodeCheckParamCmd(paramEntity));
            if (result != null) {
                return result;
            }

            // Compete-sign reads the request and current node from this map rather than from the
            // entity.
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("requestId", paramEntity.getRequestId());
            paramMap.put("userCurrentNodeId", paramEntity.getCurrentNodeId());

            RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, currentUser)
                    .competeSign(null, paramMap, RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT, null);

            if (csResult != null) {
                return WeaResult.fail(500, csResult.getResultMessage());
            }

            result = commandExecutor.execute(new DynamicFreeNodeCheckPermissionCmd(paramEntity, currentUser));
            if (result != null) {
                return result;
            }

            result = commandExecutor.execute(new DynamicFreeNodeCheckReceiverCmd(paramEntity, currentUser));
            if (result != null) {
                return result;
            }

            NodeFreePathTempEntity nodeFreePathTempData = commandExecutor.execute(new PackageDynamicFreeNodeCmd(paramEntity, currentUser));

            // A null package means the node data could not be built, which is reported as a
            // packaging failure.
            if (nodeFreePathTempData == null) {
                return WeaResult.fail(500, I18nUtil.getMsg(181155L, "数据封装{0}", currentUser, "失败&SEPARATOR&117088"));
            }

            WfcSaveFreePathResultEntity saveFreePathResult = commandExecutor.execute(new SaveFreePathDataCmd(nodeFreePathTempData, currentUser));
            // Success carries no data; a failed save returns the add-sign failure message.
            return saveFreePathResult.isStatus() ? WeaResult.success(null) : WeaResult.fail(I18nUtil.getMsg(181154L, "加签{0}", currentUser, "失败&SEPARATOR&117088"));
        } catch (Exception e) {
            logger.error("-----> 动态生成自由节点异常：", e);
            // Any exception is logged and reported as a generic error result.
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    @Override
    public WeaResult dynamicCreateFreeNode(Map<String, Object> param, WeaUser user) {
        // The map is converted through JSON, so only keys matching DynamicFreeNodeParamEntity's
        // fields are kept.
        DynamicFreeNodeParamEntity paramEntity = JSONObject.parseObject(JSONObject.toJSONString(param), DynamicFreeNodeParamEntity.class);
        return dynamicCreateFreeNode(paramEntity, user);
    }

    @Override
    public WeaResult serialCreateFreeNode(Map<String, Object> param, WeaUser user) {
        try {
            WeaUser currentUser = user == null ? this.user : user;
            // The map is converted to the entity through JSON; the raw map is still what
            // compete-sign receives below.
            SerialFreeNodeParamEntity paramEntity = JSONObject.parseObject(JSONObject.toJSONString(param), SerialFreeNodeParamEntity.class);

            WeaResult result = commandExecutor.execute(new SerialFreeNodeCheckParamCmd(paramEntity, currentUser));
            if (result != null) {
                return result;
            }

            RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, currentUser)
                    .competeSign(null, param, RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT, null);
            if (csResult != null) {
                return WeaResult.fail(500, csResult.getResultMessage());
            }

            // The permission check uses the same mode value 2 that the add-node packaging uses
            // below.
            result = commandExecutor.execute(new SerialFreeNodeCheckPermissionCmd(paramEntity.getRequestId(), currentUser, 2));
            if (result != null) {
                return result;
            }

            boolean[] saveFailed = {false};
            // Each added node is set as the current one on the shared entity before packaging, so
            // the package command reads only that node. A null package is skipped; a failed save
            // is flagged while the remaining nodes are still saved.
            Optional.ofNullable(paramEntity.getAddFreeNodes()).orElse(new ArrayList<>()).stream().forEach(addFreeNodes -> {
                paramEntity.setCurrentAddFreeNode(addFreeNodes);

                NodeFreePathTempEntity freeNodePathTemp = commandExecutor.execute(new PackageSerialFreeNodeCmd(paramEntity, 2, currentUser));
                if (freeNodePathTemp != null) {
                    WfcSaveFreePathResultEntity saveResult = commandExecutor.execute(new SaveFreePathDataCmd(freeNodePathTemp, currentUser));
                    if (!saveResult.isStatus()) {
                        saveFailed[0] = true;
                    }
                }
            });
            // Additions already saved stay in place when one of them failed.
            if (saveFailed[0]) {
                return WeaResult.fail(I18nUtil.getMsg(181154L, "加签{0}", currentUser, "失败&SEPARATOR&117088"));
            }

            // Deletions and updates are packaged together with mode 1 and run only when there are
            // ids to delete or at least one node to update.
            if (StringUtils.isNotEmpty(paramEntity.getDeleteNodeIds()) || (paramEntity.getUpdateFreeNodes() != null && paramEntity.getUpdateFreeNodes().size() > 0)) {
                NodeFreePathTempEntity freeNodePathTemp = commandExecutor.execute(new PackageSerialFreeNodeCmd(paramEntity, 1, currentUser));
                if (freeNodePathTemp != null) {
                    WfcSaveFreePathResultEntity saveResult = commandExecutor.execute(new SaveFreePathDataCmd(freeNodePathTemp, currentUser));
                    if (!saveResult.isStatus()) {
                        return WeaResult.fail(I18nUtil.getMsg(181154L, "加签{0}", currentUser, "失败&SEPARATOR&117088"));
                    }
                }
            }

            // On success the entity's otherInfo is returned to the caller as data.
            return WeaResult.success(paramEntity.getOtherInfo());
        } catch (Exception e) {
            logger.error("-----> 加签节点接口异常：", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    @Override
    public WeaResult getSerialFreeNodeInfo(long requestId, WeaUser user) {
        try {
            WeaUser currentUser = user == null ? this.user : user;
            // -1 marks a missing request id; any other value is passed on, and a null result below
            // is reported as a missing request.
            if (requestId == -1) {
                return WeaResult.fail(500, I18nUtil.getMsg(180705L, "缺少参数", currentUser));
            }

            Map<String, Object> result = commandExecutor.execute(new GetSerialFreeNodeInfoCmd(requestId, currentUser));
            if (result == null) {
                return WeaResult.fail(I18nUtil.getMsg(66437L, "流程实例不存在", currentUser));
            }
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("-----> 获取自由节点（串行）接口异常：", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    @Override
    public WeaResult getCanAddSignNode(long requestId, long workflowId) {
        // Uses the same arguments to GetWithoutNodeCmd as loadNodeFreePath, then turns the node
        // ids into add-sign node info.
        List<Long> nodeList = commandExecutor.execute(new GetWithoutNodeCmd(requestId, workflowId, 1, user, true));
        return WeaResult.success(commandExecutor.execute(new InitAddSignNodeInfoCmd(nodeList, requestId, workflowId, user)));
    }
}
