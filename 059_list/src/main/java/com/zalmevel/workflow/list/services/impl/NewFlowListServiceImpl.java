/*
 * Builds the list of workflows the current user can start a new request from, by running command
 * objects through the inherited executor and merging what they return. The DTO overload of
 * getNewFlowListData first normalizes the request in handleParams. It then gathers the user's own,
 * part-time-job, agent and common-use flows and merges them, adding heterogeneous-system flows
 * when asked. Next it fills in module type, collected flag and URLs, filters by platform and
 * bridge service, and groups the result into a WeaListEntity. The map overload only builds that
 * DTO from raw parameters and delegates, and one cost map is shared by most of the commands and
 * returned on the result.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.form.physical.util.SpringBeanUtils;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.dto.newflow.AllPartJobWfDto;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaListDataGroupEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaListEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowDataResult;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.newflow.GetNewFlowListConfigCmd;
import com.zalmevel.workflow.list.cmd.newflow.GetPortalNewFlowDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.NewFlowCollectionCmd;
import com.zalmevel.workflow.list.cmd.newflow.flow.GetAgentWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.flow.GetBaseNewFlowCmd;
import com.zalmevel.workflow.list.cmd.newflow.flow.GetCollectWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.flow.GetCommonUseWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.flow.GetOfsWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.flow.GetPartJobWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.flow.GetWfTypeCmd;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.customset.services.impl.PersonalSetService;
import com.zalmevel.workflow.list.services.NewFlowListService;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * The user and commandExecutor fields used throughout come from WeaService, so every command here
 * runs for the user bound to this service instance.
 */
public class NewFlowListServiceImpl extends WeaService implements NewFlowListService {

    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Looks the personal-settings service up for the current user on each call instead of holding
     * an injected instance.
     */
    private PersonalSetService getPersonSetService() {
        return ServiceUtil.getService(PersonalSetServiceImpl.class, user);
    }

    private static final Logger logger = LoggerFactory.getLogger(NewFlowListServiceImpl.class);

    @Override
    public Map<String, Object> handleWorkflowCollect(Map<String, Object> params) {
        return commandExecutor.execute(new NewFlowCollectionCmd(params, user));
    }

    @Override
    public Map<String, Object> getNewFlowListConfig(Map<String, Object> params) {
        return commandExecutor.execute(new GetNewFlowListConfigCmd(params, user));
    }

