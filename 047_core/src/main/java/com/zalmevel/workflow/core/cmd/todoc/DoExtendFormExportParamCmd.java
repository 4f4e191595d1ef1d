/*
 * Builds the extra parameter maps that go with a form export of a workflow request, for the online
 * or offline variant chosen by isOffline. execute takes the matching FormDataExportDto and
 * WfFlowPageToHtmlParamDto from the supplied maps. It fills one parameter map with system-context
 * field values, request identifiers, the document source, and the status and current node supplied
 * by getStatus. When a multi-layout id is set, it also adds the signature-opinion HTML results and
 * their file ids. The map is stored on the export DTO and returned under an online or offline key;
 * with isOnlyOnceGenerateHtmlData, a second offline map is derived from a copy of it.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.google.common.collect.Sets;
import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.RequestFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestOperateEventDataCmd;
import com.zalmevel.workflow.core.cmd.flow.requestformlog.LoadRequestAllFormLogThreadCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeEntityCmd;
import com.zalmevel.workflow.core.cmd.tohtml.signinform.GetRequestLogInFormHtmlCmd;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Besides returning a map keyed "onlineExtParams" and/or "offlineExtParams", the command changes
 * the FormDataExportDto objects held in formDataExportDtoMap by setting their ext params, so
 * callers see the result on those DTOs too.
 */
public class DoExtendFormExportParamCmd extends AbstractCommonCommand<Map<String, Map<String, Object>>> {

    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Read by the keys "onlineFormDataExportDto" and "offlineFormDataExportDto"; the entry for the
     * active mode must exist, because execute calls getMultiLayoutId on it without a null check.
     */
    private Map<String, FormDataExportDto> formDataExportDtoMap;
    private RequestBaseInfoEntity requestBaseInfo;
    /**
     * Read by the keys "onlineFlowPageToHtmlParamDto" and "offlineFlowPageToHtmlParamDto"; the
     * offline entry is also needed whenever isOnlyOnceGenerateHtmlData is true, whatever the mode.
     */
    private Map<String, WfFlowPageToHtmlParamDto> flowPageToHtmlParamDtoMap;
    private WfpWorkflowToDocEntity wfpWorkflowToDocEntity;
    private boolean isOffline;
    /**
     * When true, an offline parameter map is built in addition to the one for the active mode,
     * reusing the form logs already loaded for that mode.
     */
    private boolean isOnlyOnceGenerateHtmlData;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    /**
     * Remote chart service used only by getStageName; with a 2000 ms timeout and retries = 0, a
     * slow call fails once, and getStageName then falls back to the plain status name.
     */
    @RpcReference(group = "workflow_engine", timeout = 2000, retries = 0)
    private WfpChartInfoRest wfpChartInfoRest;

