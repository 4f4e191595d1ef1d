/*
 * Builds the map of secondary view settings that a request page reads for one workflow request and
 * user. It combines path configuration, global apply settings, node settings, sub-request data,
 * security data and a collaboration flag. execute runs every step in a fixed order, and it and the
 * private helpers all write keys into one HashMap. A stop watch times each step, and its details
 * are stored in the result. The path entity comes from the caller's authority data when present,
 * and missing parts of it are fetched and set back on that same object. Several helpers catch and
 * log failures, so their keys can be absent.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.portal.api.rest.SynergyRest;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfFormSysFieldSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.hook.constant.WfDataExtendSceneEnum;
import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;
import com.zalmevel.workflow.common.hook.util.WfDataExtendUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.dataProtection.DataProtectDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpAssignFlowRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadMinorParamCmd extends AbstractCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(LoadMinorParamCmd.class);

    /**
     * Supplies the workflow id, request id, the user's current node id and the create flag to the
     * steps.
     */
    private RequestViewParamEntity requestViewParam;

    /**
     * May be null. When it is, the path entity is built by RPC, the monitor check and the remark
     * state fall back, and the isParallelShunt and secondVerifySet keys are left out.
     */
    private RequestUserAuthorityDataEntity userAuth;

    @Autowired
    RequestRejectUtil requestRejectUtil;
    @Autowired
    SubRequestUtil subRequestUtil;
    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;


    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @Autowired
    private SubRequestDao subRequestDao;
    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;
    @RpcReference(group = "workflow_engine")
    private ConformanceSetRest conformanceSetRest;
    @RpcReference(group = "workflow_engine")
    private WfpAssignFlowRest wfpAssignFlowRest;
    @RpcReference
    private SynergyRest synergyRest;
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;
    @RpcReference(group = "workflow_engine")
    private WfpSecondVerifySetRest wfpSecondVerifySetRest;

    @Autowired
    DataProtectDao dataProtectDao;

    @Resource(name = "wfBaseFdSysFieldServiceImpl")
    private BusinessRest businessRest;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Resource
    private FreePathDao freePathDao;

    @Resource
    private FreeNodePropDao freeNodePropDao;

    /**
     * user is stored in the field inherited from AbstractCommand, which the helpers read for the
     * tenant key and user id.
     */
    public LoadMinorParamCmd(RequestViewParamEntity requestViewParam, WeaUser user, RequestUserAuthorityDataEntity userAuth) {
        this.requestViewParam = requestViewParam;
        this.user = user;
        this.userAuth = userAuth;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Each later startWatch begins a new named task, so the timing report holds one entry per
        // step.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("buildPathBaseEntity");
        Map<String, Object> commonParam = new HashMap<String, Object>();

        long workflowId = requestViewParam.getWorkflowId();
        long userCurrentNodeId = requestViewParam.getUserCurrentNodeId();

        // Reuses the path already loaded on the authority data when all three links are non-null,
        // and otherwise builds it by RPC. The later set calls on pathEntity therefore fill in that
        // shared object.
        WfpPathEntity pathEntity = userAuth != null && userAuth.getRequestBaseInfo() != null && userAuth.getRequestBaseInfo().getWfpPath() != null ? userAuth.getRequestBaseInfo().getWfpPath() : wfpPathRest.buildPathBaseEntity(workflowId, user);

        // The same subcompany check feeds the later isOpenSubCompany key, which gets 1 or 0
        // instead of a boolean.
        if (OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey())) {
            commonParam.put("subcompany", true);
        } else {
            commonParam.put("subcompany", false);
        }

        //流程描述
        commonParam.put("helpDoc", pathEntity.getBaseInfo().getHelpDoc() + "");
        wfcStopWatch.startWatch("getBaseSetSimpleConfig");
        // The global apply settings are read per user, not per workflow. Their flags go through
        // BoolTransUtil.toBool before being stored.
        WfpApplyBaseSetEntity applyBaseSetEntity = wfpApplySetRest.getBaseSetSimpleConfig(user);
        //展示个人意见按钮
        commonParam.put("openPersonalApprove", BoolTransUtil.toBool(applyBaseSetEntity.getPersonalApprove()));
        //新建时允许添加共享
        commonParam.put("createAddShare", BoolTransUtil.toBool(applyBaseSetEntity.getCreateAllowAddShare()));
        //图表AI生成
        commonParam.put("chartAiIsOpen", BoolTransUtil.toBool(applyBaseSetEntity.getChartAiIsOpen()));

        //所属类型
        commonParam.put("pathBelongType", pathEntity.getBaseInfo().getBelongType().getCode());
        //分部是否开启
        commonParam.put("isOpenSubCompany", OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey()) ? 1 : 0);

        wfcStopWatch.startWatch("getHistoryRecord");
        // 历史记录
        if (pathEntity.getHistoryRecord() == null) {
            // The record is fetched only when absent, so a path reused from userAuth keeps what it
            // already holds. showHistoryRecord is false when there is no record or it is not
            // enabled.
            pathEntity.setHistoryRecord(wfpLoadPathConfigRest.getHistoryRecord(workflowId, user.getUserId()));
        }
        boolean showHistoryRecord = (pathEntity.getHistoryRecord() != null && BoolTransUtil.toBool(pathEntity.getHistoryRecord().getEnabled()));
        commonParam.put("showHistoryRecord", showHistoryRecord);


        wfcStopWatch.startWatch("getBaseExtConfig");
        // 跟随节点查看权
        if (pathEntity.getBaseExtConfig() == null) {
            pathEntity.setBaseExtConfig(wfpLoadPathConfigRest.getBaseExtConfig(workflowId, user.getUserId()));
        }
        // A monitor, either directly or through the sub-authority, gets showNodeSwitch true
        // regardless of config. Any other user gets true only when the base ext config exists and
        // its follow-node view right flag converts to true.
        if (userAuth != null && (userAuth.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR || (userAuth.getSubAuth() != null && userAuth.getSubAuth().getAuthType() == RequestViewAuthorityTypeEnum.MONITOR))) {
            //如果当前用户是监控人，高级的跟随节点查看权设置不生效
            commonParam.put("showNodeSwitch", true);
        } else {
            boolean showNodeSwitch = (pathEntity.getBaseExtConfig() != null && BoolTransUtil.toBool(pathEntity.getBaseExtConfig().getFollowNodeviewRight()));
            commonParam.put("showNodeSwitch", showNodeSwitch);
        }

        wfcStopWatch.startWatch("getTitleConfig");
        // 根据流程标题配置  设置流程标题来源
        if (pathEntity.getTitleConfig() == null) {
            pathEntity.setTitleConfig(wfpLoadPathConfigRest.getTitleConfig(workflowId, user.getUserId()));
        }
        // False when no title config could be loaded.
        boolean isSubmitGenerateTitle = (pathEntity.getTitleConfig() != null && BoolTransUtil.toBool(pathEntity.getTitleConfig().getSubmitTitleType()));
        commonParam.put("isSubmitGenerateTitle", isSubmitGenerateTitle);


        wfcStopWatch.startWatch("getNodeBaseById");
        // 自选分支
        WfpNodeBaseEntity wfpNodeBase = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user);
        wfcStopWatch.startWatch("setSelectNextFlow");
        setSelectNextFlow(commonParam, workflowId, wfpNodeBase);


        wfcStopWatch.startWatch("getVerifictionNodeField");
        // 配置校验字段
        Map<String, Object> verficationNodeField = conformanceSetRest.getVerifictionNodeField(requestViewParam.getUserCurrentNodeId(), user);
        // Defaults to false when the map or its isOpen entry is null; otherwise the entry is cast
        // to boolean.
        boolean isOpen = verficationNodeField == null || verficationNodeField.get("isOpen") == null ? false : (boolean) verficationNodeField.get("isOpen");
        commonParam.put("openVerifictionNodeField", isOpen);
        //配置校验弹窗提示
        commonParam.put("popUpPromptVerifictionNodeField", getVerifyNodeFieldObject(verficationNodeField));

        //子流程页签参数
        appendSubRequestParam(commonParam);

        wfcStopWatch.startWatch("setIsParallelShunt");
        // 判断是否是平行转交和平行转办
        setIsParallelShunt(commonParam);

        wfcStopWatch.startWatch("isOpenClassifiedProtection");
        // 分级保护密级
        commonParam.put("isOpenClassified", wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey()));

        wfcStopWatch.startWatch("getExtendParams");
        WfDataExtendParamEntity extendParam = new WfDataExtendParamEntity();
        extendParam.setObjDatas(requestViewParam);
        extendParam.setMapDatas(commonParam);
        extendParam.setUser(user);
        // The extension hook sees the request params and the map built so far. Its returned
        // entries overwrite same-named keys, while keys added after this point are not visible to
        // it and overwrite its entries.
        Map<String, Object> extendParams = WfDataExtendUtil.execute(WfDataExtendSceneEnum.FP_LoadMinorParamCmd, extendParam);
        commonParam.putAll(extendParams);

        wfcStopWatch.startWatch("loadSecondVerifyConfig");
