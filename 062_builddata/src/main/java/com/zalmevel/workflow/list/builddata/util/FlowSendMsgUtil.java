/*
 * Turns workflow request data into the DTOs published on SDK message channels, and sends them.
 * Spring builds the bean and init stores it in a static field, so the static methods can reach the
 * injected RPC clients, the DAO and the async client. Methods that touch those fields therefore
 * depend on init having run. generateBaseInfo loads request rows and fills in workflow, type and
 * current-node names; the convert methods then read those filled fields to build message DTOs.
 * getCommonAndDelUserDatas adds delete records for users who have dropped out, and the two send
 * methods hand messages to the async client.
 */
package com.zalmevel.workflow.list.builddata.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutMessageDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutRequestBaseDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutWorkflowDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKBaseInfoDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestMsgMuliLangEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkBaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.base.util.WflSdkSettingUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.builddata.dao.flowsend4sdk.RequestSDKFLowSendDao;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * Every public method is static and reaches injected collaborators only through the
 * flowSendMsgUtil field, so these methods do not depend on the caller holding a bean reference.
 */
@Component
public class FlowSendMsgUtil {

    /**
     * Starts as a plain instance whose injected fields are null; init replaces it with the
     * container-managed bean. Any static method that uses an RPC client, the DAO or asyncClient
     * before that swap would dereference a null field.
     */
    private static FlowSendMsgUtil flowSendMsgUtil = new FlowSendMsgUtil();

    private static Logger logger = LoggerFactory.getLogger(FlowSendMsgUtil.class);

    /**
     * RPC client for per-node multilingual names, resolved in the "workflow_engine" group like
     * most references here; only wfpSdkShowSetRest uses the "workflow" group.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Used both for multilingual workflow names and for the workflow base info (name, order, fixed
     * version id) in generateBaseInfo.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * Source of the request rows that generateBaseInfo enriches in place.
     */
    @Autowired
    RequestSDKFLowSendDao sdkFlowSendDao;

    /**
     * Supplies the current node name per request id in generateBaseInfo.
     */
    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest core4ListRest;

    /**
     * Provides the first, non-RPC attempt in getSdkSetting before it falls back to
     * wfpSdkShowSetRest.
     */
    @Autowired
    WflSdkSettingUtil wflSdkSettingUtil;

    @RpcReference(group = "workflow")
    WfpSdkShowSetRest wfpSdkShowSetRest;

    /**
     * Topic name used by sendSdkMsg for broadcast data messages; public, unlike the base-info
     * queue name below.
     */
    public static final String SDK_FLOW_DATA_MSG = "weaver-workflow-sdkdata-message-channel";

    /**
     * Queue name used by sendSdkMsg4BaseInfo, which sends with send rather than broadCast.
     */
    private static final String SDK_FLOW_BASEINFO_MSG = "weaver-workflow-sdk-baseinfo-message-channel";

    @Resource
    private AsyncClient asyncClient;

    @PostConstruct
    public void init() {
        // Publishes the injected bean to the static field; without this, the static methods would
        // still see the bare instance created at class load.
        flowSendMsgUtil = this;
    }