    /**
     * The user is kept in the inherited user field and feeds every later step: system context
     * values, form log loading, labels and the stage lookup.
     */
    public DoExtendFormExportParamCmd(Map<String, FormDataExportDto> formDataExportDtoMap, Map<String, WfFlowPageToHtmlParamDto> flowPageToHtmlParamDtoMap,
                                      RequestBaseInfoEntity requestBaseInfo, WfpWorkflowToDocEntity wfpWorkflowToDocEntity,boolean isOffline,
                                      boolean isOnlyOnceGenerateHtmlData,WeaUser user) {
        this.formDataExportDtoMap = formDataExportDtoMap;
        this.requestBaseInfo = requestBaseInfo;
        this.flowPageToHtmlParamDtoMap = flowPageToHtmlParamDtoMap;
        this.wfpWorkflowToDocEntity = wfpWorkflowToDocEntity;
        this.isOffline = isOffline;
        this.isOnlyOnceGenerateHtmlData = isOnlyOnceGenerateHtmlData;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Map<String, Object>> execute(CommandContext commandContext) {
        Map<String, Map<String, Object>> extParamsMap = new HashMap<>();
        FormDataExportDto formDataExportDto = new FormDataExportDto();
        WfFlowPageToHtmlParamDto flowPageToHtmlParamDto = new WfFlowPageToHtmlParamDto();
        // 在线、离线
        if (isOffline) {
            formDataExportDto = formDataExportDtoMap.get("offlineFormDataExportDto");
            flowPageToHtmlParamDto = flowPageToHtmlParamDtoMap.get("offlineFlowPageToHtmlParamDto");
        } else {
            formDataExportDto = formDataExportDtoMap.get("onlineFormDataExportDto");
            flowPageToHtmlParamDto = flowPageToHtmlParamDtoMap.get("onlineFlowPageToHtmlParamDto");
        }
        Map<String, Object> extParams = new HashMap<>();
        List<Long> fileIds = new ArrayList<>();
        // 系统上下文中的值
        Map<SystemContext, WfFieldValueEntity> wfFieldValueEntityMap = this.sysContextValueUtil.getMoreSystemContextValue(requestBaseInfo,
                Arrays.asList(SystemContext.formCompContexts), this.requestBaseInfo.getWorkflowId(), null, user);
        extParams.put("wfFieldValueEntityMap", wfFieldValueEntityMap);

        // workflowId and requestId come from the mode's page-to-HTML parameter DTO, and sourceId
        // repeats that same request id.
        extParams.put("workflowId", flowPageToHtmlParamDto.getWorkflowId());
        extParams.put("requestId", flowPageToHtmlParamDto.getRequestId());
        extParams.put("userId", user.getUserId());
        extParams.put("tenantKey", user.getTenantKey());
        extParams.put("docSource", wfpWorkflowToDocEntity.getDocSource());
        extParams.put("sourceModule", ModuleUtil.getModuleType().getEntityType().name());
        extParams.put("sourceId", flowPageToHtmlParamDto.getRequestId());
        extParams.put("flowPageToHtmlParamDto", flowPageToHtmlParamDto);
        // 流程当前节点、当前状态
        this.getStatus(extParams);
        Map<String, ResponseFormLogEntity> responseFormLogEntityMap = new HashMap<>();
        // Only exports with a multi-layout id get form logs, signature HTML and file ids;
        // otherwise "fileIds" and "flowPageToHtmlResultDtoMap" are absent and
        // responseFormLogEntityMap stays empty for the offline step below.
        if (formDataExportDto.getMultiLayoutId() != null) {
            Long multiLayoutId = formDataExportDto.getMultiLayoutId();
            RequestFormLogEntity requestFormLogEntity = new RequestFormLogEntity();
            requestFormLogEntity.setRequestId(flowPageToHtmlParamDto.getRequestId());
            requestFormLogEntity.setComponentKeys(null);
            requestFormLogEntity.setLayoutId(multiLayoutId);
            requestFormLogEntity.setWorkflowId(flowPageToHtmlParamDto.getWorkflowId());
            requestFormLogEntity.setUserCurrentNodeId(flowPageToHtmlParamDto.getNodeId());
            // docSource 0 gives source "view" and any other value gives "print_page", while
            // hasPrintTemplate is true only for 1; for example docSource 2 yields "print_page"
            // without a print template.
            requestFormLogEntity.setSource(wfpWorkflowToDocEntity.getDocSource() == 0 ? "view" : "print_page");
            requestFormLogEntity.setHasPrintTemplate(wfpWorkflowToDocEntity.getDocSource() == 1);
            RequestUserAuthorityDataEntity userAuth = new RequestUserAuthorityDataEntity();
            userAuth.setUserCurrentNodeId(flowPageToHtmlParamDto.getNodeId());
            userAuth.setUser(user);
            userAuth.setRequestId(flowPageToHtmlParamDto.getRequestId());
            userAuth.setWorkflowId(flowPageToHtmlParamDto.getWorkflowId());

            // These form logs are loaded once and are reused later for the offline signature HTML,
            // so that step issues no second load.
            responseFormLogEntityMap = CommandExecutorUtil.execute(new LoadRequestAllFormLogThreadCmd(user, requestFormLogEntity, userAuth));
            // 表单内签字意见html数据
            Map<String, WfFlowPageToHtmlResultDto> flowPageToHtmlResultDtoMap = CommandExecutorUtil.execute(new GetRequestLogInFormHtmlCmd(flowPageToHtmlParamDto
                    , responseFormLogEntityMap, user));
            // File ids from every signature HTML result are concatenated into one list; ids that
            // occur in several results are kept as duplicates.
            for (Map.Entry<String, WfFlowPageToHtmlResultDto> entry : flowPageToHtmlResultDtoMap.entrySet()) {
                WfFlowPageToHtmlResultDto resultDto = entry.getValue();
                fileIds.addAll(resultDto.getFileIds());
            }
            extParams.put("flowPageToHtmlResultDtoMap", flowPageToHtmlResultDtoMap);
            extParams.put("fileIds", fileIds);
        }

        if(isOffline) {
            extParamsMap.put("offlineExtParams", extParams);
        } else {
            extParamsMap.put("onlineExtParams", extParams);
        }
        // 同时生成在线与离线的html时，为离线单独生成参数
        if(isOnlyOnceGenerateHtmlData) {
            // 离线
            Map<String, Object> offlineExtParams = new HashMap<>();
            //extParams  放到offlineExtParams中
            copyPropertiesToMap(extParams,offlineExtParams);
            // 表单内签字意见html数据
            Map<String, WfFlowPageToHtmlResultDto> offlineFlowPageToHtmlResultDtoMap = CommandExecutorUtil.execute(new GetRequestLogInFormHtmlCmd(flowPageToHtmlParamDtoMap.get("offlineFlowPageToHtmlParamDto")
                    , responseFormLogEntityMap, user));
            // The offline signature HTML above is rendered from the offline parameter DTO with the
            // form logs loaded earlier; these are empty when the export has no multi-layout id.
            // Its file ids are gathered apart from the online ones.
            List<Long> offlineFileIds = new ArrayList<>();
            for (Map.Entry<String, WfFlowPageToHtmlResultDto> entry : offlineFlowPageToHtmlResultDtoMap.entrySet()) {
                WfFlowPageToHtmlResultDto resultDto = entry.getValue();
                offlineFileIds.addAll(resultDto.getFileIds());
            }
            // These puts override the copied online values for the same keys, so the online map
            // itself is left unchanged.
            offlineExtParams.put("flowPageToHtmlResultDtoMap", offlineFlowPageToHtmlResultDtoMap);
            offlineExtParams.put("flowPageToHtmlParamDto", flowPageToHtmlParamDtoMap.get("offlineFlowPageToHtmlParamDto"));
            offlineExtParams.put("fileIds", offlineFileIds);
            // If isOffline is also true, this replaces the "offlineExtParams" entry stored before
            // the block.
            extParamsMap.put("offlineExtParams", offlineExtParams);
            // 放到offlineFormDataExportDto中
            FormDataExportDto offlineFormDataExportDto = formDataExportDtoMap.get("offlineFormDataExportDto");
            offlineFormDataExportDto.setExtParam(offlineExtParams);
        }
        // This runs after the offline block, so the active mode's DTO always ends up holding
        // extParams; when isOffline is true that DTO is the offline one.
        formDataExportDto.setExtParam(extParams);
        return extParamsMap;
    }

    /**
     * 流程当前节点、当前状态
     */
    private void getStatus(Map<String, Object> extParams) {
        // All exceptions are logged and swallowed; the status keys are written only at the end of
        // the try block, so a failure leaves extParams without them.
        try {
            long requestId = this.requestBaseInfo.getRequestId();
            // 流程操作数据
            RequestOperateEventDataEntity operateEventData = CommandExecutorUtil.execute(new LoadRequestOperateEventDataCmd(requestId, user));
            // 当前节点
            operateEventData.setUser(user);
            operateEventData.setRequestId(requestId);
            operateEventData.setWorkflowId(DataTransUtil.getLongValue(this.requestBaseInfo.getWorkflowId()));
            // When several current nodes are returned, only the first is used for the node name,
            // the START check and the stage lookup.
            List<WfpNodeEntity> currentNodeList = CommandExecutorUtil.execute(new GetCurrentNodeEntityCmd(requestId, user, 0L, true, operateEventData));
            WfpNodeEntity reqCurrentNode = null;
            if (currentNodeList != null && !currentNodeList.isEmpty()) {
                reqCurrentNode = currentNodeList.get(0);
            }
            // Stays empty when no current node is found.
            String currentNodeName = "";
            if (reqCurrentNode != null) {
                currentNodeName = reqCurrentNode.getNodeName();
            }
            String statusName = "";
            // A null flow status leaves statusName empty and skips the stage lookup as well.
            if (this.requestBaseInfo.getFlowStatus() != null) {
                switch (this.requestBaseInfo.getFlowStatus()) {
                    case DRAFT:
                    case PENDING_APPROVE:
                        statusName = SystemEnv.getHtmlLabelName(57951L, user.getLanguageId(), user.getTenantKey(), "待提交");
                        break;
                    case APPROVAL:
                    case REJECT:
                        // A request that is in approval or rejected but sits on the START node
                        // gets the same label as a draft; any other node, or no node, gets the
                        // in-approval label.
                        if (reqCurrentNode != null && reqCurrentNode.getNodeType() == WfpNodeType.START) {
                            statusName = SystemEnv.getHtmlLabelName(57951L, user.getLanguageId(), user.getTenantKey(), "待提交");
                        } else {
                            statusName = SystemEnv.getHtmlLabelName(14333L, user.getLanguageId(), user.getTenantKey(), "审批中");
                        }
                        break;
                    case NORMAL_ARCHIVE:
                    case MANDATORY_ARCHIVE:
                        statusName = SystemEnv.getHtmlLabelName(57686L, user.getLanguageId(), user.getTenantKey(), "已结束");
                        break;
                    case STOP:
                        statusName = SystemEnv.getHtmlLabelName(153885L, user.getLanguageId(), "流程") + SystemEnv.getHtmlLabelName(65315L, user.getLanguageId(), user.getTenantKey(), "暂停");
                        break;
                    case CANCEL:
                        statusName = SystemEnv.getHtmlLabelName(153885L, user.getLanguageId(), "流程") + SystemEnv.getHtmlLabelName(59804L, user.getLanguageId(), user.getTenantKey(), "撤销");
                        break;
                    // Statuses not listed keep an empty statusName but still go through the stage
                    // lookup, which may replace it.
                    default:
                        break;
                }
                //已取消、已暂停直接返回状态
                if (!(this.requestBaseInfo.getFlowStatus() ==RequestFlowStatusEnum.CANCEL || this.requestBaseInfo.getFlowStatus() ==RequestFlowStatusEnum.STOP)) {
                    //获取当前节点所在阶段
                    statusName = getStageName(statusName, reqCurrentNode);
                }
            }
            // statusName ends up as a stage name, a localized status label, or an empty string.
            extParams.put("statusName", statusName);
            extParams.put("currentNodeName", currentNodeName);
        }catch (Exception e) {
            this.logger.error("err", e);
        }
    }

    /**
     * 获取当前节点所在阶段，取不到时返回传入的状态名
     */
    private String getStageName(String statusName, WfpNodeEntity reqCurrentNode) {
        // Returns the given status name whenever no stage can be found or the lookup fails, so the
        // caller always gets a usable value.
        try {
            // Without a current node there is nothing to look up.
            if (reqCurrentNode == null) {
                return statusName;
            }
            long id = reqCurrentNode.getId();

            ChartNodeStageSearchDto chartNodeStageSearchDto = new ChartNodeStageSearchDto();
            Map<Long, Set<Long>> workflow2NodeSetMap = new HashMap<>();
            // The search covers exactly one node within its own workflow, so the reply map is read
            // by that node id alone.
            Set<Long> nodeIdSet = Sets.newHashSet(id);
            workflow2NodeSetMap.put(reqCurrentNode.getWorkflowId(), nodeIdSet);
            chartNodeStageSearchDto.setWorkflow2NodeSetMap(workflow2NodeSetMap);
            chartNodeStageSearchDto.setUserId(user.getUserId());
            Map<Long, String> chartNodeStage = wfpChartInfoRest.getChartNodeStage(chartNodeStageSearchDto);
            String stageName = chartNodeStage.get(id);
            // A null or empty stage name keeps the status; for example, if node 42 maps to
            // "Review", "Review" is returned instead of the status label.
            if (!StringUtils.isNotEmpty(stageName)) {
                return statusName;
            } else {
                statusName = stageName;
            }
            return statusName;
        } catch (Exception e) {
            logger.error("获取流程阶段异常", e);
            return statusName;
        }
    }

    /**
     * Copies references only: values stay shared between the two maps, and keys already in the
     * target are overwritten.
     */
    private static void copyPropertiesToMap(Map<String, Object> source, Map<String, Object> target) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            target.put(key, value);
        }
    }
}
