/*
 * Gathers and formats data for pushing workflow to-do messages, then sends the finished message to
 * an async queue. The data covers per-language node and workflow names, fallback names for every
 * language, the overtime-mark rule, request base info and titles, and per-recipient external form
 * URL parameters. The static methods reach the injected RPC clients, DAO and async client through
 * a static handle to the Spring bean, which is set in init. Until init runs, that handle is a
 * plain instance with null fields, so calls that use those fields would throw
 * NullPointerException.
 */
package com.zalmevel.workflow.list.listener.util.msg;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestMsgMuliLangEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FlowSendMsgUtil {
    /**
     * Queue name that sendIutMsgData puts on each message it sends.
     */
    private static final String FLOW_MSG_QUEUE = "wfc_flow_operate_msg";

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Resource
    private AsyncClient asyncClient;

    /**
     * Static handle read by every static method that needs an injected dependency. It starts as an
     * instance built with new, so its injected fields stay null until init replaces it.
     */
    private static FlowSendMsgUtil flowSendMsgUtil = new FlowSendMsgUtil();

    private static Logger logger = LoggerFactory.getLogger(FlowSendMsgUtil.class);

    @PostConstruct
    public void init() {
        // Runs after injection, so from here on the static methods use this container-managed bean
        // and its dependencies.
        flowSendMsgUtil = this;
    }

    /**
     * 获取节点多语言名称
     */
    public static Map<Long, List<RequestMsgMuliLangEntity>> getMuliLangNodeNameByNodeIds(List<Long> nodeIds, WeaUser user) {
        // Maps language id to language type; each result entry is tagged through this map.
        Map<Integer, String> langId2TypeMap = I18nLanguageUtil.getLangId2TypeMap();
        Map<Long, List<RequestMsgMuliLangEntity>> nodeNameMap = new HashMap<>();
        // 参数为空时直接返回空结果
        if (CollectionUtils.isEmpty(nodeIds) || user == null) {
            logger.info("获取多语言节点名称参数异常,nodeIds{}, user:{}", JSONObject.toJSONString(nodeIds), JSONObject.toJSONString(user));
            return nodeNameMap;
        }
        // For each node id, the remote call returns an inner map of per-language settings. The
        // inner key is not read here; the language comes from each value's langid instead.
        Map<Long, Map<Integer, WfpMultiLangSetDto>> allNodeNameMultilang = flowSendMsgUtil.wfpNodeRest.getAllNodeNameMultilang(nodeIds, user.getUserId());
        allNodeNameMultilang.forEach((curKey, curValue) -> {
            List<RequestMsgMuliLangEntity> curNodeNameList = new ArrayList<>();
            // Nodes with a null or empty inner map get no key at all, so callers must expect
            // missing ids. For example, a response {5: {}, 7: {1: dto}} yields only key 7.
            if (curValue != null && curValue.size() > 0) {
                curValue.forEach((subKey, subValue) -> {
                    if (subValue != null) {
                        RequestMsgMuliLangEntity curNodeEntity = new RequestMsgMuliLangEntity();
                        // A langid that is missing from the map leaves langType null, but the
                        // entry is still added.
                        curNodeEntity.setLangType(langId2TypeMap.get(subValue.getLangid()));
                        String fieldValue = subValue.getFieldvalue();
                        curNodeEntity.setLangValue(fieldValue);
                        curNodeNameList.add(curNodeEntity);
                    }
                });
                nodeNameMap.put(curKey, curNodeNameList);
            }
        });
        return nodeNameMap;
    }

    /**
     * 获取流程多语言名称
     */
    public static Map<Long, List<RequestMsgMuliLangEntity>> getMuliLangWorkflowNameByWorkflowIds(List<Long> workflowIds, WeaUser user) {
        Map<Integer, String> langId2TypeMap = I18nLanguageUtil.getLangId2TypeMap();
        Map<Long, List<RequestMsgMuliLangEntity>> workflowNameMap = new HashMap<>();
        // 参数为空时直接返回空结果
        if (CollectionUtils.isEmpty(workflowIds) || user == null) {
            logger.info("获取多语言审批流名称参数异常,nodeIds{}, user:{}", JSONObject.toJSONString(workflowIds), JSONObject.toJSONString(user));
            return workflowNameMap;
        }
        // Same shape and handling as the node-name lookup, but the data comes from the path
        // service.
        Map<Long, Map<Integer, WfpMultiLangSetDto>> allWorkflowNameMultilang = flowSendMsgUtil.wfpPathRest.getAllWorkflowNameMultilang(workflowIds, user.getUserId());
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
                // As with nodes, only workflows with at least one inner entry get a key.
                workflowNameMap.put(curKey, curNodeNameList);
            }
        });
        return workflowNameMap;
    }

    /**
     * Builds one entry for each configured language type. Each entry holds label 142635 resolved
     * for that language and tenant, with the given text passed as the fallback argument.
     */
    public static List<RequestMsgMuliLangEntity> getTransSpecialNodeName(String tenantKey) {
        List<RequestMsgMuliLangEntity> nodeNames = new ArrayList<>();
        I18nLanguageUtil.getLangType2IdMap().forEach((key, value) -> {
            RequestMsgMuliLangEntity requestMsgMuliLangEntity = new RequestMsgMuliLangEntity();
            requestMsgMuliLangEntity.setLangType(key);
            requestMsgMuliLangEntity.setLangValue(SystemEnv.getHtmlLabelName(142635L, value.intValue(), tenantKey, "工作交接特殊数据"));
            nodeNames.add(requestMsgMuliLangEntity);
        });
        return nodeNames;
    }

    /**
     * 获取超时标记显示规则
     */
    public static int showOverSet(WeaUser user) {
        // 默认显示规则
        int overtimeMarkViewRule = 1;
        // Any exception from the lookup is logged, including a NullPointerException from a null
        // config, and the default rule 1 is then returned.
        try {
            WfpApplyBaseSetEntity baseSetSimpleConfig = flowSendMsgUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
            overtimeMarkViewRule = baseSetSimpleConfig.getOvertimeMarkViewRule();
        } catch (Exception e) {
            logger.error("获取超时标记显示规则异常：", e);
        }
        return overtimeMarkViewRule;
    }

    /**
     * 获取请求基本信息
     */
    public static RequestBaseInfoEntity getRequestBaseInfoEntity(long requestId, WeaUser user) {
        // The user must be non-null, because its tenant key is read both here and in the log line.
        RequestBaseInfoEntity baseInfo = flowSendMsgUtil.baseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
        if (baseInfo == null) {
            logger.info("统一待办数据推送，未查询到有效基本数据：requestId:{}, tenantKey:{}", requestId, user.getTenantKey());
            // A missing record becomes an empty entity, so callers always get a non-null result
            // whose fields are unset.
            return new RequestBaseInfoEntity();
        }
        return baseInfo;
    }

    /**
     * 获取requestnametitle
     */
    public static String getRequestNameTitleByRequestId(WeaUser user, long requestId, String requestName, long workflowId) {
        try {
            RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto(requestId, workflowId);
            // Asks the parser to recalculate the title rather than reuse a stored one.
            requestNameHtmlParseDto.setReCalcRequestTitle(true);
            RequestTitleParseHandlerImpl requestTitleParseHandlerService = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
            RequestTitleParseResultVoEntity requestTitleParseResultVoEntity = requestTitleParseHandlerService.singleTitleParse(requestNameHtmlParseDto);
            return requestTitleParseResultVoEntity.getRequestNameTitle();
        } catch (Exception e) {
            // The passed-in requestName is used only in this log line and as the fallback value
            // returned below.
            logger.error("统一待办数据推送，获取requestnametitle异常:::user:{}, requestid:{}, requestname:{}, workflowId:{}", JSONObject.toJSONString(user), requestId, requestName, workflowId);
        }
        return requestName;
    }

    /**
     * 获取requestnametitle解析结果
     */
    public static RequestTitleParseResultVoEntity getRequestNameInfoByRequestId(WeaUser user, long requestId, String requestName, long workflowId) {
        try {
            RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto(requestId, workflowId);
            requestNameHtmlParseDto.setReCalcRequestTitle(true);
            RequestTitleParseHandlerImpl requestTitleParseHandlerService = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
            // Returns the whole parse result. On failure, the method returns an empty entity
            // instead of null.
            return requestTitleParseHandlerService.singleTitleParse(requestNameHtmlParseDto);
        } catch (Exception e) {
            logger.error("统一待办数据推送，获取requestnametitle异常:::user:{}, requestid:{}, requestname:{}, workflowId:{}", JSONObject.toJSONString(user), requestId, requestName, workflowId);
        }
        return new RequestTitleParseResultVoEntity();
    }

    /**
     * Builds parameters for each recipient, keyed by "requestId_nodeId_userId", in two passes
     * around one batch URL lookup. For example, request 10 at node 3 with users 1 and 2 gives the
     * keys "10_3_1" and "10_3_2" but only one lookup key, "10_3". Details that repeat the same
     * triple overwrite each other.
     */
    public static Map<String, Map<String, Object>> getUserDataOtherParams(List<RequestFlowSendMsgDetailEntity> detailEntities, RequestBaseInfoEntity baseInfoEntity, WeaUser user) {
        if (CollectionUtils.isEmpty(detailEntities) || baseInfoEntity == null) {
            return new HashMap<>();
        }
        Map<String, Map<String, Object>> otherParams = new HashMap<>();
        //批量获取外部表单链接参数信息
        Map<String, String> externalParams = new HashMap<>();
        detailEntities.forEach(child -> {
            Map<String, Object> otherParam = new HashMap<>();
            String urlConfig = generateExternalParams(child, baseInfoEntity);
            otherParam.put("urlConfig", urlConfig);
            // Details that share a request and node collapse into one lookup entry, so the batch
            // call sees each pair only once.
            externalParams.put(child.getRequestid() + "_" + child.getNodeId(), urlConfig);
            otherParams.put(child.getRequestid() + "_" + child.getNodeId() + "_" + child.getUserId(), otherParam);
        });
        // A null batch result is treated as empty, so every recipient then gets a null
        // externalUrl.
        Map<String, ExternalFormQueryResult> externalFormQueryResultMap = Optional.ofNullable(
                RequestListUtil.batchGetUrlMap(externalParams, user)
        ).orElse(new HashMap<>());
        detailEntities.forEach(child -> {
            Map<String, Object> otherParam = otherParams.get(child.getRequestid() + "_" + child.getNodeId() + "_" + child.getUserId());
            if (otherParam == null) {
                otherParam = new HashMap<>();
            }
            // Cloning gives each recipient its own copy, so entries that share one request and
            // node do not share one result object. The cast requires the looked-up value to be
            // Serializable, while a missing value stays null.
            otherParam.put("externalUrl", SerializationUtils.clone((Serializable)externalFormQueryResultMap.get(child.getRequestid() + "_" + child.getNodeId())));
            otherParams.put(child.getRequestid() + "_" + child.getNodeId() + "_" + child.getUserId(), otherParam);
        });
        return otherParams;
    }

    /**
     * Serializes requestId, workflowId and nodeId as string values into JSON. The workflowId comes
     * from the base info, not from the detail. Because HashMap is the source, key order in the
     * output is not guaranteed.
     */
    public static String generateExternalParams(RequestFlowSendMsgDetailEntity detailEntity, RequestBaseInfoEntity baseInfoEntity) {
        Map<String, String> urlConfigMap = new HashMap<>();
        urlConfigMap.put("requestId", String.valueOf(detailEntity.getRequestid()));
        urlConfigMap.put("workflowId", String.valueOf(baseInfoEntity.getWorkflowId()));
        urlConfigMap.put("nodeId", String.valueOf(detailEntity.getNodeId()));
        return JSONObject.toJSONString(urlConfigMap);
    }

    /**
     * Returns true only when the client gives back a non-null result whose status is true. Any
     * exception is logged and turned into false, so a failure never propagates to the caller.
     */
    public static boolean sendIutMsgData(RequestFlowSendMsgEntity msgEntity) {
        try {
            AsyncBean<RequestFlowSendMsgEntity> flowMsgAsyncBean = new AsyncBean<>();
            flowMsgAsyncBean.setMessage(msgEntity);
            flowMsgAsyncBean.setQueue(FLOW_MSG_QUEUE);
            AsyncSendResultBean send = flowSendMsgUtil.asyncClient.send(flowMsgAsyncBean);
            return send != null && send.isStatus();
        } catch (Exception e) {
            logger.error("统一待办推送，消息发送异常", e);
            return false;
        }
    }

    /**
     * Works like getTransSpecialNodeName but uses label 256893 and its own fallback text. It
     * produces a name entry for every configured language.
     */
    public static List<RequestMsgMuliLangEntity> getDefaultNodeName(String tenantKey) {
        List<RequestMsgMuliLangEntity> nodeNames = new ArrayList<>();
        I18nLanguageUtil.getLangType2IdMap().forEach((key, value) -> {
            RequestMsgMuliLangEntity requestMsgMuliLangEntity = new RequestMsgMuliLangEntity();
            requestMsgMuliLangEntity.setLangType(key);
            requestMsgMuliLangEntity.setLangValue(SystemEnv.getHtmlLabelName(256893L, value.intValue(), tenantKey, "未获取到有效节点名称"));
            nodeNames.add(requestMsgMuliLangEntity);
        });
        return nodeNames;
    }
}