    /**
     * 根据节点id集合获取并封装流程可用的节点多语言名称
     *
     * @param nodeIds
     * @param user
     * @return
     */
    public static Map<Long, List<RequestMsgMuliLangEntity>> getMuliLangNodeNameByNodeIds(List<Long> nodeIds, WeaUser user) {
        // Maps a language id to a language type; an id missing from this map gives a null langType
        // on the entity built below.
        Map<Integer, String> langId2TypeMap = I18nLanguageUtil.getLangId2TypeMap();
        Map<Long, List<RequestMsgMuliLangEntity>> nodeNameMap = new HashMap<>();
        // Null user or empty id list returns an empty map after logging, so callers never get null
        // from this guard.
        if (CollectionUtils.isEmpty(nodeIds) || user == null) {
            logger.info("获取多语言节点名称参数异常,nodeIds{}, user:{}", JSONObject.toJSONString(nodeIds), JSONObject.toJSONString(user));
            return nodeNameMap;
        }
        // The RPC result is iterated directly, so this method relies on it being non-null. The
        // outer key is the node id; the inner map's key is ignored below, and the language comes
        // from each DTO's own langid.
        Map<Long, Map<Integer, WfpMultiLangSetDto>> allNodeNameMultilang = flowSendMsgUtil.wfpNodeRest.getAllNodeNameMultilang(nodeIds, user.getUserId());
        allNodeNameMultilang.forEach((curKey, curValue) -> {
            List<RequestMsgMuliLangEntity> curNodeNameList = new ArrayList<>();
            // A node whose language map is null or empty is left out of the result entirely, not
            // mapped to an empty list. Example: {5: {1: dto(langid 7, value "A")}, 6: {}} yields
            // {5: [langType=langId2TypeMap.get(7), langValue "A"]}, and node 6 is absent.
            if (curValue != null && curValue.size() > 0) {
                curValue.forEach((subKey, subValue) -> {
                    // Null DTOs are skipped, so a node's list can be shorter than its language
                    // map.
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
     * 多语言流程名称
     *
     * @param workflowIds
     * @param user
     * @return
     */
    public static Map<Long, List<RequestMsgMuliLangEntity>> getMuliLangWorkflowNameByWorkflowIds(List<Long> workflowIds, WeaUser user) {
        // Same conversion as getMuliLangNodeNameByNodeIds, applied to workflow ids through
        // wfpPathRest; the same skip rules apply to null or empty language maps and null entries.
        Map<Integer, String> langId2TypeMap = I18nLanguageUtil.getLangId2TypeMap();
        Map<Long, List<RequestMsgMuliLangEntity>> workflowNameMap = new HashMap<>();
        if (CollectionUtils.isEmpty(workflowIds) || user == null) {
            logger.info("获取多语言审批流名称参数异常,nodeIds{}, user:{}", JSONObject.toJSONString(workflowIds), JSONObject.toJSONString(user));
            return workflowNameMap;
        }
        Map<Long, Map<Integer, WfpMultiLangSetDto>> allWorkflowNameMultilang = flowSendMsgUtil.wfpPathRest.getAllWorkflowNameMultilang(workflowIds, user.getUserId());
        // Workflows with no language entries are left out of the returned map.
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
     * 获取特殊节点的节点名称-工作交接
     *
     * @param tenantKey
     * @return
     */
    public static List<RequestMsgMuliLangEntity> getTransSpecialNodeName(String tenantKey) {
        List<RequestMsgMuliLangEntity> nodeNames = new ArrayList<>();
        // Builds one entry per configured language type, in the map's iteration order. Each value
        // is the label text looked up with that language's id and the tenant key, falling back to
        // the given default text.
        I18nLanguageUtil.getLangType2IdMap().forEach((key, value) -> {
            RequestMsgMuliLangEntity requestMsgMuliLangEntity = new RequestMsgMuliLangEntity();
            requestMsgMuliLangEntity.setLangType(key);
            requestMsgMuliLangEntity.setLangValue(SystemEnv.getHtmlLabelName(142635L, value, tenantKey, "工作交接特殊数据"));
            nodeNames.add(requestMsgMuliLangEntity);
        });
        return nodeNames;
    }

    /**
     * 将原始用户数据转换为消息数据
     *
     * @param orginUserData
     * @param tenantKey
     * @return
     */
    public static List<RequestIutDataDto> convertUserDataToMsg(List<RequestListDataEntity> orginUserData, String tenantKey) {
        // Returns null rather than an empty list for null or empty input, so callers must
        // null-check.
        if (CollectionUtils.isEmpty(orginUserData)) {
            return null;
        }
        List<RequestIutDataDto> userMsgData = new ArrayList<>();
        // A synthetic user with id 0 that carries only the tenant key; it is passed to the
        // read-mark calculation, which here does not depend on a real operator.
        WeaUser user = new WeaUser();
        user.setTenantKey(tenantKey);
        user.setUserId(0);
        // Fixed at 1 here instead of being read through showOverSet, so every row gets its read
        // mark computed with rule 1.
        int overtimeMarkViewRule = 1;
        orginUserData.forEach(child -> {
            RequestIutDataDto curMsgData = new RequestIutDataDto();
            // sysCode is "-1" for a workflow type of zero or below, otherwise the decimal type id.
            // For example, type 0 gives "-1" and type 12 gives "12". The other convert methods
            // apply the same rule.
            curMsgData.setSysCode(child.getWorkflowtype() <= 0 ? "-1" : child.getWorkflowtype() + "");
            curMsgData.setWorkflowCode(child.getWorkflowId() + "");
            curMsgData.setRequestCode(child.getRequestId() + "");
            curMsgData.setUserid(child.getUserid());
            curMsgData.setUserMasterId(child.getUserMasterId());
            curMsgData.setCreater(child.getCreater());
            // Node name is always blank in per-user messages; the request-level message carries
            // the current node name.
            curMsgData.setNodeName("");
            // viewtype is the code of the read mark derived from view time, last comment time,
            // feedback operator, processed and remark flags, and the earliest overdue time.
            curMsgData.setViewtype(RequestListReadMarkUtil.getReadMark(user, child.getRequestid(), child.getViewdatetime(), child.getLastCommonDateTime(),
                    child.getLastfeedbackoperator(), child.getNeedwfback(), child.getIsprocessed(), child.getIsremark(), child.getUserid(),
                    overtimeMarkViewRule, child.getMinOverDateTime()).getCode());
            curMsgData.setIsremark(child.getIsremark());
            curMsgData.setIsbereject(child.getIsbereject());
            curMsgData.setReceivedatetime(child.getReceivedatetime());
            curMsgData.setOperatedatetime(child.getOperatedatetime());
            curMsgData.setTenantKey(child.getTenantKey());
            // Each record is stamped with the wall-clock time of conversion, not a time taken from
            // the source row.
            curMsgData.setReceivets(System.currentTimeMillis());
            curMsgData.setCid(child.getCid() + "");
            curMsgData.setDeleteType(child.getDeleteType());
            curMsgData.setModule(child.getModule());
            curMsgData.setBeAgentUserId(child.getBeagentuserid());
            curMsgData.setNeedWfBack(child.getNeedwfback());
            curMsgData.setViewDateTime(child.getViewdatetime());
            userMsgData.add(curMsgData);
        });
        return userMsgData;
    }

    /**
     * 超时标记，显示设置
     *
     * @param user
     * @return
     */
    public static int showOverSet(WeaUser user) {
        int overtimeMarkViewRule = 1;
        try {
            // Any exception here, including a null config returned by the lookup, is logged and
            // leaves the default rule 1.
            WfpApplyBaseSetEntity baseSetSimpleConfig = flowSendMsgUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
            overtimeMarkViewRule = baseSetSimpleConfig.getOvertimeMarkViewRule();
        } catch (Exception e) {
            logger.error("获取超时标记显示规则异常：", e);
        }
        return overtimeMarkViewRule;
    }

    /**
     * 设置对比查询，获取此次需要删除的数据
     *
     * @param commonUserDatas
     * @param baseInfoEntity
     * @param tenantKey
     * @param sdkSendDto
     * @return
     */
    public static List<RequestIutDataDto> getCommonAndDelUserDatas(List<RequestIutDataDto> commonUserDatas, RequestBaseInfoEntity baseInfoEntity, String tenantKey, RequestSDKSendRangeDto sdkSendDto) {
        // sdkSendDto must be non-null. With no user ids to correct, the input list is returned as
        // is, which may be null.
        List<Long> needCorrectUserIds = sdkSendDto.getUserIds();
        if (CollectionUtils.isEmpty(needCorrectUserIds)) {
            return commonUserDatas;
        }
        if (commonUserDatas == null) {
            commonUserDatas = new ArrayList<>();
        }
        List<RequestIutDataDto> results = new ArrayList<>();
        // Copies into a new list so the caller's list is not changed when delete records are
        // appended.
        results.addAll(commonUserDatas);
        // Distinct master ids of the users still present, converted to Long so they match the Long
        // ids in needCorrectUserIds.
        List<Long> commonUserIds = commonUserDatas.stream().map(child -> DataTransUtil.getLongValue(child.getUserMasterId())).distinct().collect(Collectors.toList());
        // Users that should be corrected but no longer appear get delete records. Example:
        // needCorrectUserIds [1,2,3] and common master ids [1,3] give delUserIds [2], so the
        // result is the common rows plus one delete row for user 2.
        List<Long> delUserIds = needCorrectUserIds.stream().filter(child -> !commonUserIds.contains(child)).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(delUserIds)) {
            // baseInfoEntity is dereferenced here before generateDeletedUserDatas checks it for
            // null, so it must be non-null whenever delUserIds is non-empty.
            List<RequestIutDataDto> delUserDatas = generateDeletedUserDatas(delUserIds, tenantKey, baseInfoEntity.getRequestId(), baseInfoEntity);
            if (!CollectionUtils.isEmpty(delUserDatas)) {
                results.addAll(delUserDatas);
            }
        }
        return results;
    }

    /**
     * 获取流程删除用户
     *
     * @param userIds
     * @param tenantKey
     * @param requestId
     * @return
     */
    public static List<RequestIutDataDto> generateDeletedUserDatas(List<Long> userIds, String tenantKey, long requestId, RequestBaseInfoEntity baseInfoEntity) {
        // Null is returned for empty ids or a missing base entity, and the caller only appends a
        // non-empty result.
        if (CollectionUtils.isEmpty(userIds)) {
            return null;
        }
        if (baseInfoEntity == null) {
            return null;
        }
        // The module is read once from ModuleUtil and shared by every delete record, instead of
        // being taken from the request.
        int module = ModuleUtil.getModule();
        List<RequestIutDataDto> deletedUserDatas = new ArrayList<>();
        userIds.forEach(child -> {
            RequestIutDataDto deletedUserData = new RequestIutDataDto();
            deletedUserData.setSysCode(baseInfoEntity.getWorkflowType() <= 0 ? "-1" : baseInfoEntity.getWorkflowType() + "");
            deletedUserData.setWorkflowCode(baseInfoEntity.getWorkflowId() + "");
            deletedUserData.setRequestCode(requestId + "");
            deletedUserData.setUserMasterId(child);
            deletedUserData.setTenantKey(tenantKey);
            deletedUserData.setReceivets(System.currentTimeMillis());
            // deleteType 1 marks the record as a removal, in contrast to the copied deleteType of
            // rows built by convertUserDataToMsg.
            deletedUserData.setDeleteType(1);
            deletedUserData.setModule(module);
            deletedUserDatas.add(deletedUserData);
        });
        return deletedUserDatas;
    }

    /**
     * 生成基本数据
     *
     * @param requestIds
     * @param user
     * @return
     */
    public static List<RequestSdkBaseEntity> generateBaseInfo(List<Long> requestIds, WeaUser user) {
        long start1 = System.currentTimeMillis();
        // requestIds and user must be non-null: requestIds.size() and user.getTenantKey() are
        // called unconditionally. The returned entities are enriched in place and the same list is
        // returned.
        List<RequestSdkBaseEntity> orginBaseInfos = flowSendMsgUtil.sdkFlowSendDao.findByRequestIds(requestIds, user.getTenantKey());
        long start2 = System.currentTimeMillis();
        logger.info("sdk数据推送，size:{}, 基本信息-reqbase表SQL查询耗时:{}", requestIds.size(), start2 - start1);
        // No matching rows means null, not an empty list.
        if (CollectionUtils.isEmpty(orginBaseInfos)) {
            return null;
        }
        // Workflow ids are de-duplicated before the RPC call, so requests sharing a workflow cause
        // a single lookup.
        List<Long> workflowIds = orginBaseInfos.stream().map(RequestBaseInfoEntity::getWorkflowId).distinct().collect(Collectors.toList());
        // Only positive type ids are looked up; requests with type 0 or below fall into the
        // default type branch below.
        List<Long> workflowTypeIds = orginBaseInfos.stream().map(RequestBaseInfoEntity::getWorkflowType).filter(child -> child > 0).distinct().collect(Collectors.toList());

        Map<Long, WfpBaseInfoEntity> workflowNameMap = new HashMap<>();
        Map<Long, WfpTypeInfoEntity> workflowTypeNameMap = new HashMap<>();
        Map<Long, String> currentNodeNameMap = new HashMap<>();
        // All three RPCs share one try block, so an exception in one skips the later lookups. For
        // example, if the type lookup throws, the node-name map stays empty and every request gets
        // a blank current node name, while the workflow names already collected are kept.
        try {
            long start3 = System.currentTimeMillis();
            List<WfpBaseInfoEntity> wfpBaseInfos = flowSendMsgUtil.wfpPathRest.getBaseInfoByIdS(workflowIds, user.getUserId());
            if (!CollectionUtils.isEmpty(wfpBaseInfos)) {
                // The merge function keeps the first entity when the RPC returns duplicate ids,
                // instead of letting toMap throw on the duplicate key.
                workflowNameMap.putAll(wfpBaseInfos.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, Function.identity(), (map1, map2) -> map1)));
            }
            long start4 = System.currentTimeMillis();
            List<WfpTypeInfoEntity> wfpTypeInfos = flowSendMsgUtil.wfpTypeSetRest.getWfpTypeInfoByIds(workflowTypeIds, user.getUserId());
            if (!CollectionUtils.isEmpty(wfpTypeInfos)) {
                workflowTypeNameMap.putAll(wfpTypeInfos.stream().collect(Collectors.toMap(WfpTypeInfoEntity::getId, Function.identity(), (map1, map2) -> map1)));
            }
            long start5 = System.currentTimeMillis();
            Map<Long, String> currentNodeNameMapTemp = flowSendMsgUtil.core4ListRest.getCurrentNodeName(requestIds, user.getUserId());
            if (!CollectionUtils.isEmpty(currentNodeNameMapTemp)) {
                currentNodeNameMap.putAll(currentNodeNameMapTemp);
            }
            logger.info("sdk数据推送，size:{}, 基本信息-rpc耗时:{},{},{}", requestIds.size(), start4 - start3, start5 - start4,
                    System.currentTimeMillis() - start5);
        } catch (Exception e) {
            logger.error("pathdef:::获取fixversionid异常", e);
        }
        // The fallback type name is resolved in the tenant's default language, not in the
        // requesting user's language.
        int sysDefLangId = I18nLanguageUtil.selectTeamDefaultLang(user.getTenantKey());
        String otherTypeName = SystemEnv.getHtmlLabelName(55634L, sysDefLangId, user.getTenantKey(), "其它");
        orginBaseInfos.forEach(child -> {
            WfpBaseInfoEntity wfpBaseInfoEntity = workflowNameMap.get(child.getWorkflowId());
            if (wfpBaseInfoEntity != null) {
                // A positive fixed version id wins, otherwise the request's own workflow id is
                // used. For example, fixedVersionId 0 with workflowId 88 sets fixVersionId 88. The
                // convert methods later publish this value as workflowCode.
                child.setFixVersionId(wfpBaseInfoEntity.getFixedVersionId() > 0 ? wfpBaseInfoEntity.getFixedVersionId() : child.getWorkflowId());
                child.setWorkflowName(DataTransUtil.null2String(wfpBaseInfoEntity.getWorkflowName()));
                child.setWorkflowOrder(wfpBaseInfoEntity.getOrderId());
            }
            WfpTypeInfoEntity wfpTypeInfoEntity = workflowTypeNameMap.get(child.getWorkflowType());
            if (wfpTypeInfoEntity != null) {
                child.setWorkflowTypeName(DataTransUtil.null2String(wfpTypeInfoEntity.getTypeName()));
                child.setWorkflowTypeOrder(wfpTypeInfoEntity.getOrderId());
            } else {
                child.setWorkflowTypeName(otherTypeName);
                child.setWorkflowTypeOrder(999);
            }
            String currentNodeName = currentNodeNameMap.get(child.getRequestId());
            // A missing or empty node name becomes "" so the field is never null.
            child.setCurrentNodeName(StringUtils.isEmpty(currentNodeName) ? "" : currentNodeName);
        });
        return orginBaseInfos;
    }

    /**
     * 转换流程基础数据
     *
     * @param baseInfoEntity
     * @return
     */
    public static RequestIutRequestBaseDto convertRequestBaseInfo(RequestSdkBaseEntity baseInfoEntity) {
        // Needs an entity already filled by generateBaseInfo, because workflowCode comes from
        // fixVersionId. getFlowStatus() must be non-null, since its code is read unconditionally.
        if (baseInfoEntity == null) {
            return null;
        }
        RequestIutRequestBaseDto requestBaseMsgData = new RequestIutRequestBaseDto();
        requestBaseMsgData.setRequestCode(baseInfoEntity.getRequestId() + "");
        requestBaseMsgData.setSysCode(baseInfoEntity.getWorkflowType() <= 0 ? "-1" : baseInfoEntity.getWorkflowType() + "");
        requestBaseMsgData.setRequestName(baseInfoEntity.getRequestName());
        // Title and HTML title each fall back to the plain request name when the stored value is
        // null or empty.
        requestBaseMsgData.setRequestNameTitle(StringUtils.isEmpty(baseInfoEntity.getRequestNameTitle()) ? baseInfoEntity.getRequestName() : baseInfoEntity.getRequestNameTitle());
        requestBaseMsgData.setRequestNameHtml(StringUtils.isEmpty(baseInfoEntity.getRequestNameHtml()) ? baseInfoEntity.getRequestName() : baseInfoEntity.getRequestNameHtml());
        requestBaseMsgData.setCreatedatetime(baseInfoEntity.getCreateDateTime());
        requestBaseMsgData.setFinishdatetime(baseInfoEntity.getFinishDateTime());
        requestBaseMsgData.setFlowstatus(baseInfoEntity.getFlowStatus().getCode());
        requestBaseMsgData.setRequestMark(baseInfoEntity.getRequestMark());
        requestBaseMsgData.setRequestLevel(baseInfoEntity.getRequestLevel());
        requestBaseMsgData.setStatus(baseInfoEntity.getStatus());
        requestBaseMsgData.setUserid(baseInfoEntity.getUserId());
        requestBaseMsgData.setTenantKey(baseInfoEntity.getTenantKey());
        requestBaseMsgData.setModule(baseInfoEntity.getModule());
        requestBaseMsgData.setWorkflowCode(baseInfoEntity.getFixVersionId() + "");
        requestBaseMsgData.setStatus(baseInfoEntity.getStatus());
        requestBaseMsgData.setCurrentNodeName(baseInfoEntity.getCurrentNodeName());
        requestBaseMsgData.setLastCommentDateTime(baseInfoEntity.getLastCommentTime());
        requestBaseMsgData.setLastFeedbackOperator(baseInfoEntity.getLastFeedBackOperator());
        return requestBaseMsgData;
    }

    /**
     * 转换流程基础数据
     *
     * @param baseInfoEntity
     * @return
     */
    public static RequestIutRequestBaseDto convertRequestBaseInfo(RequestSdkBaseEntity baseInfoEntity, WeaUser user) {
        // Differs from the one-argument overload: title and HTML title are recomputed by parsing
        // the title for this user instead of being read from the entity.
        if (baseInfoEntity == null) {
            return null;
        }

        RequestIutRequestBaseDto requestBaseMsgData = new RequestIutRequestBaseDto();
        requestBaseMsgData.setRequestCode(baseInfoEntity.getRequestId() + "");
        requestBaseMsgData.setSysCode(baseInfoEntity.getWorkflowType() <= 0 ? "-1" : baseInfoEntity.getWorkflowType() + "");
        RequestTitleParseResultVoEntity requestNameInfo = null;
        try {
            // getRequestNameInfoByRequestId already catches its own errors and returns an empty
            // result, so this catch only logs; requestNameInfo may still be null afterwards.
            requestNameInfo = getRequestNameInfoByRequestId(user, baseInfoEntity.getRequestId(), baseInfoEntity.getRequestName(), baseInfoEntity.getWorkflowId());
        } catch (Exception e) {
            logger.error("sdk数据推送，获取标题异常:user:{}, baseInfoEntity:{}", JSONObject.toJSONString(user), JSONObject.toJSONString(baseInfoEntity));
        }
        // Writes the fallback title back into the caller's entity, so the passed-in object is
        // changed even though the DTO below takes its title from the parse result.
        baseInfoEntity.setRequestNameTitle(StringUtils.isEmpty(baseInfoEntity.getRequestNameTitle()) ? baseInfoEntity.getRequestName() : baseInfoEntity.getRequestNameTitle());
        requestBaseMsgData.setRequestName(baseInfoEntity.getRequestName());
        // The parsed title is used when present; otherwise the plain request name is used, not the
        // entity's stored title.
        requestBaseMsgData.setRequestNameTitle(requestNameInfo != null && !StringUtils.isEmpty(requestNameInfo.getUpdateRequestNameTitle()) ? requestNameInfo.getUpdateRequestNameTitle() : baseInfoEntity.getRequestName());
        requestBaseMsgData.setRequestNameHtml(requestNameInfo != null && !StringUtils.isEmpty(requestNameInfo.getUpdateRequestNameHtml()) ? requestNameInfo.getUpdateRequestNameHtml() : baseInfoEntity.getRequestName());
        requestBaseMsgData.setCreatedatetime(baseInfoEntity.getCreateDateTime());
        requestBaseMsgData.setFinishdatetime(baseInfoEntity.getFinishDateTime());
        requestBaseMsgData.setFlowstatus(baseInfoEntity.getFlowStatus().getCode());
        requestBaseMsgData.setRequestMark(baseInfoEntity.getRequestMark());
        requestBaseMsgData.setRequestLevel(baseInfoEntity.getRequestLevel());
        requestBaseMsgData.setStatus(baseInfoEntity.getStatus());
        requestBaseMsgData.setUserid(baseInfoEntity.getUserId());
        requestBaseMsgData.setTenantKey(baseInfoEntity.getTenantKey());
        requestBaseMsgData.setModule(baseInfoEntity.getModule());
        requestBaseMsgData.setWorkflowCode(baseInfoEntity.getFixVersionId() + "");
        requestBaseMsgData.setStatus(baseInfoEntity.getStatus());
        requestBaseMsgData.setCurrentNodeName(baseInfoEntity.getCurrentNodeName());
        requestBaseMsgData.setLastCommentDateTime(baseInfoEntity.getLastCommentTime());
        requestBaseMsgData.setLastFeedbackOperator(baseInfoEntity.getLastFeedBackOperator());
        return requestBaseMsgData;
    }

    /**
     * 转换流程消息数据
     *
     * @param baseInfoEntity
     * @return
     */
    public static RequestIutWorkflowDto convertWorkflowBaseInfo(RequestSdkBaseEntity baseInfoEntity) {
        // Builds the workflow-level message: code from fixVersionId, display order from
        // workflowOrder, and isCancel always 0.
        if (baseInfoEntity == null) {
            return null;
        }
        RequestIutWorkflowDto msgWorkflowData = new RequestIutWorkflowDto();
        msgWorkflowData.setSysCode(baseInfoEntity.getWorkflowType() <= 0 ? "-1" : baseInfoEntity.getWorkflowType() + "");
        msgWorkflowData.setWorkflowCode(baseInfoEntity.getFixVersionId() + "");
        msgWorkflowData.setTenantKey(baseInfoEntity.getTenantKey());
        msgWorkflowData.setModule(baseInfoEntity.getModule());
        msgWorkflowData.setWorkflowName(baseInfoEntity.getWorkflowName());
        msgWorkflowData.setIsCancel(0);
        msgWorkflowData.setDsporder(baseInfoEntity.getWorkflowOrder());
        return msgWorkflowData;
    }

    /**
     * 转换分类数据
     *
     * @param baseInfoEntity
     * @return
     */
    public static RequestIutSysInfoDto convertSysInfo(RequestSdkBaseEntity baseInfoEntity) {
        // No null check, unlike the other convert methods; a null entity throws. Both the short
        // and full names are set to the type name that generateBaseInfo filled in.
        RequestIutSysInfoDto sysInfoDto = new RequestIutSysInfoDto();
        sysInfoDto.setSysShortName(baseInfoEntity.getWorkflowTypeName());
        sysInfoDto.setSysFullName(baseInfoEntity.getWorkflowTypeName());
        sysInfoDto.setSysCode(baseInfoEntity.getWorkflowType() <= 0 ? "-1" : baseInfoEntity.getWorkflowType() + "");
        // PC and mobile display flags are both fixed at 1, and isCancel at 0.
        sysInfoDto.setShowPc(1);
        sysInfoDto.setShowM(1);
        sysInfoDto.setIsCancel(0);
        sysInfoDto.setTenantKey(baseInfoEntity.getTenantKey());
        sysInfoDto.setModule(baseInfoEntity.getModule());
        sysInfoDto.setDsporder(baseInfoEntity.getWorkflowTypeOrder());
        return sysInfoDto;
    }

    /**
     * 获取sdk数据初始化计数缓存key
     *
     * @param isAllCount
     * @param tenantkey
     * @return
     */
    public static String getSdkInitCacheKey(boolean isAllCount, String tenantkey) {
        // The two keys differ only in their suffix. For module name M and tenant "t1", true gives
        // "M-t1-sdkdata-init-count-all" and false gives "M-t1-sdkdata-init-count-cur".
        if (isAllCount) {
            return ModuleUtil.getModuleName() + "-" + tenantkey + "-sdkdata-init-count-all";
        } else {
            return ModuleUtil.getModuleName() + "-" + tenantkey + "-sdkdata-init-count-cur";
        }
    }

    /**
     * 获取sdk数据初始化标记缓存key
     *
     * @param tenantkey
     * @return
     */
    public static String getSdkInitCacheFlagKey(String tenantkey) {
        // Same prefix scheme as getSdkInitCacheKey, ending in "-sdkdata-init-flag"; the tenant key
        // is used as passed, with no case change.
        return ModuleUtil.getModuleName() + "-" + tenantkey + "-sdkdata-init-flag";
    }

    /**
     * 获取修改后的标题
     *
     * @param user
     * @param requestId
     * @param requestName
     * @param workflowId
     * @return
     */
    public static RequestTitleParseResultVoEntity getRequestNameInfoByRequestId(WeaUser user, long requestId, String requestName, long workflowId) {
        try {
            RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto(requestId, workflowId);
            // Asks the parser to recompute the title, not to reuse a stored one.
            requestNameHtmlParseDto.setReCalcRequestTitle(true);
            // The handler is looked up per call through ServiceUtil with the given user.
            RequestTitleParseHandlerImpl requestTitleParseHandlerService = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
            return requestTitleParseHandlerService.singleTitleParse(requestNameHtmlParseDto);
        } catch (Exception e) {
            logger.error("统一待办数据推送，获取requestnametitle异常:::user:{}, requestid:{}, requestname:{}, workflowId:{}", JSONObject.toJSONString(user), requestId, requestName, workflowId);
            // On any failure this returns an empty result rather than null, and the caller then
            // falls back to the plain request name.
            return new RequestTitleParseResultVoEntity();
        }
    }

    /**
     * 广播sdk数据消息
     *
     * @param msgDto
     */
    public static void sendSdkMsg(RequestIutMessageDto msgDto) {
        // Data messages go to the topic through broadCast, while base-info messages go to a queue
        // through send.
        AsyncBean<RequestIutMessageDto> flowMsgAsyncBean = new AsyncBean<>();
        flowMsgAsyncBean.setMessage(msgDto);
        flowMsgAsyncBean.setTopic(SDK_FLOW_DATA_MSG);
        flowSendMsgUtil.asyncClient.broadCast(flowMsgAsyncBean);
    }

    /**
     * 发送sdk基础信息消息
     *
     * @param baseInfoDto
     */
    public static void sendSdkMsg4BaseInfo(RequestSDKBaseInfoDto baseInfoDto) {
        AsyncBean<RequestSDKBaseInfoDto> flowMsgAsyncBean = new AsyncBean<>();
        flowMsgAsyncBean.setMessage(baseInfoDto);
        flowMsgAsyncBean.setQueue(SDK_FLOW_BASEINFO_MSG);
        flowSendMsgUtil.asyncClient.send(flowMsgAsyncBean);
    }

    /**
     * 获取聚合设置
     *
     * @param user
     * @return
     */
    public static WfpSdkShowSetRpcDTO getSdkSetting(WeaUser user) {
        try {
            try {
                // The user is cloned so that lowering the tenant key below does not change the
                // caller's object; WeaUser must be Serializable for SerializationUtils.clone.
                WeaUser userBak = SerializationUtils.clone(user);
                userBak.setTenantKey(userBak.getTenantKeyLower());
                WfpSdkShowSetRpcDTO orginSdkShowSetting = flowSendMsgUtil.wflSdkSettingUtil.getOrginSdkShowSetting(userBak);
                // A null from the local lookup, or an exception in it, falls through to the RPC
                // call keyed only by user id.
                if (orginSdkShowSetting != null) {
                    return orginSdkShowSetting;
                }
            } catch (Exception e) {
                logger.error("获取聚合设置，缓存优化异常");
            }
            return flowSendMsgUtil.wfpSdkShowSetRest.getSdkShowSetInfo(user.getUserId());
        } catch (Exception e) {
            logger.error("聚合设置获取异常：user:{}", JSONObject.toJSONString(user));
            return new WfpSdkShowSetRpcDTO();
        }
    }

}