    @Override
    public WeaListEntity getNewFlowListData(ReqListNewFlowReqDto req) {
        // Must run first: it rewrites the request's workflow and type id lists and, for the
        // personal belong type, switches off heterogeneous flows and client control before any
        // command reads the request.
        handleParams(req);
        // sdk分流控制
        WfpSdkShowSetRpcDTO mergeShowModule = OfsDataUtil.getSdkSetting(user);
        // With SDK display disabled (enableShow 0) the module range is emptied, so every command
        // below receives a setting with no SDK modules.
        if(mergeShowModule.getEnableShow() == 0){
            mergeShowModule.setRangeSdkModule(new ArrayList<>());
        }
        WeaListEntity newListData = new WeaListEntity();
        // Passed into most commands below and returned unchanged as the RPC cost map of the
        // result.
        Map<String, String> cost = new HashMap<>();
        RequestListNewFlowUtil newFlowUtil = SpringBeanUtils.getBean(RequestListNewFlowUtil.class);
        // 普通创建的流程
        List<NewFlowDataEntity> createWf = commandExecutor.execute(new GetBaseNewFlowCmd(req, user, cost, mergeShowModule));

        // 处理兼职的流程
        List<WeaPartTimeJob> ptJob = OrgUtil.getPartTimeJob(user);
        // Part-time-job flows come back keyed by a Long id; they are merged with ptJob itself in
        // buildNewFlowData.
        Map<Long, List<NewFlowDataEntity>> ptJobWf = commandExecutor.execute(new GetPartJobWfCmd(user, mergeShowModule, cost, req, ptJob));
        // 处理代理的流程
        List<AgentCreateEntity> agentList = newFlowUtil.getAgentList(user);
        Map<Long, List<NewFlowDataEntity>> agentWf = commandExecutor.execute(new GetAgentWfCmd(user, mergeShowModule, cost, req, agentList));
        // 常用的流程
        boolean showCommonWf = (boolean) getPersonSetService().getPersonalSetItem(Collections.emptyMap()).getData().get("showCommonWorkFlow");

        List<NewFlowDataEntity> commonWf = new ArrayList<>();
        if(showCommonWf){
            // The command receives createWf before the common flows are appended to it, so it sees
            // only the base flows; appending afterwards lets buildNewFlowData treat both lists as
            // one.
            commonWf = CommandExecutorUtil.execute(new GetCommonUseWfCmd(user, createWf, mergeShowModule, cost));
            createWf.addAll(commonWf);
        }

        // 合并数据
        AllPartJobWfDto partJobWfDto = new AllPartJobWfDto();
        partJobWfDto.setPtJob(ptJob);
        partJobWfDto.setAgentList(agentList);
        partJobWfDto.setPtJobWf(ptJobWf);
        partJobWfDto.setAgentWf(agentWf);
        partJobWfDto.setCreateWf(createWf);
        // All five lists in the DTO are combined here into one flat list, which every later step
        // mutates or filters.
        List<NewFlowDataEntity> newFlows = newFlowUtil.buildNewFlowData(partJobWfDto, user, mergeShowModule);

        //流程类型获取
        //oa的为数字，常用的为usedtodo。此处只需要oa的流程类型id
        List<Long> typeIds = newFlows.stream().map(NewFlowDataEntity::getType).filter(type -> !("usedtodo".equals(type))).map(Long::new).distinct().collect(Collectors.toList());
        List<WfpTypeInfoEntity> wfTypes = CommandExecutorUtil.execute(new GetWfTypeCmd(user,typeIds,cost,mergeShowModule));
        // These groups are reused both to fetch heterogeneous flows and to count flows per group
        // further down.
        List<WeaListDataGroupEntity> groups = newFlowUtil.convertGroup(wfTypes);

        // 判断是否加载异构系统流程
        RequestJudgeOfsDto requestJudgeOfsDto = new RequestJudgeOfsDto();
        requestJudgeOfsDto.setUser(user);
        RequestIutSettingEntity requestIutSettingEntity = OfsDataUtil.judgeOfs(requestJudgeOfsDto);
        List<NewFlowDataEntity> ofsWf = new ArrayList<>();
        // Heterogeneous flows load only when the request sends loadOfsFlow 1 (a null counts as 0)
        // and the setting reports they are needed; handleParams has already forced 0 for the
        // personal belong type.
        if(1 == Optional.ofNullable(req.getLoadOfsFlow()).orElse(0) && requestIutSettingEntity.isNeedIut()){
            ofsWf = CommandExecutorUtil.execute(new GetOfsWfCmd(user,req,groups));
            newFlows.addAll(ofsWf);
        }

        ModuleType moduleType = ModuleUtil.getModuleType();
        //处理模块类型
        newFlows.forEach(item -> item.setModuleType(Optional.ofNullable(item.getModuleType()).orElse(String.valueOf(moduleType.getType()))));

        // 获取收藏的数据
        List<String> collectIds = commandExecutor.execute(new GetCollectWfCmd(user,cost,mergeShowModule));
        // Matches on workflowid strings, so an entry is marked collected only when its id text
        // equals a collected id exactly.
        newFlows.forEach(item -> item.setCollected(collectIds.contains(item.getWorkflowid())));
        // A null identity list is replaced with an empty one.
        newFlows.forEach(e -> {e.setIdentityList(Optional.ofNullable(e.getIdentityList()).orElse(new ArrayList<>()));});
        // These lines must run after moduleType is defaulted above. workflowid and moduleType must
        // both parse as numbers. Heterogeneous-system flows keep the URLs their system supplies.
        List<NewFlowDataEntity> iutWf = ofsWf;
        // Entries whose datasrc equals the NEW value keep whatever URLs they already carry; only
        // the others get PC and mobile URLs built from workflow id and module type.
        newFlows.stream().filter(e -> e.getDatasrc() != DataSrcEnum.NEW.getValue() && !iutWf.contains(e)).forEach(e -> {
            e.setPcUrl(RequestListUtil.getNewFlowPageUrlBySdkModule(Long.parseLong(e.getWorkflowid()),Integer.parseInt(e.getModuleType())));
            e.setmUrl(RequestListUtil.getNewFlowPageAppUrlBySdkModule(Long.parseLong(e.getWorkflowid()),Integer.parseInt(e.getModuleType())));
        });
        //按平台控制创建方式和流程
        newFlowUtil.filterWfList(newFlows, user, req, mergeShowModule);
        // Runs after filterWfList, so the filter still sees the original client settings; personal
        // flows are then all marked creatable on PC and mobile with both show flags cleared.
        if(DataTransUtil.getIntValue(req.getWfpBelongTypeCode()) == WfpBelongType.PERSONAL.getCode()){
            newFlows.forEach(e -> {
                e.setCreateClient(WfpCreateClientTypeEnum.PC_AND_MOBILE.getType());
                e.setCreateMobileShow(0);
                e.setCreatePcShow(0);
            });
        }

        // 按类型分组
        List<WeaListDataGroupEntity> group = newFlowUtil.countGroup(newFlows, groups, user);

        newFlows.stream().forEach(newFlowDataEntity -> {
            // Stores the lower-cased enum name of the entry's numeric module type.
            newFlowDataEntity.setModuleApiStr(ModuleType.getModuleType(DataTransUtil.getIntValue(newFlowDataEntity.getModuleType()) ).name().toLowerCase());
        });
        //过滤远程的数据
        BridgeServiceEnum bridgeServiceEnum = BridgeServiceUtil.getBridgeServiceEnum();
        // Bridge filtering happens only when a bridge service is configured, and in two stages.
        // First, a non-empty id list from the SDK call keeps only those workflow ids; a null or
        // empty list skips this stage, and any exception is logged and skips it too. Second, only
        // entries whose bridgeService equals the enum name ignoring case are kept. For example,
        // with enum FOO an entry "Foo" stays while one with a null bridgeService is dropped.
        if(bridgeServiceEnum != null){
            List<Long> workflowIds = new ArrayList<>();
            try {
                workflowIds.addAll(Optional.ofNullable(bridgeWfEngineServiceDispatchUtil.getSDKShowWorkflowId(BridgeServiceUtil.getBridgeServiceEnum(), req.getOtherParams())).orElse(new ArrayList<>()));
                if(!CollectionUtils.isEmpty(workflowIds)){
                    newFlows = newFlows.stream().filter(data -> workflowIds.contains(DataTransUtil.getLongValue(data.getWorkflowid())) ).collect(Collectors.toList());
                }
                logger.info("getSDKShowWorkflowId params:{},workflowIds:{}",req.getOtherParams(),workflowIds);
            } catch (Exception e) {
                logger.error("newFlow getSDKShowWorkflowId error",e);
            }
            String bridgeService = bridgeServiceEnum.name().toLowerCase();
            newFlows = newFlows.stream().filter(data -> data.getBridgeService() != null && bridgeService.equals(data.getBridgeService().toLowerCase()) ).collect(Collectors.toList());
        }

        newListData.setListData(newFlows);
        newListData.setListDataGroup(group);
        // Every group is listed as expanded by default.
        newListData.setExpandedGroupKeys(group.stream().map(WeaListDataGroupEntity::getId).toArray(String[]::new));
        newListData.setGetListDataRpcCostMap(cost);
        // The tree is built from the final, fully filtered list.
        newListData.setNewFlowITreeData(newFlowUtil.convertTree(newFlows, group));
        // True only when common flows were enabled and the command returned at least one of them.
        newListData.setHasUsedtodoData(commonWf.size() >0);

        return newListData;
    }

