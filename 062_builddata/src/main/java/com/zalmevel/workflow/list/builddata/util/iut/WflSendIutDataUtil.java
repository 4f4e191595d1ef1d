/*
 * Builds and publishes compensation messages for workflow requests. Request rows are loaded by id
 * from the database, limited to the user's tenant and skipping test and logically deleted rows.
 * They are then turned into flow base entities enriched by remote calls: workflow base info, last
 * operator and parsed titles. Per-user operator rows are resolved from cid records into detail
 * entities grouped by request id, then given read marks and otherParams (urlConfig and
 * externalUrl); multilingual workflow and node names are built as well. Finished messages go to an
 * async queue. All work runs through static methods that reach the injected beans via a static
 * instance set in init, so none can run before Spring has created this component.
 */
package com.zalmevel.workflow.list.builddata.util.iut;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.msg.send.RequestFlowMsgTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.list.iut.flowsend.WflFlowSendDataConvertParamsDto;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestMsgMuliLangEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.builddata.dao.iut.WflSendIutDataDao;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton whose injected DAOs, RPC clients and config are used only through the static
 * instance, so callers never need a bean reference.
 */
@Component
public class WflSendIutDataUtil {

    /**
     * WflSendIutDataUtil实例，供静态方法使用
     */
    private static WflSendIutDataUtil sendIutDataUtil;

    /**
     * Queue name every message from sendIutMsgData is published to.
     */
    private static final String FLOW_MSG_QUEUE = "wfc_flow_operate_msg";

    /**
     * DAO for the request base table queried in getOrginBaseInfos.
     */
    @Resource
    private RequestBaseInfoDao baseInfoDao;
    /**
     * DAO that resolves operator rows by cid and maps agent cids to the user ids acting for them.
     */
    @Resource
    private WflSendIutDataDao wflSendIutDataDao;
    /**
     * Gives the tenant's apply base settings, from which the overtime mark view rule is read.
     */
    @Autowired
    WflPathDefCommonUtil wflPathDefCommonUtil;
    /**
     * Remote client to the workflow_engine group for workflow base info and multilingual workflow
     * names.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    /**
     * Remote client for multilingual node names.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    /**
     * Producer used by sendIutMsgData to put messages on FLOW_MSG_QUEUE.
     */
    @Resource
    private AsyncClient asyncClient;
    /**
     * Remote client that returns the latest operator per request.
     */
    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest wfCore4ListRest;
    /**
     * Tells whether classified protection is on for a tenant and gives its public resource secret
     * level.
     */
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;
    /**
     * Holds the switch that enables secret-level filtering in getBaseInfos.
     */
    @Resource
    private WflCommonConfig wflCommonConfig;

    private static final Logger logger = LoggerFactory.getLogger(WflSendIutDataUtil.class);
    /**
     * Runs once after injection; every static method dereferences sendIutDataUtil, so a call
     * before this point fails with a NullPointerException.
     */
    @PostConstruct
    public void init() {
        sendIutDataUtil = this;
    }


