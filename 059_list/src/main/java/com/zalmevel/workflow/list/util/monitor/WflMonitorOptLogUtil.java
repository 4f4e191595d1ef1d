/*
 * Builds operation-log records for actions taken in the workflow monitor list, and supplies three
 * ElogMethod hooks that adjust log rows, log queries and permission settings. writeLog matches the
 * operation key against two enums, picks one branch per kind of operation (share, single or batch
 * intervention, add-sign assist, add or minus operator, batch operations and delete, other single
 * operations), and fills a WflMonitorOptLogEntity describing the change. It then turns each
 * affected request into a LoggerContext through getLoggerContext and passes one context or a list
 * to WflMonitorOptLogTemplate.write. Request titles and custom info come from one batched lookup
 * per call through getRequestBaseInfoByIds. Node names come from the WfpNodeRest RPC, and people
 * and organisation names come from WflHrCommonUtil.
 */
package com.zalmevel.workflow.list.util.monitor;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import java.util.ArrayList;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.component.WflMonitorOptLogEntity;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.constant.right.RequestListHrmJobLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.req.list.optlog.WflOptLogReq;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListBaseDaoUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 监控操作日志--逻辑处理工具类
 */
@Component
public class WflMonitorOptLogUtil {

    private static final Logger logger = LoggerFactory.getLogger(WflMonitorOptLogUtil.class);

    /**
     * Receives the finished LoggerContext objects; writeLog calls the single-context form for
     * one-request operations and the list form for batch ones.
     */
    @Autowired
    private WflMonitorOptLogTemplate wflMonitorOptLogTemplate;

    /**
     * RPC client in the "workflow_engine" group, used only to turn node ids into node names,
     * either in one batch call or by a single id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    /**
     * Instance used for subcompany, department, group, role and job names; user names go through
     * the static WflHrCommonUtil.getUserByIds instead.
     */
    @Autowired
    private WflHrCommonUtil wflHrCommonUtil;

    /**
     * Log-result hook: each row map gets a "modulenamespan" entry with the localized module label,
     * and the same list is returned after being changed in place. A null or empty list is returned
     * as it is.
     */
    @ElogMethod(value = "monitorOptLogTransMethod")
    public List<Map> monitorOptLogTransMethod(List<Map> maps){
        if(CollectionUtils.isEmpty(maps)){
            return maps;
        }
        // The label is resolved once, before the loop, so every row gets the same text.
        String moduleName = SystemEnv.getHtmlLabelName(153885L, "流程");
        maps.forEach(child->{
            child.put("modulenamespan",moduleName);
        });
        return maps;
    }

    /**
     * Log-query hook that narrows a condition string to the current module.
     */
    @ElogMethod(value = "beforemonitorOptLogTransMethod")
    public String beforeMonitorOptLogTransMethod(String sql){
        // A " and " connector is added only when a condition is already there. For example, "a =
        // 1" becomes "a = 1 and module_type = <module>", while an empty string becomes "
        // module_type = <module>".
        sql +=(StringUtils.isEmpty(sql) ? "" : " and ")+" module_type = "+ ModuleUtil.getModule();
        return sql;
    }

    /**
     * Permission hook: it writes the main table, permission id, primary key column, the current
     * user as render target and the module as config source into the given map, then returns that
     * same map; the map must not be null.
     */
    @ElogMethod(value = "permissionmonitorOptLogTransMethod")
    public Map permissionmonitorOptLogTransMethod(Map hashMap){
        hashMap.put("mainDataTable","wfc_requestbase");
        hashMap.put("permissionId","wfc_monitor");
        hashMap.put("primaryKey","id");
        hashMap.put("permissionTargetId", OrgUtil.getCurrentUser().getUserId()); // 权限配置的渲染人id
        hashMap.put("permissionConfigSourceId", ModuleUtil.getModule()); // 配置的来源id
        return hashMap;
    }