    /**
     * Applies portal source selection first, then appends ids parsed from the comma-separated
     * strings.
     */
    private void handleParams(ReqListNewFlowReqDto req) {
        // 个人类型不加载异构系统流程，也不做客户端控制
        if(DataTransUtil.getIntValue(req.getWfpBelongTypeCode()) == WfpBelongType.PERSONAL.getCode()){
            req.setLoadOfsFlow(0);
            req.setClientCtrl(0);
        }
        FlowCenterRequestListParamEntity cusAppParams = Optional.ofNullable(req.getCusAppParams()).orElse(new FlowCenterRequestListParamEntity());
        // Each branch whose source type matches replaces the corresponding list with the source
        // ids converted to strings; a null id list becomes an empty one.
        if(PortalSelectTypeEnum.IN_WORKFLOWID.getId().equals(cusAppParams.getSourceType())){
            req.setWorkflowIds(Optional.ofNullable(cusAppParams.getSourceIds()).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toList()));
        }
        if(PortalSelectTypeEnum.NOTIN_WORKFLOWID.getId().equals(cusAppParams.getSourceType())){
            req.setExWorkflowIds(Optional.ofNullable(cusAppParams.getSourceIds()).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toList()));
        }
        if(PortalSelectTypeEnum.IN_WORKFLOWTYPE.getId().equals(cusAppParams.getSourceType())){
            req.setWorkflowTypeIds(Optional.ofNullable(cusAppParams.getSourceIds()).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toList()));
        }
        if(PortalSelectTypeEnum.NOTIN_WORKFLOWTYPE.getId().equals(cusAppParams.getSourceType())){
            req.setExWorkflowTypeIds(Optional.ofNullable(cusAppParams.getSourceIds()).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toList()));
        }

        // 参数转换
        try {
            // Split values are de-duplicated only among themselves and then appended to any
            // existing list. For example, "5,6,5" added to ["6"] gives ["6","5","6"]. Any
            // exception in this block is logged, and whatever was already applied stays on the
            // request.
            if (StringUtils.isNotEmpty(req.getWorkflowids())) {
                String[] workflowIds = req.getWorkflowids().split(",");
                req.setWorkflowIds(Optional.ofNullable(req.getWorkflowIds()).orElse(new ArrayList<>()));
                req.getWorkflowIds().addAll(Arrays.stream(workflowIds).distinct().collect(Collectors.toList()));
            }
            if (StringUtils.isNotEmpty(req.getWorkflowtypes())) {
                String[] workflowtypes = req.getWorkflowtypes().split(",");
                req.setWorkflowTypeIds(Optional.ofNullable(req.getWorkflowTypeIds()).orElse(new ArrayList<>()));
                req.getWorkflowTypeIds().addAll(Arrays.stream(workflowtypes).distinct().collect(Collectors.toList()));
            }
        }catch (Exception e){
            logger.error("参数转换失败：", e);
        }
    }

    @Override
    public WeaListEntity getNewFlowListData(Map<String, Object> params) {
        ReqListNewFlowReqDto reqDto = new ReqListNewFlowReqDto();
        reqDto.setLoadOfsFlow(DataTransUtil.getIntValue(params.get("loadOfsFlow")));

        String workflowIds=DataTransUtil.null2String(params.get("workflowids"));
        String workflowTypes=DataTransUtil.null2String(params.get("workflowtypes"));
        reqDto.setWorkflowIds(StringUtils.isEmpty(workflowIds)?new ArrayList<>():Arrays.stream(workflowIds.split(",")).collect(Collectors.toList()));
        reqDto.setWorkflowTypeIds(StringUtils.isEmpty(workflowTypes)?new ArrayList<>():Arrays.stream(workflowTypes.split(",")).collect(Collectors.toList()));
        reqDto.setWfpBelongTypeCode(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("wfpBelongTypeCode"))
                ,1));
        reqDto.setIsMobile(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isMobile"))
                ,0));
        reqDto.setClientCtrl(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("clientCtrl"))
                ,0));
        return getNewFlowListData(reqDto);
    }

    @Override
    public PortalNewFlowDataResult getPortalNewFlowData(PortalNewFlowParamEntity portalNewFlowParam) {
        return commandExecutor.execute(new GetPortalNewFlowDataCmd(portalNewFlowParam,user));
    }

}
