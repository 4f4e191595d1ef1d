package com.zalmevel.workflow.list.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.requestname.cmd.DoUpdateTitleCmd;
import com.zalmevel.workflow.list.requestname.job.DoUpdateRequestNameHtmlThread;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListDataUtil {

    /**
     * Every static method below reaches its remote services and DAOs through this instance's
     * fields.
     */
    private static RequestListDataUtil listDataUtil;

    private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

    /**
     * 获取租户下停止流转的流程id集合
     */
    public static List<Long> getStopFlowingWfIdList(WeaUser user) {
        // Any failure is logged and leaves this empty list, so callers see a failure the same way
        // as "none stopped".
        List<Long> stopFlowingWfIdList = new ArrayList<>();
        WfpPathCondition wfpPathCondition = new WfpPathCondition();
        wfpPathCondition.setTenantKey(user.getTenantKey());
        // Only non-deleted workflows of the user's tenant are matched.
        wfpPathCondition.setDeleteType(0);
        // 1表示停止流转
        wfpPathCondition.setStopFlowData("1");
        try {
            stopFlowingWfIdList = listDataUtil.wfpPathRest.getIdsByCondition(user.getUserId(), wfpPathCondition);
        } catch (Exception e) {
            logger.info("getStopFlowingWfIdList-err", e);
        }
        return stopFlowingWfIdList;
    }

    /**
     * 转换流程与节点操作记录
     *
     * @param requestListDisplayData
     * @param listColumns
     * @param user
     */
    public static void transferRequestOperateLogListData (List<RequestListInterveLogVoEntity> requestListDisplayData, List<WeaTableColumnEntity> listColumns, WeaUser user) {
        List<Long> requestIds =  requestListDisplayData.stream().map(RequestListInterveLogVoEntity::getFlowRequest).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(requestIds)) {
            List<RequestBaseInfoEntity> requestBaseInfoEntityList = listDataUtil.baseInfoDao.findByRequestIdsNeedDelete(requestIds, user.getTenantKey());
            // On a duplicate request id the later entity is kept.
            Map<Long, RequestBaseInfoEntity> requestBaseInfoEntityMap = requestBaseInfoEntityList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, item -> item, (key1, key2) -> key2));
            // Before-step and after-step ids are gathered into one list so that node names are
            // fetched in a single call.
            List<Long> nodeIds = requestListDisplayData.stream().map(RequestListInterveLogVoEntity::getBeforeStep).collect(Collectors.toList());
            nodeIds.addAll(requestListDisplayData.stream().map(RequestListInterveLogVoEntity::getAfterStep).collect(Collectors.toList()));
            Map<String, WfpNodeBaseEntity> nodeNameMap = getNodeName(nodeIds, user);
            List<Long> allUserIdList = getAllUserId(requestListDisplayData);
            Map<Long, String> userNameMap = getUserNameMap(allUserIdList, user);
            // Title templates and level titles are fetched once per distinct workflow rather than
            // once per row.
            List<Long> workflowIdList = requestBaseInfoEntityList.stream().map(RequestBaseInfoEntity::getWorkflowId).distinct().collect(Collectors.toList());
            Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(workflowIdList, user.getUserId());
            Map<Long, List<WfpLevelListTitleRpcDto>> wfpLevelListTitleMap = batchGetWfpLevelConfig(workflowIdList, user);
            // Custom level display settings are keyed by request level and shared by all rows.
            Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
            requestListDisplayData.forEach(item -> {
                //流程标题
                item.setApproveName(requestBaseInfoEntityList.stream().filter(baseInfo -> baseInfo.getRequestId() == item.getFlowRequest().longValue()).findFirst().map(RequestBaseInfoEntity::getRequestName).orElse(""));

                // With no base info, both the html name and the title fall back to the approve
                // name set just above.
                if (!requestBaseInfoEntityMap.containsKey(item.getFlowRequest())) {
                    item.setRequestnamehtml(item.getApproveName());
                    item.setRequestnameTitle(item.getApproveName());
                }else {
                    RequestBaseInfoEntity requestBaseInfoEntity = requestBaseInfoEntityMap.get(item.getFlowRequest());
                    List<WfpLevelListTitleRpcDto> wfpLevelListTitleRpcDtos = wfpLevelListTitleMap.get(requestBaseInfoEntity.getWorkflowId());
                    WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpLevelListTitleRpcDtos, requestBaseInfoEntity.getRequestLevel());
                    WfpLevelListDisplayRpcDto wfpCustomLevelRpcDto = wfpCustomLevelMap.get(requestBaseInfoEntity.getRequestLevel());

                    // Log rows carry no pre-title, so an empty one is passed.
                    String wfpPreTitle = "";
                    String requestNameHtml = RequestListDataUtil.getRequestNameHtml(
                            RequestListUtil.buildRequestListDataVoEntity(requestBaseInfoEntity),
                            wfpTitleConfigEntityMap.get(requestBaseInfoEntity.getWorkflowId()),
                            wfpCustomLevelConfig,
                            wfpCustomLevelRpcDto,
                            wfpPreTitle,
                            user
                    );
                    item.setRequestnamehtml(requestNameHtml);
                    // The plain title is the html name with its tags removed.
                    item.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
                }
                //操作人
                item.setOperator(item.getCreator() + "");
                item.setOperatorName(DataTransUtil.null2String(userNameMap.get(item.getCreator())));
                item.setOperateTime(item.getCreateTime());
                // The node map is keyed by the id's string form, hence the concatenation with "".
                item.setInterveBeforeNode(
                        nodeNameMap.get(item.getBeforeStep() + "") == null ? "" : nodeNameMap.get(item.getBeforeStep() + "").getNodeName());
                item.setInterveAfterNode(
                        nodeNameMap.get(item.getAfterStep() + "") == null ? "" : nodeNameMap.get(item.getAfterStep() + "").getNodeName());
                item.setInterveBeforeUser(getUsernameByUserIdStr(userNameMap, item.getBeforeOperator()));
                item.setInterveAfterUser(getUsernameByUserIdStr(userNameMap, item.getAfterOperator()));
            });
        }
    }

    /**
     * The input is a comma-separated id list, and empty segments are skipped. Ids missing from the
     * map add null, which StringUtils.join prints as empty. For example, "3,,9" with only 3 known
     * gives "name3,". A non-numeric segment throws NumberFormatException.
     */
    private static String getUsernameByUserIdStr(Map<Long,String> userNameMap, String beforeOperator) {
        List<String> userNameList = new ArrayList<>();
        if (!StringUtils.isEmpty(beforeOperator)) {
            List<Long> userIdList = Stream.of(beforeOperator.split(",")).filter(StringUtils::isNotEmpty).map(Long::new).collect(Collectors.toList());
            userIdList.forEach(item -> {
                userNameList.add(userNameMap.get(item));
            });
        }
        return StringUtils.join(userNameList, ",");
    }

    /**
     * 获取所有相关用户id
     *
     * @param requestListDisplayData
     * @return
     */
    private static List<Long> getAllUserId(List<RequestListInterveLogVoEntity> requestListDisplayData) {
        List<Long> allUserIdList = new ArrayList<>();
        requestListDisplayData.forEach(item -> {
            allUserIdList.addAll(getNotEmptyUserId(item.getOperator()));
            allUserIdList.addAll(getNotEmptyUserId(String.valueOf(item.getCreator())));
            allUserIdList.addAll(getNotEmptyUserId(item.getBeforeOperator()));
            allUserIdList.addAll(getNotEmptyUserId(item.getAfterOperator()));
        });
        return allUserIdList;
    }

    /**
     * 转换为userId集合，过滤空字符串
     *
     * @param userIdStr
     * @return
     */
    private static List<Long> getNotEmptyUserId(String userIdStr) {
        if (!StringUtils.isEmpty(userIdStr)) {
            return Stream.of(userIdStr.split(",")).filter(StringUtils::isNotEmpty).map(Long::new).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * 根据requestid 获取已读的状态
     *
     * @param requestid
     * @param viewdatetime
     * @param lastcommentdatetime
     * @param lastfeedbackoperator
     * @param needwfback
     * @param userid
     * @return
     */
    public static RequestListReadMarkEnum getReadMark(WeaUser user, long requestid, LocalDateTime viewdatetime,
                                                      LocalDateTime lastcommentdatetime, long lastfeedbackoperator, int needwfback, int isprocessed, int isremark, long userid) {
        // The order of checks decides the mark. Never viewed wins first. Feedback outranks
        // overtime, and overtime outranks normal. For example, a view at 10:00, a comment at 10:05
        // by another user and needwfback 1 give FEEDBACK, even when isprocessed is above zero.
        if (viewdatetime == null) {
            return RequestListReadMarkEnum.UNREAD;
        } else if (needwfback == 1 && lastcommentdatetime != null
                && lastcommentdatetime.compareTo(viewdatetime) > 0
                && lastfeedbackoperator != userid) {
            return RequestListReadMarkEnum.FEEDBACK;
        } else if (isprocessed > 0 && isremark < 100) {
            return RequestListReadMarkEnum.OVERTIME;
        } else {
            return RequestListReadMarkEnum.NORMAL;
        }
    }

    /**
     * 获取标题
     *
     * @param voEntity
     * @param wfpTitleConfigEntity
     * @param wfpCustomLevelTitleEntity
     * @param wfpCustomLevelEntity
     * @param user
     * @return
     */
    public static String getRequestNameHtml(RequestListDataVoEntity voEntity, WfpTitleConfigEntity wfpTitleConfigEntity,
                                            WfpLevelListTitleRpcDto wfpCustomLevelTitleEntity,
                                            WfpLevelListDisplayRpcDto wfpCustomLevelEntity,
                                            String wfpPreTitle, WeaUser user) {
        return getRequestNameHtml(voEntity, wfpTitleConfigEntity, wfpCustomLevelTitleEntity, wfpCustomLevelEntity,
                wfpPreTitle, "", user);
    }

    /**
     * 获取标题
     *
     * @param voEntity
     * @param wfpTitleConfigEntity
     * @param wfpCustomLevelTitleEntity
     * @param wfpCustomLevelEntity
     * @param src                       来源
     * @param user
     * @return
     */
    public static String getRequestNameHtml(RequestListDataVoEntity voEntity, WfpTitleConfigEntity wfpTitleConfigEntity,
                                            WfpLevelListTitleRpcDto wfpCustomLevelTitleEntity, WfpLevelListDisplayRpcDto wfpCustomLevelEntity,
                                            String wfpPreTitle, String src, WeaUser user) {
        // Without a template the stored plain name is returned as is, skipping the HTML encoding
        // applied at the end.
        if (wfpTitleConfigEntity == null) {
            logger.warn("RequestListDataUtil.getRequestNameHtml当前获取到了空的模板！直接返回默认标题，请检查逻辑！");
            return voEntity.getRequestname();
        }
        // This starts as the stored html, so when parsing throws, the stored value is what gets
        // encoded and returned.
        String requestnamehtml = voEntity.getRequestnamehtml();
        try {
            RequestTitleParseResultVoEntity resultVoEntity = ((RequestTitleParseHandlerImpl) ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user))
                    .titleParse(voEntity, wfpTitleConfigEntity, wfpCustomLevelTitleEntity, wfpCustomLevelEntity,
                            wfpPreTitle, user);
            // The parse result supplies both the display html and, when needed, new values to
            // store.
            requestnamehtml = resultVoEntity.getRequestNameHtml();
            // An empty parse result falls back to the stored plain name, with null turned into "".
            if(StringUtils.isEmpty(requestnamehtml)){
                requestnamehtml = DataTransUtil.null2String(voEntity.getRequestname());
            }
            if (resultVoEntity.isNeedUpdate()) {
                // A listener source writes the new title synchronously through the command
                // executor. Any other source queues the write on the shared workflow pool and
                // returns without waiting.
                if ("listener".equals(src)) {//来源为listener，立刻更新
                    CommandExecutorUtil.execute((Command) new DoUpdateTitleCmd(resultVoEntity.getUpdateRequestNameHtml(), resultVoEntity.getUpdateRequestNameTitle(), resultVoEntity.getRequestId(), voEntity.getWorkflowId(), user.getTenantKey(), user));
                }else {//其他来源，异步更新
                    ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "list_operate_log_pool", new DoUpdateRequestNameHtmlThread(voEntity.getRequestid(), voEntity.getWorkflowId(), resultVoEntity.getUpdateRequestNameHtml(), resultVoEntity.getUpdateRequestNameTitle(), user));
                }
            }
        } catch (Exception e) {
            // The failure is logged and the stored html from above is kept.
            logger.error("requestname resolve error!----voEntity:" + voEntity + ";user:" + user.getUserId());
            logger.error("err", e);
        }
        // Every parsed or fallback result is HTML-encoded here, so callers must not encode the
        // returned string again.
        requestnamehtml = SecurityUtil.encodeForHtml(requestnamehtml);
        return requestnamehtml;
    }

    public static String getRequestNameHtml(long requestId, long workflowId, WeaUser user) {
        // The workflow id argument is not used here. The workflow is read from the request's own
        // base info.
        return getRequestNameHtml(requestId, user);
    }

    public static String getRequestNameHtml(long requestId, WeaUser user) {
        // Templates, level settings and the pre-title are all looked up from this base info before
        // parsing.
        RequestBaseInfoEntity requestBaseInfo = listDataUtil.baseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
        RequestListDataVoEntity requestListDataVoEntity = RequestListUtil.buildRequestListDataVoEntity(requestBaseInfo);
        List<WfpTitleConfigEntity> customTitleConfigList = listDataUtil.wflPathDefCommonUtil.getApplySetDefCusTitletemplateByBatch(Collections.singletonList(requestBaseInfo.getWorkflowId()), user.getUserId());
        WfpLevelListTitleRpcDto wfpCustomLevelConfig = listDataUtil.wfpCustomLevelRest.getCustomLevelListTitle(
                requestListDataVoEntity.getWorkflowid(), requestListDataVoEntity.getRequestlevel(), user.getUserId());
        WfpLevelListDisplayRpcDto wfpCustomLevelEntity = listDataUtil.wfpCustomLevelRest.
                getCustomLevelListDisplay(DataTransUtil.getIntValue(Integer.valueOf(requestListDataVoEntity.getRequestlevel())), user.getUserId());
        // The pre-title is looked up by the request's current node id.
        String wfpPreTitle = batchGetWfpPreTitleMap(requestListDataVoEntity.getNodeid(), user.getUserId());
        // An empty config list gets a blank template so that get(0) works. A blank, non-null
        // template goes through parsing instead of the null-template shortcut.
        if (CollectionUtils.isEmpty(customTitleConfigList)) {
            customTitleConfigList.add(new WfpTitleConfigEntity());
        }
        return getRequestNameHtml(requestListDataVoEntity, customTitleConfigList.get(0), wfpCustomLevelConfig,
                wfpCustomLevelEntity, wfpPreTitle, user);
    }

    /**
     * Any failure yields an empty map, so callers must treat a missing request id as "no
     * overtime".
     */
    public static Map<Long, LocalDateTime> getUserOverTimeMap(List<Long> requestidList, WeaUser user) {
        try {
            return listDataUtil.core4ListRest.getUserOvertime(requestidList, user.getUserId());
        } catch (Exception e) {
            logger.error("userovertimeMap resolve error!----requestidList:" + requestidList + ";user:" + user.getUserId());
            logger.error("err", e);
        }
        return new HashMap<>();
    }

    /**
     * 获取流程名称map
     *
     * @param workflowidList  流程id集合
     * @param user
     * @return
     */
    public static Map<Long, String> getWorkflowNameMap(List<Long> workflowidList, WeaUser user) {
        try {
            // On a duplicate workflow id the first name is kept, and a null name becomes "". On
            // failure the result is an empty map.
            return listDataUtil.wfpPathRest.getBaseInfoByIdS(workflowidList, user.getUserId()).stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> DataTransUtil.null2String(item.getWorkflowName()), (workflowid1, workflowid2) -> workflowid1));
        } catch (Exception e) {
            logger.error("workflownameMap resolve error!----workflowidList:" + workflowidList);
            logger.error("err", e);
        }
        return new HashMap<>();
    }

    /**
     * 获取流程类型名称map
     *
     * @param workflowTypeList
     * @param user
     * @return
     */
    public static Map<Long, String> getWorkflowTypeNameMap(List<Long> workflowTypeList, WeaUser user) {
        Map<Long, String> wfpTypeInfoMap = new HashMap<>();
        try {
            List<WfpTypeInfoEntity> wfpTypeInfos = listDataUtil.wfpTypeSetRest.getWfpTypeInfoByIds(workflowTypeList,user.getUserId());
            // On a duplicate type id the first name is kept, and a null name becomes "". On
            // failure the result is an empty map.
            wfpTypeInfoMap = wfpTypeInfos.stream().collect(Collectors.toMap(WfpTypeInfoEntity::getId, item -> DataTransUtil.null2String(item.getTypeName()), (key1, key2) -> key1));
            return wfpTypeInfoMap;
        } catch (Exception e) {
            logger.error("getWorkflowTypeMap resolve error!----workflowidList:" + workflowTypeList);
            logger.error("err", e);
        }
        return new HashMap<>();
    }

    /**
     * 获取已停止流转的流程ID
     *
     * @param workflowIdList
     * @param user
     * @return
     */
    public static List<Long> selectStopFlowingWfIds(List<Long> workflowIdList, WeaUser user) {
        List<Long> stopWfIds = new ArrayList<>();
        try {
            List<WfpBaseInfoEntity> wfpBaseInfo = listDataUtil.wfpPathRest.getBaseInfoByIdS(workflowIdList, user.getUserId());
            // A workflow counts as stopped only when its status is not VALID and its stop-flow
            // flag is 1. On failure the result is an empty list.
            stopWfIds = wfpBaseInfo.stream().filter(child -> child.getStatus() != WfpBaseStatus.VALID
                    && child.getStopFlowData() == 1).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("wfpPathRest.getBaseInfoByIdSy异常,workflowIdList:{}", JSONObject.toJSONString(workflowIdList));
        }
        return stopWfIds;
    }

    /**
     * 获取当前流程的节点名称
     *
     * @param requestid   requestid
     * @param user
     * @return
     */
    private static String getCurrentNodeName(long requestid, WeaUser user) {
        // Any failure yields "" rather than an exception.
        try {
            return listDataUtil.core4ListRest.getCurrentNodeName(requestid, user.getUserId());
        } catch (Exception e) {
            logger.error("currentnodename resolve error!----requestid:" + requestid);
            logger.error("err", e);
        }
        return "";
    }

    /**
     * 获取当前流程当前正在办理的节点名称
     *
     * @param requestidList 请求id集合
     * @param user
     * @return
     */
    public static Map<Long, String> getCurrentNodeNameMap(List<Long> requestidList, WeaUser user) {
        Map<Long, String> currentNodeNameMap = new HashMap<>();
        try {
            currentNodeNameMap = listDataUtil.core4ListRest.getCurrentNodeName(requestidList, user.getUserId());
        } catch (Exception e) {
            logger.error("currentnodenameMap resolve error!----requestidList:" + requestidList);
            logger.error("err", e);
        }
        // A missing or partial result is only logged. The map is still returned, so callers must
        // handle absent request ids.
        if(CollectionUtils.isEmpty(currentNodeNameMap) || currentNodeNameMap.size() != requestidList.size()){
            logger.info("获取requestid集合流程当前节点显示名称map 异常：入参："+ JSONObject.toJSONString(requestidList)+"，出参："+JSONObject.toJSONString(currentNodeNameMap));
        }
        return currentNodeNameMap;
    }

    /**
     * 获取对应流程集合的当前节点的节点信息
     * @param requestidList
     * @param user
     * @return
     */
    public static Map<Long, List<WfpNodeBaseEntity>> getCurrentNodeInfo(List<Long> requestidList, WeaUser user) {
        Map<Long, List<WfpNodeBaseEntity>> currentNodeInfoMap = new HashMap<>();
        try {
            currentNodeInfoMap = listDataUtil.core4ListRest.getCurrentNodeInfo(requestidList, false, user.getUserId());
        } catch (Exception e) {
            logger.error("currentNodeInfoMap resolve error!----requestidList:" + requestidList);
            logger.error("err", e);
        }
        // A missing or partial result is only logged. The map is still returned, so callers must
        // handle absent request ids.
        if(CollectionUtils.isEmpty(currentNodeInfoMap) || currentNodeInfoMap.size() != requestidList.size()){
            logger.info("获取requestid集合流程当前节点信息map 异常：入参："+ JSONObject.toJSONString(requestidList)+"，出参："+JSONObject.toJSONString(currentNodeInfoMap));
        }
        return currentNodeInfoMap;
    }

    /**
     * 获取用户名称
     *
     * @param userid
     * @return
     */
    private static String getUserName(long userid) {
        // Any lookup failure, including an unknown user, yields "".
        try {
            return OrgUtil.getUser(userid).getUserName();
        } catch (Exception e) {
            logger.error("username resolve error!----userid:" + userid);
            logger.error("err", e);
        }
        return "";
    }

    /**
     * 获取用户名称map
     * @param useridList
     * @return
     */
    public static Map<Long, String> getUserNameMap(List<Long> useridList) {
        // Names are resolved in the context of the current user from OrgUtil.
        return getUserNameMap(useridList, OrgUtil.getCurrentUser());
    }
}