    /**
     * 写入操作日志
     *
     * @param wflOptLogReq
     * @param weaUser
     */
    public boolean writeLog(WflOptLogReq wflOptLogReq, WeaUser weaUser) {
        // Returns false when the request, the user or the operation type is missing. After that,
        // every operation key that either enum knows reaches exactly one branch below and the
        // method returns true, even if that branch writes nothing.
        if (Objects.isNull(wflOptLogReq) || Objects.isNull(weaUser)||Objects.isNull(wflOptLogReq.getOptType())) {
            logger.warn(">>>监控操作记录日志参数异常：参数为空！");
            return Boolean.FALSE;
        }
        String optType = wflOptLogReq.getOptType();
        // The same key is looked up in both enums: the list-operation enum and the "monitor"
        // dimension of the button enum. When both match, the operation enum supplies the label.
        RequestListOperateEnum requestListOperateEnum = RequestListOperateEnum.getReqListOperateEnumByKey(optType);
        RequestListInitButtonEnum requestListInitButtonEnum = RequestListInitButtonEnum.getButtonEnumByKeyAndDimension(optType, "monitor");
        String optTypeName = "";
        // optTypeName holds the label id turned into text, not the label itself; a label id of
        // 12345 gives "12345".
        if (Objects.nonNull(requestListOperateEnum)) {
            optTypeName = String.valueOf(requestListOperateEnum.getLabelId());
        } else if (Objects.nonNull(requestListInitButtonEnum)) {
            optTypeName = String.valueOf(requestListInitButtonEnum.getLabelid());
        } else {
            logger.warn(">>>监控操作记录日志参数异常：无对应操作类型！");
            return Boolean.FALSE;
        }
        // && binds tighter than ||, so this reads as (operation is SHARE) or (button is
        // BATCH_SHARE_MONITOR); both go to writeShareLog.
        if (Objects.nonNull(requestListOperateEnum) && requestListOperateEnum == RequestListOperateEnum.SHARE ||
                (Objects.nonNull(requestListInitButtonEnum) && requestListInitButtonEnum == RequestListInitButtonEnum.BATCH_SHARE_MONITOR)) {
            // 共享/批量共享-添加共享权限
            writeShareLog(wflOptLogReq, optType, optTypeName, weaUser);
        }else if(Objects.nonNull(requestListOperateEnum) && requestListOperateEnum == RequestListOperateEnum.INTERVENE){
            // 单个工作流介入
            Map<String, Object> optContent = wflOptLogReq.getOptContent();
            WflMonitorOptLogEntity logEntity = new WflMonitorOptLogEntity();
            // Only the target node and the request id are required here; the receiver ids are read
            // without a check.
            if (ObjectUtil.isEmpty(optContent.get("submitToNodeId")) || ObjectUtil.isEmpty(optContent.get("requestId"))) {
                logger.warn(">>>日志记录类型：{}，参数异常，请检查：{}", optTypeName, JSONUtil.toJsonStr(wflOptLogReq));
                return Boolean.FALSE;
            }

            String interventionReceiverIds = ObjectUtil.toString(optContent.get("interventionReceiverIds"));
            // Receiver ids arrive as one comma-separated string, so "3,7" becomes [3, 7] before
            // the names are looked up.
            List<Long> userIds = Arrays.stream(StringUtils.split(interventionReceiverIds, ',')).map(WflCommonUtil::parseLong).collect(Collectors.toList());
            List<WeaUser> userByIds = WflHrCommonUtil.getUserByIds(userIds, weaUser.getTenantKey());
            // Names keep the order returned by the user lookup, not the order of the input ids.
            List<String> userNameList = userByIds.stream().map(item -> item.getUserName()).collect(Collectors.toList());

            long submitToNodeId = WflCommonUtil.parseLong(optContent.get("submitToNodeId"));
            // 指定的介入节点列表
            List<Long> chosenInterveneNodeIds = new ArrayList();
            // chosenInterveneNodeIds stays empty when no intervene nodes are given, so the intervene-node field
            // is then left unset.
            List<Long> interveneNodeIds = new ArrayList();
            // The submit-to node goes first in the lookup list so that one RPC call brings back
            // its name along with the names of the chosen intervene nodes.
            interveneNodeIds.add(submitToNodeId);
            if (ObjectUtil.isNotEmpty(optContent.get("interveneNodeId"))) {
                // The cast expects a list whose elements WflCommonUtil.parseLong can read, such as
                // numeric strings.
                List<String> nodeIds = (List<String>) optContent.get("interveneNodeId");
                chosenInterveneNodeIds = nodeIds.stream().map(WflCommonUtil::parseLong).collect(Collectors.toList());
                interveneNodeIds.addAll(chosenInterveneNodeIds);
            }
            // A single call covers both the submit-to node and the chosen intervene nodes; ids the
            // service does not return are missing from the map.
            Map<Long, WfpNodeBaseEntity> nodeBaseListByNodeIds = wfpNodeRest.getNodeBaseListByNodeIds(interveneNodeIds, weaUser);
            // An unknown submit-to node is recorded as the literal "Empty" rather than left blank.
            logEntity.setSubmitToNodeId(nodeBaseListByNodeIds.containsKey(submitToNodeId) ? nodeBaseListByNodeIds.get(submitToNodeId).getNodeName() : "Empty");
            logEntity.setInterventionReceiverIds(StringUtils.join(userNameList, ","));
            if (ObjectUtil.isNotEmpty(chosenInterveneNodeIds)){
                List<String> interveneNodeNames = new ArrayList();
                chosenInterveneNodeIds.stream().forEach(nodeId->{
                    // Chosen ids with no returned node are skipped, so the joined list can be
                    // shorter than the input.
                    if (nodeBaseListByNodeIds.containsKey(nodeId)){
                        interveneNodeNames.add(nodeBaseListByNodeIds.get(nodeId).getNodeName());
                    }
                });
                // If none of the chosen ids resolved, the intervene-node field stays unset instead
                // of being set to an empty string.
                if (interveneNodeNames.size() > 0){
                    logEntity.setInterveneNodeId(interveneNodeNames.stream().collect(Collectors.joining(",")));
                }
            }
            String signTypeStr = "";
            // signType "0", "1" and "2" map to three localized labels; any other value, including
            // a missing one, leaves the field as "". The comparison uses equals, so a number 0
            // does not match the string "0".
            if (ObjectUtil.equals(optContent.get("signType"), "0")) {
                signTypeStr = SystemEnv.getHtmlLabelName(57996L, "非会签");
            } else if (ObjectUtil.equals(optContent.get("signType"), "1")) {
                signTypeStr = SystemEnv.getHtmlLabelName(57995L, "会签");
            } else if (ObjectUtil.equals(optContent.get("signType"), "2")) {
                signTypeStr = SystemEnv.getHtmlLabelName(58919L, "依次逐个处理");
            }
            logEntity.setSignType(signTypeStr);
            // The enable-intervention flag is always recorded as yes or no, while
            // trigger-sub-request below is recorded only when its key is present.
            logEntity.setEnableIntervention(WflCommonUtil.parseBoolean(optContent.get("enableIntervention")) ?
                    SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
            if (optContent.containsKey("triggerSubReq")) {
                logEntity.setTriggerSubReq(WflCommonUtil.parseBoolean(optContent.get("triggerSubReq")) ?
                        SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
            }
            if(optContent.containsKey("remark")){
                logEntity.setRemark(ObjectUtil.toString(optContent.get("remark")));
            }
            // 获取请求基础信息对照Map
            Map<Long, RequestBaseInfoEntity> requestBaseInfoByIds = getRequestBaseInfoByIds(Arrays.asList(WflCommonUtil.parseLong(optContent.get("requestId"))),weaUser.getTenantKey());
            // The request id is parsed again to key the map. If no base info is found, the context
            // keeps the raw id as its target name.
            LoggerContext loggerContext = getLoggerContext(weaUser, optContent.get("requestId"), optType, optTypeName, logEntity, requestBaseInfoByIds.get(WflCommonUtil.parseLong(optContent.get("requestId"))));
            wflMonitorOptLogTemplate.write(loggerContext);
        } else if(Objects.nonNull(requestListInitButtonEnum) && requestListInitButtonEnum == RequestListInitButtonEnum.BATCH_INTERVENTION){
            // 批量工作流介入
            Map<String, Object> optContent = wflOptLogReq.getOptContent();
            WflMonitorOptLogEntity logEntity = new WflMonitorOptLogEntity();

            String submitToNodeStr = "";
            // Batch intervention: when the selected requests span more than one workflow, node ids
            // cannot be resolved against one workflow, so only the localized start-node label is
            // recorded and receivers and intervene nodes stay unset.
            boolean isSameWorkflow = WflCommonUtil.parseBoolean(optContent.get("isSameWorkflow"));
            if(!isSameWorkflow){
                // 多个流程，只记录发起节点
                submitToNodeStr = SystemEnv.getHtmlLabelName(74238L, "发起节点");
            }else{
                // Unlike the single-request branch, receivers arrive as maps that already carry a
                // "name", so no user lookup is needed.
                List<Map<String, Object>> interventionReceiverIds = (List<Map<String, Object>>)optContent.get("interventionReceiverIds");
                // A missing receiver list gives an empty list, which joins to "".
                List<String> userNameList = Objects.isNull(interventionReceiverIds) ? new ArrayList<>() : interventionReceiverIds.stream().map(item -> ObjectUtil.toString(item.get("name"))).collect(Collectors.toList());
                logEntity.setInterventionReceiverIds(StringUtils.join(userNameList, ","));

                long submitToNodeId = WflCommonUtil.parseLong(optContent.get("submitToNodeId"));
                // 指定的介入节点列表
                List<Long> chosenInterveneNodeIds = new ArrayList();
                List<Long> interveneNodeIds = new ArrayList();
                interveneNodeIds.add(submitToNodeId);
                if (ObjectUtil.isNotEmpty(optContent.get("interveneNodeId"))) {
                    List<String> nodeIds = (List<String>) optContent.get("interveneNodeId");
                    chosenInterveneNodeIds = nodeIds.stream().map(WflCommonUtil::parseLong).collect(Collectors.toList());
                    interveneNodeIds.addAll(chosenInterveneNodeIds);
                }
                Map<Long, WfpNodeBaseEntity> nodeBaseListByNodeIds = wfpNodeRest.getNodeBaseListByNodeIds(interveneNodeIds, weaUser);

                // Same "Empty" fallback as in the single-request branch when the submit-to node is
                // not returned.
                submitToNodeStr = nodeBaseListByNodeIds.containsKey(submitToNodeId) ? nodeBaseListByNodeIds.get(submitToNodeId).getNodeName() : "Empty";
                if (ObjectUtil.isNotEmpty(chosenInterveneNodeIds)){
                    List<String> interveneNodeNames = new ArrayList();
                    chosenInterveneNodeIds.stream().forEach(nodeId->{
                        if (nodeBaseListByNodeIds.containsKey(nodeId)){
                            interveneNodeNames.add(nodeBaseListByNodeIds.get(nodeId).getNodeName());
                        }
                    });
                    if (interveneNodeNames.size() > 0){
                        logEntity.setInterveneNodeId(interveneNodeNames.stream().collect(Collectors.joining(",")));
                    }
                }
            }
            // 设置提交到的节点
            logEntity.setSubmitToNodeId(submitToNodeStr);
            // Same signType mapping as the single-request branch; the two copies must be kept in
            // step.
            String signTypeStr = "";
            if (ObjectUtil.equals(optContent.get("signType"), "0")) {
                signTypeStr = SystemEnv.getHtmlLabelName(57996L, "非会签");
            } else if (ObjectUtil.equals(optContent.get("signType"), "1")) {
                signTypeStr = SystemEnv.getHtmlLabelName(57995L, "会签");
            } else if (ObjectUtil.equals(optContent.get("signType"), "2")) {
                signTypeStr = SystemEnv.getHtmlLabelName(58919L, "依次逐个处理");
            }
            logEntity.setSignType(signTypeStr);
            logEntity.setEnableIntervention(WflCommonUtil.parseBoolean(optContent.get("enableIntervention")) ?
                    SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
            if (optContent.containsKey("triggerSubReq")) {
                logEntity.setTriggerSubReq(WflCommonUtil.parseBoolean(optContent.get("triggerSubReq")) ?
                        SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
            }
            if(optContent.containsKey("remark")){
                logEntity.setRemark(ObjectUtil.toString(optContent.get("remark")));
            }

            // Target requests arrive as one comma-separated string, for example "11,12" gives two
            // log contexts.
            String[] requestIds = StringUtils.split(ObjectUtil.toString(optContent.get("requestIds")), ",");
            // 获取请求基础信息对照Map
            Map<Long, RequestBaseInfoEntity> requestBaseInfoByIds = getRequestBaseInfoByIds(Arrays.stream(requestIds).map(WflCommonUtil::parseLong).collect(Collectors.toList()),weaUser.getTenantKey());
            List<LoggerContext> loggerContextList = new ArrayList();
            // optTypeName is assigned more than once above, so a final copy is needed before the
            // lambda can use it.
            final String optTypeName1 = optTypeName;
            Arrays.stream(requestIds).forEach(requestId -> {
                // Every context shares the same logEntity instance, so all requests in the batch
                // record the same content.
                LoggerContext loggerContext = getLoggerContext(weaUser, requestId , optType, optTypeName1, logEntity, requestBaseInfoByIds.get(WflCommonUtil.parseLong(requestId)));
                loggerContextList.add(loggerContext);
            });
            // Nothing is written when no request ids were given.
            if(ObjectUtil.isNotEmpty(loggerContextList)){
                wflMonitorOptLogTemplate.write(loggerContextList);
            }
        }else if (Objects.nonNull(requestListOperateEnum) && requestListOperateEnum == RequestListOperateEnum.ADD_SIGN_ASSIST) {
            Map<String, Object> optContent = wflOptLogReq.getOptContent();
            // The target user and the node are looked up before the check below, so both lookups
            // run even when the request id is missing.
            WeaUser addSignAssistTargetUser = OrgUtil.getUser(WflCommonUtil.parseLong(optContent.get("userId")));
            WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(WflCommonUtil.parseLong(optContent.get("nodeId")), weaUser);
            // Rejects the entry when the target user is empty, the node was not found or the
            // request id is missing.
            if (ObjectUtil.isEmpty(addSignAssistTargetUser) || Objects.isNull(nodeBaseEntity) || ObjectUtil.isEmpty(optContent.get("requestId"))) {
                logger.warn(">>>日志记录类型：{}，参数异常，请检查：{}", optTypeName, JSONUtil.toJsonStr(wflOptLogReq));
                return Boolean.FALSE;
            }
            // 加签会办
            WflMonitorOptLogEntity logEntity = new WflMonitorOptLogEntity();
            logEntity.setAddSignAssistTarget(addSignAssistTargetUser.getUserName());
            logEntity.setAddSignAssistNode(nodeBaseEntity.getNodeName());
            if(optContent.containsKey("operateDateTime")){
                // The operate date-time is stored as given, with no parsing or formatting.
                logEntity.setAddSignAssistDateTime(ObjectUtil.toString(optContent.get("operateDateTime")));
            }
            if(optContent.containsKey("remark")){
                // The remark is cleaned of markup and markers through replaceHtmlRemark before it
                // is stored.
                logEntity.setAddSignAssistRemark(replaceHtmlRemark(ObjectUtil.toString(optContent.get("remark"))));
            }
            // 获取请求基础信息对照Map
            Map<Long, RequestBaseInfoEntity> requestBaseInfoByIds = getRequestBaseInfoByIds(Arrays.asList(WflCommonUtil.parseLong(optContent.get("requestId"))),weaUser.getTenantKey());
            LoggerContext loggerContext = getLoggerContext(weaUser, optContent.get("requestId"), optType, optTypeName, logEntity, requestBaseInfoByIds.get(WflCommonUtil.parseLong(optContent.get("requestId"))));
            wflMonitorOptLogTemplate.write(loggerContext);
        } else if (Objects.nonNull(requestListOperateEnum) && (requestListOperateEnum == RequestListOperateEnum.ADD_OPERATOR || requestListOperateEnum == RequestListOperateEnum.MINUS_OPERATOR)) {
            // 加减签
            Map<String, Object> optContent = wflOptLogReq.getOptContent();
            // A null node list is rejected; when it is present, only its first entry is read for
            // the node and the user ids.
            List<Map<String, Object>> addMinusNodes = (List<Map<String, Object>>)optContent.get("addMinusNodes");
            if (Objects.isNull(addMinusNodes)) {
                logger.warn(">>>日志记录类型：{}，参数异常，请检查：{}", optTypeName, JSONUtil.toJsonStr(wflOptLogReq));
                return Boolean.FALSE;
            }
            WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(WflCommonUtil.parseLong(addMinusNodes.get(0).get("nodeId")), weaUser);
            // User ids in that entry are a comma-separated string, as in "5,9".
            List<Long> userIds = Arrays.stream(StringUtils.split(ObjectUtil.toString(addMinusNodes.get(0).get("userIds")), ",")).map(WflCommonUtil::parseLong).collect(Collectors.toList());
            List<WeaUser> userByIds = WflHrCommonUtil.getUserByIds(userIds, weaUser.getTenantKey());
            List<String> userNameList = userByIds.stream().map(item -> item.getUserName()).collect(Collectors.toList());

            WflMonitorOptLogEntity logEntity = new WflMonitorOptLogEntity();
            // ADD_OPERATOR fills the add-operator fields and MINUS_OPERATOR fills the
            // minus-operator fields; the same names and remark go to whichever set applies.
            if (requestListOperateEnum == RequestListOperateEnum.ADD_OPERATOR) {
                logEntity.setAddOperatorNode(nodeBaseEntity.getNodeName());
                logEntity.setAddOperatorTarget(StringUtils.join(userNameList, ","));
                // A missing remark becomes null, and replaceHtmlRemark returns null unchanged, so
                // the remark field stays null.
                logEntity.setAddOperatorRemark(replaceHtmlRemark(Objects.toString(optContent.get("remark"), null)));
            } else {
                logEntity.setMinusOperatorNode(nodeBaseEntity.getNodeName());
                logEntity.setMinusOperatorTarget(StringUtils.join(userNameList, ","));
                logEntity.setMinusOperatorRemark(replaceHtmlRemark(Objects.toString(optContent.get("remark"), null)));
            }
            // 获取请求基础信息对照Map
            Map<Long, RequestBaseInfoEntity> requestBaseInfoByIds = getRequestBaseInfoByIds(Arrays.asList(WflCommonUtil.parseLong(optContent.get("requestId"))),weaUser.getTenantKey());
            LoggerContext loggerContext = getLoggerContext(weaUser, optContent.get("requestId"), optType, optTypeName, logEntity, requestBaseInfoByIds.get(WflCommonUtil.parseLong(optContent.get("requestId"))));
            wflMonitorOptLogTemplate.write(loggerContext);
        } else if (Objects.nonNull(requestListInitButtonEnum) || (Objects.nonNull(requestListOperateEnum) && requestListOperateEnum == RequestListOperateEnum.DELETE)) {
            // 批量操作及删除
            Map<String, Object> caseInsensitiveOptContent = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            caseInsensitiveOptContent.putAll(wflOptLogReq.getOptContent());
            if (ObjectUtil.isEmpty(caseInsensitiveOptContent.get("requestIds"))) {
                logger.warn(">>>日志记录类型：{}，参数异常，请检查：{}", optTypeName, JSONUtil.toJsonStr(wflOptLogReq));
                return Boolean.FALSE;
            }
            String[] requestIds = StringUtils.split(ObjectUtil.toString(caseInsensitiveOptContent.get("requestIds")), ",");
            // 获取请求基础信息对照Map
            Map<Long, RequestBaseInfoEntity> requestBaseInfoByIds = getRequestBaseInfoByIds(Arrays.stream(requestIds).map(WflCommonUtil::parseLong).collect(Collectors.toList()),weaUser.getTenantKey());
            List<LoggerContext> loggerContextList = new ArrayList();
            // 记录操作对象
            for (String requestId : requestIds) {
                String targetNameStr = requestId;
                // newValues is null here because these operations carry no details beyond the
                // target request.
                LoggerContext loggerContext = getLoggerContext(weaUser, requestId, optType, optTypeName, null, requestBaseInfoByIds.get(WflCommonUtil.parseLong(requestId)));
                loggerContextList.add(loggerContext);
            }
            if (ObjectUtil.isNotEmpty(loggerContextList)) {
                wflMonitorOptLogTemplate.write(loggerContextList);
            }
        } else if (Objects.nonNull(requestListOperateEnum)){
            // Remaining single operations identify their request through optObjId instead of the
            // content map.
            if (ObjectUtil.isEmpty(wflOptLogReq.getOptObjId())) {
                logger.warn(">>>日志记录类型：{}，参数异常，请检查：{}", optTypeName, JSONUtil.toJsonStr(wflOptLogReq));
                return Boolean.FALSE;
            }

            Map<Long, RequestBaseInfoEntity> requestBaseInfoByIds = getRequestBaseInfoByIds(Arrays.asList(WflCommonUtil.parseLong(wflOptLogReq.getOptObjId())), weaUser.getTenantKey());
            LoggerContext loggerContext = getLoggerContext(weaUser, wflOptLogReq.getOptObjId(), optType, optTypeName, null, requestBaseInfoByIds.get(WflCommonUtil.parseLong(wflOptLogReq.getOptObjId())));
            wflMonitorOptLogTemplate.write(loggerContext);
        }
        return Boolean.TRUE;
    }

    /**
     *  写入共享日志
     * @param wflOptLogReq
     * @param optType
     * @param optTypeName
     * @param weaUser
     */
    private void writeShareLog(WflOptLogReq wflOptLogReq, String optType, String optTypeName, WeaUser weaUser) {
        // Writes nothing unless the content has both a target list and a source list; writeLog
        // still returns true in that case.
        Map<String, Object> optContent = wflOptLogReq.getOptContent();
        if (!Objects.isNull(optContent) && optContent.containsKey("shareTargetList")
                && optContent.containsKey("shareSourceList")) {
            List<Map<String, Object>> shareSourceList = (List<Map<String, Object>>)optContent.get("shareSourceList");
            // 记录操作内容字段
            WflMonitorOptLogEntity optLogEntity = fullOptContentByShare(wflOptLogReq, weaUser);
            // 记录多条操作日志信息
            List<LoggerContext> loggerContextList = new ArrayList();
            List<Long> requestid = shareSourceList.stream().map(item -> WflCommonUtil.parseLong(item.get("requestid"))).collect(Collectors.toList());
            // 获取请求基础信息对照Map
            Map<Long, RequestBaseInfoEntity> requestBaseInfoByIds = getRequestBaseInfoByIds(requestid,weaUser.getTenantKey());
            for (Map<String, Object> sourceMap : shareSourceList){
                // Source entries without a "requestid" key are skipped, so the number of contexts
                // can be smaller than the source list.
                if(sourceMap.containsKey("requestid")){
                    LoggerContext loggerContext = getLoggerContext(weaUser, sourceMap.get("requestid"), optType, optTypeName, optLogEntity, requestBaseInfoByIds.get(WflCommonUtil.parseLong(sourceMap.get("requestid"))));
                    loggerContextList.add(loggerContext);
                }
            }
            // Writes only when at least one source produced a context.
            if(ObjectUtil.isNotEmpty(loggerContextList)){
                wflMonitorOptLogTemplate.write(loggerContextList);
            }
        }
    }

    /**
     * 填充共享操作的内容
     * @param wflOptLogReq
     * @param weaUser
     */
    private WflMonitorOptLogEntity fullOptContentByShare(WflOptLogReq wflOptLogReq, WeaUser weaUser){
        // 记录操作内容字段
        WflMonitorOptLogEntity optLogEntity = new WflMonitorOptLogEntity();
        // Returns null when the content or its target list is missing; otherwise it returns an
        // entity with the view flag and a readable target description.
        Map<String, Object> optContent = wflOptLogReq.getOptContent();
        if (!Objects.isNull(optContent) && optContent.containsKey("shareTargetList")){
            List<Map<String, Object>> shareTargetList = (List<Map<String, Object>>)optContent.get("shareTargetList");
            // The view flag comes from the first target only; it is "yes" when its permission type
            // list contains 1.
            List<Integer> permissionTypeList = (List<Integer>)shareTargetList.get(0).get("permissionTypeList");
            optLogEntity.setShareViewSign(permissionTypeList.contains(1) ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
            String shareTargetStr = "";
            // The share type of the first target decides how every target id is named, while the
            // ids are taken from all targets with duplicates removed. For example, ids [4, 4, 9]
            // give [4, 9].
            int shareType = WflCommonUtil.parseInt(shareTargetList.get(0).get("shareType"));
            List<Long> shareObjIds = shareTargetList.stream().map(item -> WflCommonUtil.parseLong(item.get("shareObjId"))).distinct().collect(Collectors.toList());
            try {
                // If the type lookup or any name lookup throws, including a null type that makes
                // the switch throw, the catch below records the raw target list as JSON instead.
                RequestSharePermissionTargetTypeEnum targetType = RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareType);
                switch (targetType) {
                    case HRM_RESOURCE:
                    case EXTERNAL_HRM:
                        List<WeaUser> userByIds = WflHrCommonUtil.getUserByIds(shareObjIds, weaUser.getTenantKey());
                        // Internal and external people are named the same way, through the user
                        // lookup.
                        shareTargetStr = StringUtils.join(userByIds.stream().map(WeaUser::getUserName).collect(Collectors.toList()), ",");
                        break;
                    case HRM_SUBCOMPANY:
                        Map<Long, String> subcomNamesWithMultiLang = wflHrCommonUtil.getSubcomNamesWithMultiLang(shareObjIds, weaUser);
                        shareTargetStr = StringUtils.join(subcomNamesWithMultiLang.values(), ",");
                        break;
                    // For departments, a localized qualifier for "with subordinates", "with
                    // part-time" or both goes first, then the department names follow with no
                    // separator. For example, "（含下级）" plus "Sales,HR" gives "（含下级）Sales,HR".
                    case HRM_DEPARTMENT:
                        Map<Long, String> deptNamesWithMultiLang = wflHrCommonUtil.getDeptNamesWithMultiLang(shareObjIds, weaUser);
                        if (ObjectUtil.isNotEmpty(deptNamesWithMultiLang)) {
                            if (shareTargetList.get(0).containsKey("shareCheckBoxList")) {
                                List<String> shareCheckBoxList = (List<String>) shareTargetList.get(0).get("shareCheckBoxList");
                                // The checkbox values are strings, so each type id is turned into
                                // a string before it is compared.
                                boolean containsSub = shareCheckBoxList.contains(ObjectUtil.toString(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT_AND_SUB.getTypeid()));
                                boolean containsExtra = shareCheckBoxList.contains(ObjectUtil.toString(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT_AND_EXTRA.getTypeid()));
                                if (containsSub && containsExtra) {
                                    shareTargetStr = SystemEnv.getHtmlLabelName(139398L, weaUser.getLanguageId(), weaUser.getTenantKey(), "（含下级含兼职）");
                                } else if (containsSub) {
                                    shareTargetStr = SystemEnv.getHtmlLabelName(139396L, weaUser.getLanguageId(), weaUser.getTenantKey(), "（含下级）");
                                } else if (containsExtra) {
                                    shareTargetStr = SystemEnv.getHtmlLabelName(139397L, weaUser.getLanguageId(), weaUser.getTenantKey(), "（含兼职）");
                                }
                            }
                            // If no department names resolved, the target stays "" even when a
                            // qualifier would apply.
                            shareTargetStr = shareTargetStr + StringUtils.join(deptNamesWithMultiLang.values(), ",");
                        }
                        break;
                    case GROUP_RESOURCE:
                        List<String> groupNameList = new ArrayList();
                        // Groups are resolved one id at a time; ids with no group are left out.
                        shareObjIds.stream().forEach(groupId -> {
                            Optional<WeaGroup> groupInfo = wflHrCommonUtil.getGroupInfo(groupId, weaUser, true);
                            if (groupInfo.isPresent()) {
                                groupNameList.add(groupInfo.get().getGroupName());
                            }
                        });
                        shareTargetStr = StringUtils.join(groupNameList, ",");
                        break;
                    case HRM_ROLE_ALL:
                        List<WeaRole> rolesInfosListWithMultiLang = wflHrCommonUtil.getRolesInfosListWithMultiLang(shareObjIds, weaUser);
                        shareTargetStr = StringUtils.join(rolesInfosListWithMultiLang.stream().map(WeaRole::getRoleName).collect(Collectors.toList()), ",");
                        break;
                    case HRM_JOB_ALL:
                        List<WeaJob> jobByIdsWithMultiLang = wflHrCommonUtil.getJobByIdsWithMultiLang(shareObjIds, weaUser);
                        if (ObjectUtil.isNotEmpty(jobByIdsWithMultiLang)) {
                            // The key is read with this exact spelling. A job-level label in
                            // parentheses becomes the prefix; if the level lookup fails, the
                            // exception is dropped and only the job names are recorded.
                            if (shareTargetList.get(0).containsKey("shareTragetType")) {
                                try {
                                    RequestListHrmJobLevelEnum targetHrmJobLevel = RequestListHrmJobLevelEnum.getHrmJobLevelById(WflCommonUtil.parseInt(shareTargetList.get(0).get("shareTragetType")));
                                    shareTargetStr = "("+SystemEnv.getHtmlLabelName(targetHrmJobLevel.getLabelId() , targetHrmJobLevel.getDesc())+")";
                                } catch (Exception e) {
                                }
                            }
                            // += keeps the optional prefix, so a result looks like
                            // "(level)JobA,JobB".
                            shareTargetStr += StringUtils.join(jobByIdsWithMultiLang.stream().map(WeaJob::getJobName).collect(Collectors.toList()), ",");
                        }
                        break;
                    case HRM_ALL:
                        // Sharing with everyone records one localized label and ignores the object
                        // ids.
                        shareTargetStr = SystemEnv.getHtmlLabelName(58881L, weaUser.getLanguageId(), weaUser.getTenantKey(), "所有人");
                        break;
                    default:
                        // Share types with no naming rule are recorded as the raw target list in
                        // JSON.
                        shareTargetStr = JSONUtil.toJsonStr(shareTargetList);
                        break;
                }
            } catch (Exception e){
                logger.warn("共享解析报错",e);
                shareTargetStr = JSONUtil.toJsonStr(shareTargetList);
            }
            optLogEntity.setShareTarget(shareTargetStr);
            return optLogEntity;
        }
        return null;
    }

    /**
     * 根据请求ID批量获取信息
     * @param requestIds
     * @return
     */
    private Map<Long, RequestBaseInfoEntity> getRequestBaseInfoByIds(List<Long> requestIds, String tenantKey){
        // Fetches all requests in one call for the tenant, then indexes them by request id.
        List<RequestBaseInfoEntity> requestInfoBatchByIds = RequestListBaseDaoUtil.getRequestInfoBatchByIds(requestIds,tenantKey);
        // When the same request id appears twice, the merge function keeps the first entity and
        // avoids a duplicate-key exception.
        Map<Long, RequestBaseInfoEntity> reqInfoMapObj = requestInfoBatchByIds.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, item -> item, (e1, e2) -> e1));
        if (Objects.isNull(reqInfoMapObj)){
            reqInfoMapObj = new HashMap<>();
        }
        return reqInfoMapObj;
    }

    /**
     * 获取LoggerContext对象
     * @param weaUser
     * @param requestId
     * @param optType
     * @param optTypeName
     * @param optLogEntity
     * @param baseInfoEntity
     * @return
     */
    private LoggerContext getLoggerContext(WeaUser weaUser, Object requestId, String optType, String optTypeName, WflMonitorOptLogEntity optLogEntity, RequestBaseInfoEntity baseInfoEntity){
        // Builds one log context per request. The request id serves as both target id and target
        // name until base info, when found, replaces the name.
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setTargetId(ObjectUtil.toString(requestId));
        loggerContext.setTargetName(ObjectUtil.toString(requestId));
        loggerContext.setOperateType(optType);
        loggerContext.setOperateTypeName(optTypeName);
        // The operator is recorded as the user id in text form, together with the display name and
        // the tenant of the acting user.
        loggerContext.setOperator(String.valueOf(weaUser.getUserId()));
        loggerContext.setOperatorName(weaUser.getUserName());
        loggerContext.setTenant_key(weaUser.getTenantKey());
        // Every entry from this class uses the function name "monitor_opt", which groups them
        // together as monitor operations.
        loggerContext.setFunctionName("monitor_opt");
        // No old values are kept; newValues carries the content entity, which some branches pass
        // as null.
        loggerContext.setOldValues(null);
        loggerContext.setNewValues(optLogEntity);
        if (ObjectUtil.isNotEmpty(baseInfoEntity)) {
            // The parsed title is preferred, and the plain request name is used only when the
            // title is empty.
            loggerContext.setTargetName(ObjectUtil.isNotEmpty(baseInfoEntity.getRequestNameTitle()) ? baseInfoEntity.getRequestNameTitle() : baseInfoEntity.getRequestName());
            // Custom info is attached only when base info was found, so entries for unknown
            // requests carry none.
            Map<String, Object> customInfoMap = new HashMap<>();
            customInfoMap.put("workflowId", baseInfoEntity.getWorkflowId());
            customInfoMap.put("module_type", baseInfoEntity.getModule());
            customInfoMap.put("creatorsubcom", baseInfoEntity.getCreatorSubCom());
            customInfoMap.put("creatordept", baseInfoEntity.getCreatorDept());
            customInfoMap.put("creater", baseInfoEntity.getCreater());
            loggerContext.setCustomInfo(customInfoMap);
        }
        return loggerContext;
    }

    /**
     * 去除String的HTML标签及无用标识符
     */
    private String replaceHtmlRemark(String remark) {
        // A null or blank remark is returned unchanged, so callers may pass null.
        if (StringUtils.isNotBlank(remark)) {
            // Only a leading marker is removed, and only its first occurrence.
            if (remark.startsWith("_weaverMte_")) {
                remark = remark.replaceFirst("_weaverMte_", "");
            }
            // Matches a colon, then letters or underscores, then an optional ":" or ";". For
            // example, "ok :smile: done" becomes "ok  done", and "Note:Hello" becomes "Note".
            Pattern commentRegx = Pattern.compile(":[a-zA-Z_]+[:;]?");
            // Unescaping runs before delHtml so that entity-escaped tags such as "&lt;b&gt;"
            // become real tags and are stripped too. It also turns "&nbsp;" into U+00A0, which the
            // last step removes.
            remark = StringEscapeUtils.unescapeHtml(remark);
            // Tag removal runs before the colon-token pass, so tokens that sat inside markup are
            // matched on the plain text.
            remark = RequestTitleParseUtil.delHtml(remark);
            Matcher matcher = commentRegx.matcher(remark);
            remark = matcher.replaceAll("");
            // Removes non-breaking spaces, including those produced by unescaping "&nbsp;";
            // ordinary spaces stay.
            remark = remark.replaceAll("\u00a0", "");
        }
        return remark;
    }
}