/** 二次校验配置 **/
        loadSecondVerifyConfig(commonParam);
        wfcStopWatch.startWatch("loadProtectDataInfo");
/** 密级变更最新信息 **/
        loadProtectDataInfo(commonParam);

        wfcStopWatch.startWatch("loadMinorSysField");
/** 流程特殊字段对应数据 **/
        loadMinorSysField(commonParam);

        wfcStopWatch.startWatch("loadCurrentNodeList");
/** 流程当前节点 **/
        loadCurrentNodeList(commonParam);

        wfcStopWatch.startWatch("synergyIsUse");
/** 协作区 **/
        commonParam.put("synergyIsUse", getSynergyIsUse(workflowId, requestViewParam.isCreate() ? 1 : 0, user));

        wfcStopWatch.stopWatch();
        // The watch is stopped first so the last task is closed before its details are converted
        // with JSON.toJSON and stored.
        commonParam.put("loadMinorParamCmdTimeConsuming", JSON.toJSON(wfcStopWatch.getTaskDetailInfo()));
        return commonParam;
    }

    /**
     * Returns false unless the collaboration RPC succeeds; createP is 1 for a new request and 0
     * otherwise. Every exception is caught, so this step never aborts execute. An RpcException is
     * logged only when it is a no-provider or network error.
     */
    private boolean getSynergyIsUse(long workflowIdP, int createP, WeaUser user) {
        boolean synergyIsUse = false;
        try {
            // Clears the downgrade type on the sentinel context before the collaboration call.
            WeaverSentinelContext.setDowngradeType(false);
            synergyIsUse = (Boolean) this.synergyRest.getWorkflowSynergyIsUse(user.getTenantKey(), ModuleUtil.getModuleName(), workflowIdP, createP).getData();
        } catch (RpcException e) {
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                log.error("协作区RPC接口调用异常", e);
            }
        } catch (Exception e) {
            log.error("err", e);
        }

        return synergyIsUse;
    }

    /**
     * Defaults are passPopUpPrompt true, noPassPrompt true, ruleRelation 0 and an empty
     * cptSetList. For a null map the result is {ruleRelation=0, passPopUpPrompt=true,
     * noPassPrompt=true, cptSetList=[]}. For {ruleRelation=1} only ruleRelation changes, to 1.
     */
    private Map<String, Object> getVerifyNodeFieldObject(Map<String, Object> verficationNodeField) {

        boolean passPopUpPrompt = verficationNodeField == null || verficationNodeField.get("passPopUpPrompt") == null ? true : (boolean) verficationNodeField.get("passPopUpPrompt");
        boolean noPassPrompt = verficationNodeField == null || verficationNodeField.get("noPassPrompt") == null ? true : (boolean) verficationNodeField.get("noPassPrompt");

        int ruleRelation = verficationNodeField == null || verficationNodeField.get("ruleRelation") == null ? 0 : DataTransUtil.getIntValue(verficationNodeField.get("ruleRelation"));

        List<Map<String, Object>> cptSetList = verficationNodeField != null && verficationNodeField.get("cptSetList") != null
                ? (List<Map<String, Object>>) verficationNodeField.get("cptSetList")
                : new ArrayList<Map<String, Object>>();
        Map<String, Object> passPopUpPromptData = new HashMap<>();
        passPopUpPromptData.put("ruleRelation", ruleRelation);
        passPopUpPromptData.put("passPopUpPrompt", passPopUpPrompt);
        passPopUpPromptData.put("noPassPrompt", noPassPrompt);
        passPopUpPromptData.put("cptSetList", cptSetList);
        return passPopUpPromptData;
    }

    /**
     * Adds isParallelShunt only when the authority data has a current operate; otherwise the key
     * is absent.
     */
    private void setIsParallelShunt(Map<String, Object> commonParam) {
        if (userAuth != null && userAuth.getCurrentOperate() != null) {
            commonParam.put("isParallelShunt", OperateUserSourceEnum.isParallel_shunt(userAuth.getCurrentOperate().getUserSource()));
        }
    }

    /**
     * @param commonParam
     * @param workflowId       流程id
     * @param userCurrentNode  当前节点
     **/
    private void setSelectNextFlow(Map<String, Object> commonParam, long workflowId, WfpNodeBaseEntity userCurrentNode) {
        // The key is set only for a start node or when the remark state passes
        // isNodeOperatorRemark. For example, a start node with an enabled assign flow and reject
        // submit-to node 0 gives true. The same node with a submit-to node of 5 gives false,
        // because any nonzero id forces false.
        OperateRemarkEnum isRemark = null;
        if (userAuth != null) {
            isRemark = userAuth.getIsRemark();
        }
        if (userCurrentNode.getNodeType() == WfpNodeType.START || OperateRemarkEnum.isNodeOperatorRemark(isRemark)) {
            boolean selectNextFlow = false;
            WfpAssignFlowRpcDto assignFlowRpcDto = requestSelectNextFlowUtil.getAssignFlowInfo(workflowId, userCurrentNode, user);
            if (assignFlowRpcDto != null && assignFlowRpcDto.isEnable()) {
                selectNextFlow = true;
            }
            long submitToNodeid = requestRejectUtil.getRejectSubmitToNodeId(requestViewParam.getRequestId(), requestViewParam.getUserCurrentNodeId(), user);
            if (submitToNodeid != 0) {
                selectNextFlow = false;
            }
            commonParam.put("selectNextFlow", selectNextFlow);
        }
    }


    private void appendSubRequestParam(Map<String, Object> commonParam) {
        try {
            // Runs only for existing requests. Exceptions are logged; if the view set lookup
            // fails, subReqNum may already be set while mainReqNum and paralleReqNum stay absent.
            if (!requestViewParam.isCreate()) {
                boolean showSubReq = subRequestUtil.isShowSubReqTabView(requestViewParam.getWorkflowId(), requestViewParam.getRequestId(), user);
                commonParam.put("subReqNum", showSubReq ? 1 : 0);
                //控制子流程页签显示模式
                SubWfDetailSetEntity viewSet = subRequestUtil.getFrameTabViewSet(requestViewParam.getRequestId(), user.getTenantKey());
                commonParam.put("mainReqNum", viewSet.isReadMain() ? 1 : 0);
                commonParam.put("paralleReqNum", viewSet.isReadParalle() ? 1 : 0);
            }
        } catch (Exception e) {
            log.error("err", e);
        }
    }

    private void loadSecondVerifyConfig(Map<String, Object> commonParam) {
        // The key is left out when userAuth is null; otherwise its current node must be non-null.
        // The node id comes from userAuth, not from requestViewParam.
        if (userAuth == null) {
            return;
        }
        // The result DTO is stored as is under secondVerifySet.
        WfpSecondVerifySetRpcDTO secondVerifySetRpcDTO = wfpSecondVerifySetRest.getSecondVerifySetInfo(requestViewParam.getWorkflowId(), userAuth.getUserCurrentNode().getId(), user.getUserId());
        commonParam.put("secondVerifySet", secondVerifySetRpcDTO);
    }

    /**
     * dataProtectInfo is added only when exactly one row comes back. Each of its values is turned
     * into a string with toString.
     */
    private void loadProtectDataInfo(Map<String, Object> commonParam) {
        List<Map<String, Object>> protectDataList = dataProtectDao.findLastDataByRequestId(requestViewParam.getRequestId(), user.getTenantKey());
        if (protectDataList.size() == 1) {
            Map<String, Object> protectDataMap = protectDataList.get(0);
            Map<String, String> collectMap = protectDataMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().toString()));
            commonParam.put("dataProtectInfo", collectMap);
        }
    }

    /**
     * The request id becomes the string data id, and the employee id and the workflow module are
     * added. On failure the error is logged and minorSysField is left out.
     */
    private void loadMinorSysField(Map<String, Object> commonParam) {
        BusinessDataParam param = new BusinessDataParam();
        param.setDataId(requestViewParam.getRequestId() + "");
        List<String> valueKeys = Arrays.asList(
                WfFormSysFieldSceneEnum.BROWSER_CURRENT_OPERATER_DEPART,
                WfFormSysFieldSceneEnum.BROWSER_CURRENT_OPERATER_DEPART,
                WfFormSysFieldSceneEnum.BROWSER_CURRENT_OPERATER_DEPART_INCLUDE_SUB,
                WfFormSysFieldSceneEnum.BROWSER_CURRENT_OPERATER_SUB,
                WfFormSysFieldSceneEnum.BROWSER_CURRENT_OPERATER_SUB_INCLUDE_SUB).stream()
                .map(item -> item.getValueKey())
                .collect(Collectors.toList());
        param.setValueKeys(valueKeys);
        param.setEmployeeId(user.getUserId());
        try {
            param.setModule(ModuleSource.workflow.name());
            BusinessData businessData = businessRest.getBusinessData(param);
            commonParam.put("minorSysField", businessData.getValueMap());
        } catch (Exception e) {
            log.error("err", e);
        }
    }

    /**
     * Node ids are turned into strings with null2String. The key is set even when there are no
     * current node rows, holding an empty list.
     */
    private void loadCurrentNodeList(Map<String, Object> commonParam) {
        List<String> currentNodeList = new ArrayList<>();
        List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestViewParam.getRequestId(), user.getTenantKey());
        if (!CollectionUtil.isEmpty(currentNodeEntities)) {
            currentNodeList = currentNodeEntities.stream().map(item -> DataTransUtil.null2String(item.getNodeId())).collect(Collectors.toList());
        }
        commonParam.put("currentNodeList", currentNodeList);
    }


}