    /**
     * 获取base数据(源数据)
     *
     * @param requestIds
     * @param user
     * @return
     */
    public static Map<Long, RequestBaseInfoEntity> getOrginBaseInfos(List<Long> requestIds, WeaUser user) {
        //参数校验
        if (CollectionUtils.isEmpty(requestIds) || user == null || user.getUserId() < 0 || StringUtils.isEmpty(user.getTenantKey())) {
            // The guard rejects an empty id list, a null user, a negative user id or a blank
            // tenant key; user id 0 still passes. An empty mutable map is returned, not null, so
            // callers can iterate safely.
            logger.info("统一待办补偿推送，获取requestbase，入参不满足条件:requestIds:{}, user:{}", JSONObject.toJSONString(requestIds), JSONObject.toJSONString(user));
            return new HashMap<>();
        }
        // The query restricts rows to the given request ids and the user's tenant, and keeps only
        // non-test rows with delete_type 0.
        QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        WorkflowPageUtil.wrapperIn(queryWrapper, "requestid", requestIds);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        //排除测试数据
        queryWrapper.eq("istest", 0);
        //排除逻辑删除数据
        queryWrapper.eq("delete_type", 0);

        // A null DAO result is treated as no rows.
        List<RequestBaseInfoEntity> requestInfo = Optional.ofNullable(sendIutDataUtil.baseInfoDao.getRequestInfoBatch(queryWrapper)).orElse(new ArrayList<>());
        // Keyed by request id; if two rows share an id, the merge function keeps the first one, so
        // toMap never throws on duplicates.
        return requestInfo.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, Function.identity(), (map1, map2) -> map1));
    }

    /**
     * 获取RequestFlowBaseInfo(转换后数据)
     *
     * @param requestInfos
     * @param user
     * @return
     */
    public static List<RequestFlowBaseInfoEntity> getBaseInfos(List<RequestBaseInfoEntity> requestInfos, WeaUser user) {
        //参数校验
        if (CollectionUtils.isEmpty(requestInfos) || user == null || user.getUserId() < 0 || StringUtils.isEmpty(user.getTenantKey())) {
            // Same guard as getOrginBaseInfos, applied to already loaded rows; an empty mutable
            // list is returned on failure.
            logger.info("统一待办补偿推送，获取requestbase，入参不满足条件:requestIds:{}, user:{}", JSONObject.toJSONString(requestInfos), JSONObject.toJSONString(user));
            return new ArrayList<>();
        }
        // Filtering runs only when the config switch and the tenant's classified protection are
        // both on. It must come before the id lists below are built, so dropped requests are never
        // sent to the remote services.
        if (sendIutDataUtil.wflCommonConfig.isSendIutMsgFilterBySecLevel() && sendIutDataUtil.wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey())) {
            Integer publicResourceSecretLevel = sendIutDataUtil.wfSecLevelUtil.getPublicResourceSecretLevel(user.getTenantKey());
            logger.info("统一待办补偿推送,publicResourceSecretLevel:{}",publicResourceSecretLevel);
            // removeIf mutates the caller's list. A row is dropped when its level differs from
            // both the public level and 0: with public level 3, rows at 0 and 3 stay and a row at
            // 1 is removed.
            requestInfos.removeIf(child -> child.getSecLevel() != publicResourceSecretLevel && child.getSecLevel() != 0);
        }
        //批量获取流程基本信息
        List<Long> workflowIds = requestInfos.stream().map(RequestBaseInfoEntity::getWorkflowId).distinct().collect(Collectors.toList());
        // Filled inside try, so a remote failure only leaves it empty; rows then lack
        // bridgeService and fixedVersionId but are still built.
        Map<Long, WfpBaseInfoEntity> wfBaseInfoMap = new HashMap<>();
        try {
            // Workflow ids are distinct, so each definition is fetched once however many requests
            // share it; a null reply counts as empty.
            List<WfpBaseInfoEntity> baseInfoByIdS = Optional.ofNullable(sendIutDataUtil.wfpPathRest.getBaseInfoByIdS(workflowIds, user.getUserId())).orElse(new ArrayList<>());
            // A duplicate workflow id in the reply keeps the first entity.
            wfBaseInfoMap.putAll(baseInfoByIdS.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, Function.identity(), (map1, map2) -> map1)));
        } catch (Exception e) {
            logger.error("统一待办补偿推送，获取工作流基本信息异常,wfid:{}", JSONObject.toJSONString(workflowIds), e);
        }

        //批量获取上一节点操作人
        Map<Long, Long> latestFlowOperateUsers = new HashMap<>();
        // Request ids are distinct; a failure below is logged and leaves lastNodeUserId unset for
        // every row.
        List<Long> requestIds = requestInfos.stream().map(RequestBaseInfoEntity::getRequestId).distinct().collect(Collectors.toList());
        try {
            latestFlowOperateUsers.putAll(Optional.ofNullable(sendIutDataUtil.wfCore4ListRest.getLatestFlowOperateUsers(requestIds, user.getTenantKey())).orElse(new HashMap<>()));
        } catch (Exception e) {
            logger.error("统一待办补偿推送，获取上一节点操作人异常:requestIds:{}, user:{}", JSONObject.toJSONString(requestIds), JSONObject.toJSONString(user), e);
        }


        //批量获取请求标题
        List<RequestNameHtmlParseDto> titleParseDtoList = new ArrayList<>();
        // One title-parse DTO per request, with recalculation forced so the title is parsed afresh
        // rather than reused.
        requestInfos.forEach(child -> {
            RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto(child.getRequestId(), child.getWorkflowId());
            requestNameHtmlParseDto.setReCalcRequestTitle(true);
            titleParseDtoList.add(requestNameHtmlParseDto);
        });

        Map<Long, RequestTitleParseResultVoEntity> reqnameMap = new HashMap<>();
        try {
            // The handler is obtained for this user through ServiceUtil. If parsing fails the map
            // stays empty and rows carry only the raw requestName without html or title variants.
            reqnameMap.putAll(Optional.ofNullable(ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user)
                            .batchTitleParse(titleParseDtoList))
                    .orElse(new HashMap<>()));
        } catch (Exception e) {
            logger.error("统一待办补偿推送，批量获取标题异常", e);
        }

        // Results follow the order of requestInfos after filtering, one entry per remaining row.
        List<RequestFlowBaseInfoEntity> results = new ArrayList<>();
        requestInfos.forEach(baseInfo -> {
            RequestFlowBaseInfoEntity baseInfoEntity = new RequestFlowBaseInfoEntity();
            baseInfoEntity.setRequestId(baseInfo.getRequestId());
            baseInfoEntity.setWorkflowId(baseInfo.getWorkflowId());
            baseInfoEntity.setWorkflowType(baseInfo.getWorkflowType());
            baseInfoEntity.setUserId(baseInfo.getUserId());
            // User type is fixed at 0 for every entry.
            baseInfoEntity.setUserType(0);
            baseInfoEntity.setCreateDateTime(baseInfo.getCreateDateTime());
            baseInfoEntity.setRequestName(baseInfo.getRequestName());

            // Title fields are set only when the parser returned a result for this request id.
            RequestTitleParseResultVoEntity requestTitleParseResultVoEntity = reqnameMap.get(baseInfo.getRequestId());
            if (requestTitleParseResultVoEntity != null) {
                baseInfoEntity.setRequestNameHtml(requestTitleParseResultVoEntity.getRequestNameHtml());
                baseInfoEntity.setRequestNameTitle(requestTitleParseResultVoEntity.getRequestNameTitle());
            }

            baseInfoEntity.setRequestLevel(baseInfo.getRequestLevel());
            baseInfoEntity.setRequestMark(baseInfo.getRequestMark());
            baseInfoEntity.setSecLevel(baseInfo.getSecLevel());
            baseInfoEntity.setFlowStatus(baseInfo.getFlowStatus());
            baseInfoEntity.setFinishDateTime(baseInfo.getFinishDateTime());
            baseInfoEntity.setTriggerSource(baseInfo.getTriggerSource());
            baseInfoEntity.setStatus(baseInfo.getStatus());
            //逻辑节点id
            baseInfoEntity.setStartNodeId(baseInfo.getStartNodeId());
            // A fresh otherInfo map is set first, so the puts below cannot hit a null map.
            baseInfoEntity.setOtherInfo(new HashMap<>());
            WfpBaseInfoEntity wfpBaseInfoEntity = wfBaseInfoMap.get(baseInfo.getWorkflowId());
            if (wfpBaseInfoEntity != null) {
                // bridgeService and fixedVersionId come from the workflow definition and are
                // skipped when that definition could not be fetched.
                baseInfoEntity.getOtherInfo().put("bridgeService", wfpBaseInfoEntity.getBridgeService());
                baseInfoEntity.setFixedVersionId(wfpBaseInfoEntity.getFixedVersionId());
            }
            // lastNodeUserId is added only when the remote map holds this request, and its value
            // is normalized through DataTransUtil.getLongValue.
            if (latestFlowOperateUsers.containsKey(baseInfo.getRequestId())) {
                baseInfoEntity.getOtherInfo().put("lastNodeUserId", DataTransUtil.getLongValue(latestFlowOperateUsers.get(baseInfo.getRequestId())));
            }
            results.add(baseInfoEntity);
        });
        return results;
    }

    /**
     * 获取多语言流程名称
     *
     * @return
     */
    public static Map<Long, List<RequestMsgMuliLangEntity>> getMuliLangWorkflowNameByWorkflowIds(List<Long> workflowIds, WeaUser user) {
        // The language id to type map is read before input validation, so it is fetched even for
        // calls that return early.
        Map<Integer, String> langId2TypeMap = I18nLanguageUtil.getLangId2TypeMap();

        Map<Long, List<RequestMsgMuliLangEntity>> workflowNameMap = new HashMap<>();
        //入参校验
        if (CollectionUtils.isEmpty(workflowIds) || user == null) {
            // Returns an empty mutable map when workflowIds is empty or user is null.
            logger.info("获取多语言审批流名称参数异常,nodeIds{}, user:{}", JSONObject.toJSONString(workflowIds), JSONObject.toJSONString(user));
            return workflowNameMap;
        }
        //批量获取流程名称
        Map<Long, Map<Integer, WfpMultiLangSetDto>> allWorkflowNameMultilang = sendIutDataUtil.wfpPathRest.getAllWorkflowNameMultilang(workflowIds, user.getUserId());

        // A workflow whose language map is null or empty gets no key in the result. Null entries
        // are skipped, and a language id missing from langId2TypeMap leaves langType null.
        allWorkflowNameMultilang.forEach((curKey, curValue) -> {
            List<RequestMsgMuliLangEntity> curNodeNameList = new ArrayList<>();
            if (curValue != null && curValue.size() > 0) {
                curValue.forEach((subKey, subValue) -> {
                    if (subValue != null) {
                        RequestMsgMuliLangEntity curNodeEntity = new RequestMsgMuliLangEntity();
                        curNodeEntity.setLangType(langId2TypeMap.get(subValue.getLangid()));
                        curNodeEntity.setLangValue(subValue.getFieldvalue());
                        curNodeNameList.add(curNodeEntity);
                    }
                });
                workflowNameMap.put(curKey, curNodeNameList);
            }
        });
        return workflowNameMap;
    }

    /**
     * 根据cid查询userData
     *
     * @param curCids
     * @param user
     * @return
     */
    public static Map<Long, List<RequestFlowSendMsgDetailEntity>> getUserDataByCids(List<RequestBuildDataCidEntity> curCids, WeaUser user) {
        // Nothing is queried for an empty cid list.
        if (CollectionUtils.isEmpty(curCids)) {
            return new HashMap<>();
        }
        List<RequestFlowSendMsgDetailEntity> msgDataList = new ArrayList<>();
        //按ruKey去重，相同ruKey时优先使用未逻辑删除的数据
        Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
        // Dedup by ruKey: the first row for a key is kept and replaced only when the stored row
        // has deleteType above 0 and the current one has 0. For rows A(k, deleteType 1), B(k, 0),
        // C(k, 0), B replaces A and C is ignored, since the stored row is no longer deleted.
        for (RequestBuildDataCidEntity cidEntity : curCids) {
            if(!needBuildCidMap.containsKey(cidEntity.getRuKey())){
                needBuildCidMap.put(cidEntity.getRuKey(),cidEntity);
            }
            RequestBuildDataCidEntity oldUserData = needBuildCidMap.get(cidEntity.getRuKey());
            if(oldUserData != null && oldUserData.getDeleteType() > 0 && cidEntity.getDeleteType() == 0){
                needBuildCidMap.put(cidEntity.getRuKey(),cidEntity);
            }
        }
        // Only the winning cid of each ruKey is sent to the DAO.
        List<Long> cids = new ArrayList<>(needBuildCidMap.values()).stream().map(RequestBuildDataCidEntity::getCid).collect(Collectors.toList());
        msgDataList.addAll(sendIutDataUtil.wflSendIutDataDao.getOperateInfoByCids(cids, user.getTenantKey()));

        // Without operator rows, an empty map is returned before any user or agent lookup.
        if (CollectionUtils.isEmpty(msgDataList)) {
            return new HashMap<>();
        }
        // Distinct user ids let each user be loaded once from the org service.
        List<Long> userIds = msgDataList.stream().map(RequestFlowSendMsgDetailEntity::getUserId).distinct().collect(Collectors.toList());
        List<Long> nodeIds = msgDataList.stream().map(RequestFlowSendMsgDetailEntity::getNodeId).distinct().collect(Collectors.toList());
        // Users are keyed by id with the first kept on duplicates; a missing user later leaves
        // that row's user null.
        Map<Long, WeaUser> weaUsersMap = Optional.ofNullable(OrgConfig.getUserService().getUserListByIds(userIds)).orElse(new ArrayList<>()).stream().distinct()
                .collect(Collectors.toMap(WeaUser::getUserId, child -> child, (map1, map2) -> map1));
        //获取代理人信息
        List<Long> agentCids = msgDataList.stream().filter(msgData -> OperateRemarkEnum.isAgentRight(msgData.getIsremark().getCode())).collect(Collectors.toList()).stream().map(RequestFlowSendMsgDetailEntity::getCid).collect(Collectors.toList());
        // Agent cids are rows whose isremark code counts as an agent right; only those are queried
        // for the users acting for them.
        List<Map<String, Long>> beagentUserIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(agentCids)) {
            beagentUserIdList = sendIutDataUtil.wflSendIutDataDao.getBeagentUserIds(agentCids);
        }
        Map<Long, Long> beagentUserIds = new HashMap<>();
        if (!CollectionUtils.isEmpty(agentCids)) {
            logger.info("补偿推送，代理人信息获取:beagentUserIds{}", JSONObject.toJSONString(beagentUserIdList));
            // Each returned row maps agentcid to userid, both normalized to long; a repeated
            // agentcid keeps the last userid.
            for (Map<String, Long> beagentUser : beagentUserIdList) {
                beagentUserIds.put(DataTransUtil.getLongValue(beagentUser.get("agentcid")), DataTransUtil.getLongValue(beagentUser.get("userid")));
            }
        }
        // Each row gets its user, WF_DONE when isDoneRight holds or WF_TODO otherwise,
        // beAgentUserId only where an agent mapping exists, and START as node type when none is
        // stored.
        msgDataList.forEach(msgData -> {
            msgData.setUser(weaUsersMap.get(msgData.getUserId()));
            msgData.setMsgType(OperateRemarkEnum.isDoneRight(msgData.getIsremark()) ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_TODO);
            if (beagentUserIds.get(msgData.getCid()) != null) {
                msgData.setBeAgentUserId(beagentUserIds.get(msgData.getCid()));
            }
            msgData.setNodeType(msgData.getNodeType() == null ? WfpNodeType.START : msgData.getNodeType());
        });
        // Rows are grouped by normalized request id, so one request's operators end up in one
        // list.
        return msgDataList.stream().collect(Collectors.groupingBy(child -> DataTransUtil.getLongValue(child.getRequestid())));
    }

    /**
     * 处理userData相关数据
     *
     * @param msgDataList
     */
    public static void handleMsgDatas(List<RequestFlowSendMsgDetailEntity> msgDataList, RequestBaseInfoEntity requestBaseInfo, WeaUser user) {

        // Defaults to 1 and keeps that value when the settings cannot be loaded.
        int overtimeMarkViewRule = 1;
        try {
            WfpApplyBaseSetEntity baseSetSimpleConfig = sendIutDataUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
            overtimeMarkViewRule = baseSetSimpleConfig.getOvertimeMarkViewRule();
        } catch (Exception e) {
            logger.error("获取超时标记显示规则异常：", e);
        }

        Map<String, Map<String, Object>> userDataOtherParams = new HashMap<>();
        try {
            // A failure here is logged and leaves every row with an empty otherParams map.
            userDataOtherParams.putAll(Optional.ofNullable(getUserDataOtherParams(msgDataList, requestBaseInfo, user)).orElse(new HashMap<>()));
        } catch (Exception e) {
            logger.error("统一待办推送，获取otherParams异常", e);
        }

        // Rows are changed in place; nothing is returned.
        for (RequestFlowSendMsgDetailEntity msgData : msgDataList) {
            //处理未读已读标识符
            try {
                // Read mark combines the row's view time, feedback flag, processed flag, remark
                // code and user with the request's last feedback time and operator, the overtime
                // rule and the minimum overtime.
                msgData.setReadMark(RequestListReadMarkUtil.getReadMark(user, requestBaseInfo.getRequestId(), msgData.getViewdatetime(), requestBaseInfo.getLastFeedBackDatetime(), requestBaseInfo.getLastFeedBackOperator(), msgData.getNeedwfback(), msgData.getIsprocessed(), msgData.getIsremark().getCode(), msgData.getUserId(), overtimeMarkViewRule, requestBaseInfo.getMinOvertime()));
            } catch (Exception e) {
                // On any error the row falls back to NORMAL, so one bad row does not stop the
                // loop.
                msgData.setReadMark(RequestListReadMarkEnum.NORMAL);
                logger.info("统一待办数据推送，获取未读已读标识异常：requestEntity:::{}", JSONObject.toJSONString(requestBaseInfo));
                logger.error("err", e);
            }

            Map<String, Object> otherInfo = new HashMap<>();
            // Lookup key is requestid_nodeId_userId, the same key getUserDataOtherParams builds,
            // e.g. request 1001, node 55, user 7 gives "1001_55_7". Properties are copied into a
            // new map so each row owns its own.
            BeanUtil.copyProperties(userDataOtherParams.get(msgData.getRequestid() + "_" + msgData.getNodeId() + "_" + msgData.getUserId()), otherInfo);
            msgData.setOtherParams(otherInfo);
        }
    }

    /**
     * 获取节点名称
     *
     * @return
     */
    public static Map<Long, List<RequestMsgMuliLangEntity>> getMuliLangNodeNameByNodeIds(List<Long> nodeIds, WeaUser user) {
        // Same shape as getMuliLangWorkflowNameByWorkflowIds, but keyed by node id and served by
        // the node client.
        Map<Integer, String> langId2TypeMap = I18nLanguageUtil.getLangId2TypeMap();

        Map<Long, List<RequestMsgMuliLangEntity>> nodeNameMap = new HashMap<>();
        //入参校验
        if (CollectionUtils.isEmpty(nodeIds) || user == null) {
            logger.info("获取多语言节点名称参数异常,nodeIds{}, user:{}", JSONObject.toJSONString(nodeIds), JSONObject.toJSONString(user));
            return nodeNameMap;
        }
        //批量获取节点名称
        Map<Long, Map<Integer, WfpMultiLangSetDto>> allNodeNameMultilang = sendIutDataUtil.wfpNodeRest.getAllNodeNameMultilang(nodeIds, user.getUserId());

        // Nodes with a null or empty language map are left out, so callers need a fallback such as
        // getDefaultNodeName for missing ids.
        allNodeNameMultilang.forEach((curKey, curValue) -> {
            List<RequestMsgMuliLangEntity> curNodeNameList = new ArrayList<>();
            if (curValue != null && curValue.size() > 0) {
                curValue.forEach((subKey, subValue) -> {
                    if (subValue != null) {
                        RequestMsgMuliLangEntity curNodeEntity = new RequestMsgMuliLangEntity();
                        curNodeEntity.setLangType(langId2TypeMap.get(subValue.getLangid()));
                        curNodeEntity.setLangValue(subValue.getFieldvalue());
                        curNodeNameList.add(curNodeEntity);
                    }
                });
                nodeNameMap.put(curKey, curNodeNameList);
            }
        });
        return nodeNameMap;
    }

    /**
     * Builds a fallback node name in every known language for when a real name cannot be resolved.
     */
    public static List<RequestMsgMuliLangEntity> getDefaultNodeName(String tenantKey) {
        List<RequestMsgMuliLangEntity> nodeNames = new ArrayList<>();

        try {
            // One entry per language type, each holding label 256893 in that language for the
            // tenant, with the given Chinese text as the default.
            I18nLanguageUtil.getLangType2IdMap().forEach((key, value) -> {
                RequestMsgMuliLangEntity langNodeName = new RequestMsgMuliLangEntity();
                langNodeName.setLangType(key);
                langNodeName.setLangValue(SystemEnv.getHtmlLabelName(256893L, value, tenantKey, "未获取到有效节点名称"));
                nodeNames.add(langNodeName);
            });
        } catch (Exception e) {
            // An exception here keeps whatever entries were added before it.
            logger.error("WflSendIutDataUtil::getDefaultNodeName::err,tenantKey:{}", tenantKey, e);
        }
        // When no entry was built, a single zh_CN entry read with language id 7 is returned, so
        // the list is never empty.
        if (CollectionUtils.isEmpty(nodeNames)) {
            RequestMsgMuliLangEntity requestMsgMuliLangEntity = new RequestMsgMuliLangEntity();
            requestMsgMuliLangEntity.setLangType("zh_CN");
            requestMsgMuliLangEntity.setLangValue(SystemEnv.getHtmlLabelName(256893L, 7, tenantKey, "未获取到有效节点名称"));
            nodeNames.add(requestMsgMuliLangEntity);
        }
        return nodeNames;
    }

    /**
     * 获取用户数据的其他信息，如urlConfig、externalUrl
     *
     * @param detailEntities
     * @param baseInfoEntity
     * @param user
     * @return
     */
    public static Map<String, Map<String, Object>> getUserDataOtherParams(List<RequestFlowSendMsgDetailEntity> detailEntities, RequestBaseInfoEntity baseInfoEntity, WeaUser user) {
        // Returns an empty map when there are no rows or no base info.
        if (CollectionUtils.isEmpty(detailEntities) || baseInfoEntity == null) {
            return new HashMap<>();
        }
        Map<String, Map<String, Object>> otherParams = new HashMap<>();
        // Keyed by requestid_nodeId, so users on the same node share one entry. Each urlConfig
        // depends only on request, workflow and node, so overwriting it stores the same value.
        Map<String, String> externalParams = new HashMap<>();
        detailEntities.forEach(child -> {
            Map<String, Object> otherParam = new HashMap<>();
            // 根据字段信息生成urlConfig
            String urlConfig = generateExternalParams(child, baseInfoEntity);
            otherParam.put("urlConfig", urlConfig);
            // Per-user entry holding urlConfig, under the requestid_nodeId_userId key that
            // handleMsgDatas and convertUserData4Compensate read.
            externalParams.put(child.getRequestid() + "_" + child.getNodeId(), urlConfig);
            // 数据保存
            otherParams.put(child.getRequestid() + "_" + child.getNodeId() + "_" + child.getUserId(), otherParam);
        });

        // 获取外部表单的url信息
        Map<String, ExternalFormQueryResult> externalFormQueryResultMap = Optional.ofNullable(RequestListUtil.batchGetUrlMap(externalParams, user)).orElse(new HashMap<>());

        // Second pass adds externalUrl to each user's entry. The shared query result is cloned per
        // row so rows do not share one object; clone returns null when no result exists.
        detailEntities.forEach(child -> {
            Map<String, Object> otherParam = otherParams.get(child.getRequestid() + "_" + child.getNodeId() + "_" + child.getUserId());
            if (otherParam == null) {
                otherParam = new HashMap<>();
            }
            otherParam.put("externalUrl", SerializationUtils.clone((Serializable) externalFormQueryResultMap.get(child.getRequestid() + "_" + child.getNodeId())));
            otherParams.put(child.getRequestid() + "_" + child.getNodeId() + "_" + child.getUserId(), otherParam);
        });
        return otherParams;
    }

    /**
     * 生成urlConfig（在外部表单回调的获取数据过程中需要使用）
     *
     * @param detailEntity
     * @param baseInfoEntity
     * @return
     */
    public static String generateExternalParams(RequestFlowSendMsgDetailEntity detailEntity, RequestBaseInfoEntity baseInfoEntity) {
        // Workflow id comes from the base info, not the row. Request 1001, workflow 20 and node 55
        // give a JSON object with requestId "1001", workflowId "20" and nodeId "55", all as
        // strings; key order follows the HashMap.
        Map<String, String> urlConfigMap = new HashMap<>();
        urlConfigMap.put("requestId", String.valueOf(detailEntity.getRequestid()));
        urlConfigMap.put("workflowId", String.valueOf(baseInfoEntity.getWorkflowId()));
        urlConfigMap.put("nodeId", String.valueOf(detailEntity.getNodeId()));
        return JSONObject.toJSONString(urlConfigMap);
    }


    /**
     * 发送消息
     *
     * @param msgEntity
     * @return
     */
    public static boolean sendIutMsgData(RequestFlowSendMsgEntity msgEntity) {
        // Returns true only when the client returns a result with status true; a null result or
        // any exception yields false, with exceptions logged.
        try {
            AsyncBean<RequestFlowSendMsgEntity> flowMsgAsyncBean = new AsyncBean<>();
            flowMsgAsyncBean.setMessage(msgEntity);
            flowMsgAsyncBean.setQueue(FLOW_MSG_QUEUE);
            AsyncSendResultBean send = sendIutDataUtil.asyncClient.send(flowMsgAsyncBean);
            return send != null && send.isStatus();
        } catch (Exception e) {
            logger.error("统一待办推送，消息发送异常", e);
        }
        return false;
    }

    /**
     * 生成标识删除操作人数据
     *
     * @param userIds
     * @return
     */
    public static List<RequestFlowSendMsgDetailEntity> generateDeleteTypeData(List<Long> userIds, String tenantKey, long requestId) {
        // Returns an empty list when there are no users, the request id is not positive or the
        // tenant key is blank.
        if (CollectionUtils.isEmpty(userIds) || requestId <= 0 || StringUtils.isEmpty(tenantKey)) {
            return new ArrayList<>();
        }
        List<RequestFlowSendMsgDetailEntity> results = new ArrayList<>();
        List<WeaUser> weaUsers = Optional.ofNullable(OrgConfig.getUserService().getUserListByIds(userIds)).orElse(new ArrayList<>());
        // Users are keyed by normalized id, first kept on duplicates; an id the org service does
        // not know gives an entry with a null user.
        Map<Long, WeaUser> weaUsersMap = weaUsers.stream().distinct().collect(Collectors.toMap(child -> DataTransUtil.getLongValue(child.getUserId()), Function.identity(), (map1, map2) -> map1));
        // One delete entry per input id, duplicates included, in input order.
        userIds.forEach(userId -> {
            // Taken once per user for operate and receive times; the two view times call
            // getCurrentDate again and may differ slightly.
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
            RequestFlowSendMsgDetailEntity msgDetailEntity = new RequestFlowSendMsgDetailEntity();
            msgDetailEntity.setRequestid(requestId);
            msgDetailEntity.setMsgType(RequestFlowMsgTypeEnum.WF_DELETE);
            msgDetailEntity.setUser(weaUsersMap.get(userId));
            msgDetailEntity.setUserId(userId);
            msgDetailEntity.setNeedwfback(1);
            // Node id and cid 0 mean the entry is tied to no real node or operator row; deleteType
            // 1 and WF_DELETE mark it for removal.
            msgDetailEntity.setNodeId(0L);
            msgDetailEntity.setCid(0L);
            msgDetailEntity.setDeleteType(1);
            msgDetailEntity.setFirstviewdatetime(DateTimeUtil.getCurrentDate());
            msgDetailEntity.setViewdatetime(DateTimeUtil.getCurrentDate());
            msgDetailEntity.setBeAgentUserId(0L);
            // Marked as operated with node operator as the previous remark, read mark NORMAL and
            // node type START.
            msgDetailEntity.setIsremark(OperateRemarkEnum.OPERATED);
            msgDetailEntity.setIsprocessed(0);
            msgDetailEntity.setOperateDateTime(currentDate);
            msgDetailEntity.setPreisremark(OperateRemarkEnum.NODE_OPERATOR);

            msgDetailEntity.setReadMark(RequestListReadMarkEnum.NORMAL);
            msgDetailEntity.setReceiveDateTime(currentDate);
            msgDetailEntity.setNodeType(WfpNodeType.START);
            results.add(msgDetailEntity);
        });
        return results;
    }

    /**
     * 生成补偿消息推送基本信息
     *
     * @param requestId
     * @param tenantKey
     * @return
     */
    public static RequestFlowSendMsgEntity generateCompensateBaseMsgEntity(long requestId, String tenantKey, int module) {
        // Every compensation message is typed as a flow start with the compensation operate type,
        // so all of them are built the same way whatever the request's real state.
        RequestFlowSendMsgEntity msgEntity = new RequestFlowSendMsgEntity();
        msgEntity.setFlowType(WorkflowExeEventType.FLOW_START);
        msgEntity.setOperateType(WorkflowOperateEventType.WFL_IUT_COMPENSATION_SEND);
        msgEntity.setTenantKey(tenantKey);
        msgEntity.setModule(module);
        // PC, app and adapter URLs are built for the given module with an empty parameter map.
        msgEntity.setPcUrl(RequestListUtil.getFlowPagePcUrlBySdkModule(requestId, Collections.emptyMap(), module));
        msgEntity.setAppUrl(RequestListUtil.getFlowPageAppUrlBySdkModule(requestId, Collections.emptyMap(), module));
        msgEntity.setAdapterUrl(RequestListUtil.getFlowPageAdapterUrlBySdkModule(requestId, Collections.emptyMap(), module));
        //设置毫秒时间戳
        msgEntity.setTimeStamp(System.currentTimeMillis());
        // Starts with an empty mutable list for callers to fill with detail rows.
        msgEntity.setMsgDataList(new ArrayList<>());
        return msgEntity;
    }

    /**
     * 根据参数dto处理userData数据
     *
     * @param paramsDto
     * @param user
     */
    public static void convertUserData4Compensate(WflFlowSendDataConvertParamsDto paramsDto, WeaUser user) {
        // Returns without changes when the dto, its user data or its base info is missing.
        if (paramsDto == null || CollectionUtils.isEmpty(paramsDto.getUserData()) || paramsDto.getRequestBaseInfoEntity() == null) {
            return;
        }

        // Rows are changed in place inside the dto's list.
        List<RequestFlowSendMsgDetailEntity> orginUserDatas = paramsDto.getUserData();
        RequestBaseInfoEntity requestBaseInfo = paramsDto.getRequestBaseInfoEntity();

        List<Long> userIds = orginUserDatas.stream().map(RequestFlowSendMsgDetailEntity::getUserId).distinct().collect(Collectors.toList());
        // Same user lookup as getUserDataByCids: first kept on duplicate ids, and unknown ids
        // leave the row's user null.
        Map<Long, WeaUser> weaUsersMap = Optional.ofNullable(OrgConfig.getUserService().getUserListByIds(userIds)).orElse(new ArrayList<>()).stream().distinct()
                .collect(Collectors.toMap(WeaUser::getUserId, child -> child, (map1, map2) -> map1));

        //获取代理人信息
        List<Long> agentCids = orginUserDatas.stream().filter(msgData -> OperateRemarkEnum.isAgentRight(msgData.getIsremark().getCode())).collect(Collectors.toList()).stream().map(RequestFlowSendMsgDetailEntity::getCid).collect(Collectors.toList());
        // Agent lookup runs only when some row carries an agent remark; each agentcid maps to the
        // userid acting for it, and later duplicates overwrite.
        List<Map<String, Long>> beagentUserIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(agentCids)) {
            beagentUserIdList = sendIutDataUtil.wflSendIutDataDao.getBeagentUserIds(agentCids);
        }
        Map<Long, Long> beagentUserIds = new HashMap<>();
        if (!CollectionUtils.isEmpty(agentCids)) {
            logger.info("补偿推送，代理人信息获取:beagentUserIds{}", JSONObject.toJSONString(beagentUserIdList));
            for (Map<String, Long> beagentUser : beagentUserIdList) {
                beagentUserIds.put(DataTransUtil.getLongValue(beagentUser.get("agentcid")), DataTransUtil.getLongValue(beagentUser.get("userid")));
            }
        }
        // A null settings result falls back to a new default entity, but unlike handleMsgDatas an
        // exception from this call is not caught and reaches the caller.
        WfpApplyBaseSetEntity baseSetSimpleConfig = Optional.ofNullable(sendIutDataUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user)).orElse(new WfpApplyBaseSetEntity());
        int overtimeMarkViewRule = baseSetSimpleConfig.getOvertimeMarkViewRule();
        Map<String, Map<String, Object>> userDataOtherParams = new HashMap<>();
        try {
            // A failure here is logged and leaves every row with an empty otherParams map.
            userDataOtherParams.putAll(Optional.ofNullable(getUserDataOtherParams(orginUserDatas, requestBaseInfo, user)).orElse(new HashMap<>()));
        } catch (Exception e) {
            logger.error("统一待办推送，获取otherParams异常", e);
        }
        // Applies the same per-row enrichment as getUserDataByCids and handleMsgDatas together,
        // and also clears the node name and its language list.
        orginUserDatas.forEach(msgData -> {
            msgData.setUser(weaUsersMap.get(msgData.getUserId()));
            msgData.setMsgType(OperateRemarkEnum.isDoneRight(msgData.getIsremark()) ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_TODO);
            if (beagentUserIds.get(msgData.getCid()) != null) {
                msgData.setBeAgentUserId(beagentUserIds.get(msgData.getCid()));
            }
            msgData.setMuliNodeNameList(new ArrayList<>());
            msgData.setNodeName("");
            msgData.setNodeType(msgData.getNodeType() == null ? WfpNodeType.START : msgData.getNodeType());
            //处理未读已读标识符
            try {
                // Same read-mark rule as handleMsgDatas, with NORMAL as the fallback on any error.
                msgData.setReadMark(RequestListReadMarkUtil.getReadMark(user, requestBaseInfo.getRequestId(), msgData.getViewdatetime(), requestBaseInfo.getLastFeedBackDatetime(), requestBaseInfo.getLastFeedBackOperator(), msgData.getNeedwfback(), msgData.getIsprocessed(), msgData.getIsremark().getCode(), msgData.getUserId(), overtimeMarkViewRule, requestBaseInfo.getMinOvertime()));
            } catch (Exception e) {
                msgData.setReadMark(RequestListReadMarkEnum.NORMAL);
                logger.info("统一待办数据推送，获取未读已读标识异常：requestEntity:::{}", JSONObject.toJSONString(requestBaseInfo));
                logger.error("err", e);
            }
            Map<String, Object> otherInfo = new HashMap<>();
            // Copied from the requestid_nodeId_userId entry into a fresh map per row.
            BeanUtil.copyProperties(userDataOtherParams.get(msgData.getRequestid() + "_" + msgData.getNodeId() + "_" + msgData.getUserId()), otherInfo);
            msgData.setOtherParams(otherInfo);
        });
    }
}
