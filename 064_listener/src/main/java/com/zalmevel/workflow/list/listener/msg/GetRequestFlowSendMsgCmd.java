package com.zalmevel.workflow.list.listener.msg;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.msg.send.RequestFlowMsgTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestMsgMuliLangEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.listener.dao.msg.RequestFlowSendMsgListenerDao;
import com.zalmevel.workflow.list.listener.util.msg.FlowSendMsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * <b>Description</b> 统一待办获取流程推送数据
 * </p>
 */
public class GetRequestFlowSendMsgCmd extends AbstractCommand<RequestFlowSendMsgEntity> {

    /**
     * Instance logger for progress traces and for the many caught exceptions; most failures here
     * are logged and processing continues with partial data.
     */
    private Logger logger = LoggerFactory.getLogger(GetRequestFlowSendMsgCmd.class);

    /**
     * Matched against the fieldName of modifyData entries in an operate log, ignoring case, to
     * choose which entityId values are collected as cids.
     */
    private static final String ISREMARK = "isremark";

    /**
     * Source of the detail rows and lookups: creator rows, delete rows, current cids, rows by cid,
     * transfer rows, test-request counts and agent users.
     */
    @Resource
    private RequestFlowSendMsgListenerDao flowSendMsgDao;

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    /**
     * Remote path service in the workflow_engine group; it is called only in getBaseInfoEntity to
     * read the workflow's fixed version id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Supplies the base-set config whose overtime mark view rule feeds the read-mark computation
     * in handleMsgDatas.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * Tells whether classified protection is on for a tenant, and which secret level counts as
     * public for filterMsgDataList.
     */
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    /**
     * 事件时机点
     */
    private WorkflowEvent eventType;

    /**
     * 流程实体类
     */
    private WorkflowRequestEntityInterface requestEntity;

    /**
     * 返回消息实体
     */
    private RequestFlowSendMsgEntity msgEntity;

    /**
     * 自定义参数map
     */
    private Map<String, Object> customPropertiesMap;

    /**
     * 构造方法
     *
     * @param eventType            事件类型
     * @param requestEntity        流程实体类
     * @param customPropertiesMap  自定义参数map
     * @param user                 用户
     */
    public GetRequestFlowSendMsgCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap, WeaUser user) {
        // Stored in the inherited user field; execute starts from it, and sendMsg passes it on to
        // the send command.
        this.user = user;
        this.eventType = eventType;
        this.requestEntity = requestEntity;
        // A null map becomes an empty one, so later get calls return null instead of throwing; the
        // transfer branch still needs its keys to be present.
        this.customPropertiesMap = Optional.ofNullable(customPropertiesMap).orElse(new HashMap<>());
    }

    @Override
    public RequestFlowSendMsgEntity execute(CommandContext commandContext) {
        // The module selects which variant of the PC, app and adapter page URLs is built, both
        // here and in handTransDatas.
        int module = ModuleUtil.getModule();
        logger.info("统一待办监听类参数--requestid:{},eventType：{}, module:{}", requestEntity.getRequestId(), JSONObject.toJSONString(eventType), module);
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        WorkflowExeEventType flowEventType = eventType.getFlowEventType();
        long requestid = requestEntity.getRequestId();
        WeaUser currentUser = user;
        // Work happens only for an operate or a flow event, and only when the event entity carries
        // no base info or its base info is not flagged as a test; otherwise execute returns null.
        if ((operateEventType != null || flowEventType != null)
                && (requestEntity.getRequestBaseInfo() == null || !requestEntity.getRequestBaseInfo().isTest())) {
            // 处理基础数据
            RequestBaseInfoEntity requestBaseInfo = FlowSendMsgUtil.getRequestBaseInfoEntity(requestEntity.getRequestId(), currentUser);
            // Base info is reloaded by request id, but the start node id is taken from the event
            // entity when that entity carries base info.
            if (requestEntity != null && requestEntity.getRequestBaseInfo() != null) {
                requestBaseInfo.setStartNodeId(requestEntity.getRequestBaseInfo().getStartNodeId());
            }
            // The msgEntity field is shared state: execute fills it, and filterMsgDataList reads
            // it. handTransDatas builds its own local entities instead.
            msgEntity = new RequestFlowSendMsgEntity();

            RequestFlowBaseInfoEntity flowBaseInfoEntity = new RequestFlowBaseInfoEntity();

            List<RequestFlowSendMsgDetailEntity> msgDataList = new ArrayList<>();

            // 权限转移完成和测试流程不用计算流程基础数据
            if (operateEventType != WorkflowOperateEventType.TRANSFER_WF_RIGHT_END) {
                //校验流程是否为测试流程
                boolean isTest = isTestRequest(requestid, currentUser.getTenantKey());
                // A request that storage counts as a test ends the command with null, before any
                // rows are collected.
                if (isTest) {
                    return null;
                }
                try {
                    // On failure the error is only logged, and the empty entity created above is
                    // attached, so the push payload is still assembled.
                    flowBaseInfoEntity = getBaseInfoEntity(requestBaseInfo, currentUser, requestid);
                } catch (Exception e) {
                    logger.error("err", e);
                    logger.info("requestid:" + requestid + "，获取基础数据异常");
                }
                msgEntity.setBaseInfoEntity(flowBaseInfoEntity);
                // The list is attached by reference, so rows that are later added to this same
                // list object appear in the entity.
                msgEntity.setMsgDataList(msgDataList);
                msgEntity.setOperateType(operateEventType);
                msgEntity.setFlowType(flowEventType);
                msgEntity.setTenantKey(currentUser.getTenantKey());
                // Each URL is built for this request and module with an empty parameter map.
                msgEntity.setPcUrl(RequestListUtil.getFlowPagePcUrlBySdkModule(requestid, Collections.emptyMap(), module));
                msgEntity.setAppUrl(RequestListUtil.getFlowPageAppUrlBySdkModule(requestid, Collections.emptyMap(), module));
                msgEntity.setAdapterUrl(RequestListUtil.getFlowPageAdapterUrlBySdkModule(requestid, Collections.emptyMap(), module));
                msgEntity.setModule(module);
                msgEntity.setTimeStamp(System.currentTimeMillis());
            }

            if (flowEventType == WorkflowExeEventType.CREATE_END) {//如果是创建
                try {
                    // A DAO failure is logged and leaves the list empty, so a creation event still
                    // yields base info with no rows.
                    msgDataList.addAll(flowSendMsgDao.getCreaterData(requestid, requestEntity.getUser().getTenantKey()));
                } catch (Exception e) {
                    logger.error("err", e);
                }
                logger.info("统一待办进入创建节点推送判断：requestId:" + requestid + ",msgDataSize:" + msgDataList.size());
                for (RequestFlowSendMsgDetailEntity msgData : msgDataList) {
                    // Rows whose remark code is below 100 become WF_TODO. Other rows become
                    // WF_DONE while the request has no finish time, and WF_FINISH once it has one.
                    // For example, code 0 gives WF_TODO, and code 100 with no finish time gives
                    // WF_DONE.
                    msgData.setMsgType(msgData.getIsremark().getCode() < 100 ? RequestFlowMsgTypeEnum.WF_TODO : flowBaseInfoEntity.getFinishDateTime() == null ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_FINISH);
                }
            } else if (operateEventType != null) {
                // Other events dispatch on the operate type; a flow event other than CREATE_END
                // with no operate type collects no rows here.
                switch (operateEventType) {
                    case STOP_END://暂停（已办消息）
                        //所有删除信息 除开创建人更改已办之外，其他都为删除
                        logger.info("统一待办：当前类型暂停，size():" + msgDataList.size() + ",requestid:" + requestEntity.getRequestId());
                        // The creator is the request's user id taken from the flow base info built
                        // above.
                        long creator = msgEntity.getBaseInfoEntity().getUserId();
                        List<RequestFlowSendMsgDetailEntity> deleteOperateInfo = flowSendMsgDao.getDeleteOperateInfo(requestid, requestEntity.getUser().getTenantKey());
                        List<RequestFlowSendMsgDetailEntity> creatorOperateInfo = new ArrayList<RequestFlowSendMsgDetailEntity>();
                        msgDataList.addAll(deleteOperateInfo);
                        // The list was empty before, so the rows come only from
                        // getDeleteOperateInfo. Every user other than the creator is then typed
                        // WF_DELETE.
                        msgDataList = msgDataList.stream().filter(msgData -> msgData.getUserId() != creator).collect(Collectors.toList());
                        msgDataList.forEach(msgData -> msgData.setMsgType(RequestFlowMsgTypeEnum.WF_DELETE));
                        //创建人添加的已办数据
                        creatorOperateInfo = deleteOperateInfo.stream().filter(msgData -> msgData.getUserId() == creator).collect(Collectors.toList());
                        creatorOperateInfo.forEach(msgData -> msgData.setMsgType(RequestFlowMsgTypeEnum.WF_DONE));
                        msgDataList.addAll(creatorOperateInfo);
                        break;
                    case DELETE_END://流程-删除
                    case CANCEL_END:
                        //所有删除信息
                        logger.info("统一待办：当前类型删除，size():" + msgDataList.size() + ",requestid:" + requestEntity.getRequestId());
                        // Delete and cancel turn every row from getDeleteOperateInfo into
                        // WF_DELETE, including the creator's rows.
                        msgDataList.addAll(flowSendMsgDao.getDeleteOperateInfo(requestid, requestEntity.getUser().getTenantKey()));
                        for (RequestFlowSendMsgDetailEntity msgData : msgDataList) {
                            msgData.setMsgType(RequestFlowMsgTypeEnum.WF_DELETE);
                        }
                        break;
                    case REQUEST_READ_END:// 流程--批注
                        //获取处于草稿批注标识节点的人
                        List<Long> annoUserIds = new ArrayList<>();
                        List<RequestOperateModifyDataEntity> annoModifyDatas = requestEntity.getOperateModifyData();
                        for (RequestOperateModifyDataEntity modifyDataEntity : annoModifyDatas) {
                            // A user is collected once, only with a positive id, and only when the
                            // change moves from a remark without feedback right into one of the
                            // three annotated remarks.
                            if (OperateRemarkEnum.noFeedbackRight(modifyDataEntity.getModifyBefore())
                                    && new ArrayList<>(Arrays.asList(OperateRemarkEnum.ANNOTATED, OperateRemarkEnum.ANNOTATED_AGENT, OperateRemarkEnum.ANNOTATED_BE_AGENT))
                                    .contains(modifyDataEntity.getModifyAfter())
                                    && !annoUserIds.contains(modifyDataEntity.getUserId())
                                    && modifyDataEntity.getUserId() > 0) {
                                annoUserIds.add(modifyDataEntity.getUserId());
                            }
                        }
                        // When no user qualifies, no query is made and this event contributes no
                        // rows.
                        if (!CollectionUtils.isEmpty(annoUserIds)) {
                            List<RequestBuildDataCidEntity> annoCids = flowSendMsgDao.getCurCids(requestid, currentUser.getTenantKey(), annoUserIds, true);
                            List<RequestFlowSendMsgDetailEntity> annoDatas = generateDataByCids(annoCids, currentUser, flowBaseInfoEntity);
                            msgDataList.addAll(annoDatas);
                        }
                        break;
                    case RESTART_END://流程-重新提交
                    case RESTORED_END://流程-重新激活
                        //只有当前点有数据，其余为删除
                        //所有当前有效cid
                        List<RequestBuildDataCidEntity> curCids = flowSendMsgDao.getCurCids(requestid, currentUser.getTenantKey(), null, false);
                        msgDataList.addAll(generateDataByCids(curCids, currentUser, flowBaseInfoEntity));
                        break;
                    case SAVE_END://保存不处理
                        break;
                    case TRANSFER_WF_RIGHT_END:
                        // These casts unbox the map values. A missing key throws
                        // NullPointerException, and a value of another boxed type throws
                        // ClassCastException; both happen before the try block and escape execute.
                        List<Long> requestIds = (List<Long>) customPropertiesMap.get("requestIds");
                        long fromUserId = (long) customPropertiesMap.get("fromUserId");
                        long toUserId = (long) customPropertiesMap.get("toUserId");
                        int transferType = (int) customPropertiesMap.get("transferType");
                        // The acting user for the transfer comes from the map, replacing the
                        // command's user for tenant key, language and queries.
                        currentUser = (WeaUser) customPropertiesMap.get("curUser");
                        logger.info("进入权限转移判断:fromUserId:" + fromUserId + ",toUserId:" + toUserId + ",transferType:" + transferType + ",requestIds:" + JSONObject.toJSONString(requestIds));
                        try {
                            // A transferType of 0 selects the to-do transfer path; any other value
                            // selects the done transfer path.
                            handTransDatas(requestIds, fromUserId, toUserId, transferType == 0 ? true : false, currentUser);
                        } catch (Exception e) {
                            logger.info("权限转移推送异常！");
                            logger.error("err", e);
                        }
                        // Each request's message has already been sent inside handTransDatas, so
                        // the bare msgEntity is returned, and the enrichment and filtering below
                        // are skipped.
                        return msgEntity;
                    case FORCED_RAWBACK_END://强制批准/不批准-退回流程（处理人信息修改）
                        //只有modifyData中的人有数据，其余的删除掉
                        List<RequestOperateModifyDataEntity> drawBackModifyData = requestEntity.getOperateModifyData();
                        List<Long> drawBackUserIds = new ArrayList<>();
                        for (RequestOperateModifyDataEntity modifyDataEntity : drawBackModifyData) {
                            // Users are de-duplicated in first-seen order, with no check on the id
                            // value.
                            if (!drawBackUserIds.contains(modifyDataEntity.getUserId())) {
                                drawBackUserIds.add(modifyDataEntity.getUserId());
                            }
                        }
                        if (!CollectionUtils.isEmpty(drawBackUserIds)) {
                            //获取cids
                            List<RequestBuildDataCidEntity> validCids = flowSendMsgDao.getCurCids(requestid, currentUser.getTenantKey(), drawBackUserIds, false);
                            List<RequestFlowSendMsgDetailEntity> validEntities = generateDataByCids(validCids, currentUser, flowBaseInfoEntity);
                            // If the valid cids give exactly one row per user, those rows are
                            // used. With fewer rows, the query is repeated with its last argument
                            // true, and its rows are used. With more rows, nothing is added. For
                            // example, 3 users and 2 rows trigger the second query.
                            if (drawBackUserIds.size() == validEntities.size()) {
                                msgDataList.addAll(validEntities);
                            } else if (drawBackUserIds.size() >= validEntities.size()) {
                                List<RequestBuildDataCidEntity> containInvalidCids = flowSendMsgDao.getCurCids(requestid, currentUser.getTenantKey(), drawBackUserIds, true);
                                List<RequestFlowSendMsgDetailEntity> containInvalidEntities = generateDataByCids(containInvalidCids, currentUser, flowBaseInfoEntity);
                                msgDataList.addAll(containInvalidEntities);
                            }
                        }
                        break;
                    default:
                        List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();//要处理或者要删除的数据
                        // User ids are taken from the event's modify data, duplicates included,
                        // and passed unchanged to getCurCids.
                        List<Long> needUserIds = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(needUserIds)) {
                            // 数据为空时每秒重查一次，最多50次
                            int flag = 0;
                            // At most 50 queries run. An empty result sleeps one second and
                            // retries, while any rows or the fiftieth attempt end the loop, so the
                            // wait is at most about 49 seconds.
                            do {
                                flag++;
                                List<RequestBuildDataCidEntity> needCids = flowSendMsgDao.getCurCids(requestid, currentUser.getTenantKey(), needUserIds, true);
                                List<RequestFlowSendMsgDetailEntity> requestFlowSendMsgDetailEntities = generateDataByCids(needCids, currentUser, flowBaseInfoEntity);
                                msgDataList.addAll(requestFlowSendMsgDetailEntities);
                                if (CollectionUtils.isEmpty(requestFlowSendMsgDetailEntities) && flag != 50) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        logger.error("err", e);
                                        // Interruption restores the thread's interrupt flag and
                                        // stops retrying, keeping whatever was already collected.
                                        Thread.currentThread().interrupt();
                                        break;
                                    }
                                } else {
                                    logger.info("requestid:" + requestid + ",flag:" + flag);
                                    break;
                                }
                            } while (true);
                        }
                        break;
                }
            }
            try {
                // Enrichment runs on the local list. A failure is logged and leaves the rows
                // partly filled, but they are still returned.
                handleMsgDatas(msgDataList, requestBaseInfo, currentUser);
            } catch (Exception e) {
                logger.info("推送数据二次转换异常：");
                logger.error("err", e);
            }

            //密级开启才会过滤
            if (wfSecLevelUtil.isOpenClassifiedProtection(msgEntity.getTenantKey())) {
                filterMsgDataList(msgEntity);
            }
            // Rows with user id 0 are dropped; this step and the type defaults below run only when
            // the entity holds rows.
            if (!CollectionUtils.isEmpty(msgEntity.getMsgDataList())) {
                Iterator<RequestFlowSendMsgDetailEntity> iterator = msgEntity.getMsgDataList().iterator();
                while (iterator.hasNext()) {
                    RequestFlowSendMsgDetailEntity next = iterator.next();
                    if (0L == next.getUserId()) {//userid为0的数据不推送
                        iterator.remove();
                    }
                }
                logger.info("进入最终推数据判断：requestid:" + requestid + ",operateEventType:" + JSONObject.toJSONString(operateEventType));
                try {
                    // With no operate type, the entity is tagged ATTENTION_END; otherwise its flow
                    // type is overwritten with FLOW_START, so both type fields end up set.
                    if (operateEventType == null) {
                        msgEntity.setOperateType(WorkflowOperateEventType.ATTENTION_END);
                    } else {
                        msgEntity.setFlowType(WorkflowExeEventType.FLOW_START);
                    }
                } catch (Exception e) {
                    logger.info("进入最终推数据判断：requestid:" + requestid + ",add的时候出异常了");
                    logger.error("err", e);
                }
            }
            return msgEntity;
        }
        return null;
    }

    private boolean isTestRequest(Long requestId, String tenantKey) {
        // Any count of one or more marks the request as a test.
        int count = flowSendMsgDao.getTestRequest(requestId, tenantKey);
        return count >= 1;
    }

    /**
     * 1 Description : 根据cid生成list数据
     */
    private List<RequestFlowSendMsgDetailEntity> generateDataByCids(List<RequestBuildDataCidEntity> curCids, WeaUser currentUser, RequestFlowBaseInfoEntity flowBaseInfoEntity) {
        List<RequestFlowSendMsgDetailEntity> msgDataList = new ArrayList<>();
        // Keyed by ruKey, so each key yields one cid. The first record is kept, unless a later
        // record with deleteType 0 replaces a held one whose deleteType is above 0. For example,
        // records A with deleteType 2 and then B with deleteType 0 for the same key keep B.
        Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();// cid处理
        for (RequestBuildDataCidEntity cidEntity : curCids) {
            if (!needBuildCidMap.containsKey(cidEntity.getRuKey())) {
                needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
            }
            RequestBuildDataCidEntity oldUserData = needBuildCidMap.get(cidEntity.getRuKey());
            if (oldUserData != null && oldUserData.getDeleteType() > 0 && cidEntity.getDeleteType() == 0) {// 非正常数据替换
                needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
            }
        }
        List<RequestBuildDataCidEntity> buildCidList = new ArrayList<RequestBuildDataCidEntity>(needBuildCidMap.values());
        List<Long> cids = buildCidList.stream().map(RequestBuildDataCidEntity::getCid).collect(Collectors.toList());
        // Detail rows for all surviving cids are loaded in a single DAO call.
        msgDataList.addAll(flowSendMsgDao.getOperateInfoByCids(cids, currentUser.getTenantKey()));
        for (RequestFlowSendMsgDetailEntity msgData : msgDataList) {//需要删除则为删除数据
            // Rows that are not deleted are typed by remark: a done-right remark gives WF_DONE
            // before the request finishes and WF_FINISH after, and any other remark gives WF_TODO.
            // Rows with a nonzero deleteType become WF_DELETE.
            if (msgData.getDeleteType() == 0) {//0为非删除数据
                msgData.setMsgType(OperateRemarkEnum.isDoneRight(msgData.getIsremark()) ? (flowBaseInfoEntity.getFinishDateTime() == null ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_FINISH) : RequestFlowMsgTypeEnum.WF_TODO);
            } else {
                msgData.setMsgType(RequestFlowMsgTypeEnum.WF_DELETE);
            }
        }
        return msgDataList;
    }

    /**
     * 1 Description : 处理权限转移数据
     */
    private void handTransDatas(List<Long> requestIds, Long fromUserId, Long toUserId, Boolean isTransferTodo, WeaUser currentUser) {
        List<Long> userIds = new ArrayList<Long>();
        int module = ModuleUtil.getModule();
        // The source and target users form the pair used by both DAO queries and the user lookup.
        userIds.add(fromUserId);
        userIds.add(toUserId);
        // 需要查的待办转已办
        List<RequestFlowSendMsgDetailEntity> transferDatasTodo = new ArrayList<>();
        // 需要查已办被删除
        List<RequestFlowSendMsgDetailEntity> transferDatasDone = new ArrayList<>();
        // The boolean argument selects the to-do rows for the first list and the done rows for the
        // second.
        transferDatasTodo = flowSendMsgDao.getTransferDatas(requestIds, userIds, true, currentUser.getTenantKey());
        transferDatasDone = flowSendMsgDao.getTransferDatas(requestIds, userIds, false, currentUser.getTenantKey());
        List<WeaUser> transferUserList = Optional.ofNullable(OrgConfig.getUserService().getUserListByIds(userIds)).orElse(new ArrayList<>());
        // Duplicate user ids keep the first user found.
        Map<Long, WeaUser> transferUserMap = transferUserList.stream().distinct().collect(Collectors.toMap(WeaUser::getUserId, child -> child, (map1, map2) -> map1));
        logger.info("权限转移推送所有数据：todo:" + JSONObject.toJSONString(transferDatasTodo) + ",done:" + JSONObject.toJSONString(transferDatasDone));
        // Rows are indexed by requestid_userid; for example, request 12 and user 5 give key 12_5.
        // A later row with the same key replaces an earlier one.
        Map<String, RequestFlowSendMsgDetailEntity> todoMap = new HashMap<>();
        Map<String, RequestFlowSendMsgDetailEntity> doneMap = new HashMap<>();
        for (RequestFlowSendMsgDetailEntity entity : transferDatasTodo) {
            todoMap.put(entity.getRequestid() + "_" + entity.getUserId(), entity);
        }
        for (RequestFlowSendMsgDetailEntity entity : transferDatasDone) {
            doneMap.put(entity.getRequestid() + "_" + entity.getUserId(), entity);
        }
        for (Long requestId : requestIds) {
            // Each request gets its own entity, starting as TRANSFER_WF_RIGHT_START, which is
            // enriched and sent separately from the command's msgEntity.
            RequestFlowSendMsgEntity msgEntity = new RequestFlowSendMsgEntity();
            msgEntity.setOperateType(WorkflowOperateEventType.TRANSFER_WF_RIGHT_START);
            List<RequestFlowSendMsgDetailEntity> msgDataList = new ArrayList<>();
            //校验流程是否为测试流程
            boolean isTest = isTestRequest(requestId, currentUser.getTenantKey());
            // Test requests are skipped without logging.
            if (isTest) {
                continue;
            }
            // 获取基础数据
            RequestBaseInfoEntity baseInfo = FlowSendMsgUtil.getRequestBaseInfoEntity(requestId, user);
            // Unlike in execute, a failure here is not caught locally; it ends the loop for the
            // remaining requests and reaches the catch around the handTransDatas call.
            RequestFlowBaseInfoEntity transferBaseInfoEntity = getBaseInfoEntity(baseInfo, currentUser, requestId);
            msgEntity.setBaseInfoEntity(transferBaseInfoEntity);
            msgEntity.setFlowType(WorkflowExeEventType.FLOW_START);
            msgEntity.setTenantKey(currentUser.getTenantKey());
            msgEntity.setPcUrl(RequestListUtil.getFlowPagePcUrlBySdkModule(requestId, Collections.emptyMap(), module));
            msgEntity.setAppUrl(RequestListUtil.getFlowPageAppUrlBySdkModule(requestId, Collections.emptyMap(), module));
            msgEntity.setAdapterUrl(RequestListUtil.getFlowPageAdapterUrlBySdkModule(requestId, Collections.emptyMap(), module));
            msgEntity.setModule(module);
            msgEntity.setTimeStamp(System.currentTimeMillis());
            if (isTransferTodo) {//待办转办 -》已办删除机制
                // 移除来源人已办数据
                RequestFlowSendMsgDetailEntity fromUserData = doneMap.get(requestId + "_" + fromUserId);
                RequestFlowSendMsgDetailEntity toUserData = todoMap.get(requestId + "_" + toUserId);
                // A to-do transfer needs the target user's to-do row; without it, the request is
                // logged and skipped.
                if (toUserData == null) {
                    logger.info("统一待办待办权限转移：被转移人数据异常：toUserid:" + toUserId + ",requestid:" + requestId);
                    continue;
                }
                // When the source user has no done row, a synthetic delete row that borrows the
                // target's cid is sent together with the target's typed row.
                if (fromUserData == null) {
                    fromUserData = generateTransferFromDeleteData(currentUser, fromUserId, requestId, transferUserMap.get(fromUserId));
                    fromUserData.setCid(toUserData.getCid());
                    toUserData.setMsgType(OperateRemarkEnum.isDoneRight(toUserData.getIsremark()) ? (transferBaseInfoEntity.getFinishDateTime() == null ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_FINISH) : RequestFlowMsgTypeEnum.WF_TODO);
                    msgDataList.add(fromUserData);
                    msgDataList.add(toUserData);
                } else {//已办转办给未被转办的人
                    // When the source user still has a done row, the operate type becomes
                    // TRANSFER_WF_RIGHT_TODO_MORE, and both real rows are typed with none deleted.
                    msgEntity.setOperateType(WorkflowOperateEventType.TRANSFER_WF_RIGHT_TODO_MORE);
                    fromUserData.setMsgType(OperateRemarkEnum.isDoneRight(fromUserData.getIsremark()) ? (transferBaseInfoEntity.getFinishDateTime() == null ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_FINISH) : RequestFlowMsgTypeEnum.WF_TODO);
                    toUserData.setMsgType(OperateRemarkEnum.isDoneRight(toUserData.getIsremark()) ? (transferBaseInfoEntity.getFinishDateTime() == null ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_FINISH) : RequestFlowMsgTypeEnum.WF_TODO);
                    msgDataList.add(fromUserData);
                    msgDataList.add(toUserData);
                }
            } else {//已办转已办 -》已办删除，被转办人报存在，则更新数据
                // A done transfer always sends a synthetic delete row for the source user. The
                // target's done row is preferred, then its to-do row; if neither exists, the
                // request is skipped.
                RequestFlowSendMsgDetailEntity fromUserData = generateTransferFromDeleteData(currentUser, fromUserId, requestId, transferUserMap.get(fromUserId));
                RequestFlowSendMsgDetailEntity toUserData = doneMap.get(requestId + "_" + toUserId);
                if (toUserData == null) {// 写给没有产生数据的人
                    toUserData = todoMap.get(requestId + "_" + toUserId);
                    if (toUserData == null) {
                        logger.info("统一待办已办权限转移：被转移人数据异常：toUserid:" + toUserId + ",requestid:" + requestId);
                        continue;
                    }
                }
                // The synthetic row takes the target row's cid in place of the 0 it was created
                // with.
                fromUserData.setCid(toUserData.getCid());
                toUserData.setMsgType(OperateRemarkEnum.isDoneRight(toUserData.getIsremark()) ? (transferBaseInfoEntity.getFinishDateTime() == null ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_FINISH) : RequestFlowMsgTypeEnum.WF_TODO);
                msgDataList.add(toUserData);
                msgDataList.add(fromUserData);
            }
            msgEntity.setMsgDataList(msgDataList);
            // Tenant key and timestamp are set again just before enrichment and sending.
            msgEntity.setTenantKey(currentUser.getTenantKey());
            msgEntity.setTimeStamp(System.currentTimeMillis());
            logger.info("统一待办_权限转移推送：requestId" + requestId + "：fromUserId：" + fromUserId + ",toUserId" + toUserId + ",isTransferTodo:" + isTransferTodo + ",msgDataList:" + JSONObject.toJSONString(msgDataList));
            try {
                // Enrichment uses the acting user's language and tenant; a failure is logged, and
                // the message is still sent.
                handleMsgDatas(msgDataList, baseInfo, currentUser);
            } catch (Exception e) {
                logger.info("推送数据二次转换异常：");
                logger.error("err", e);
            }
            // Both branches add two rows before reaching this point, so every request that gets
            // here is sent.
            if (!CollectionUtils.isEmpty(msgEntity.getMsgDataList())) {
                sendMsg(msgEntity);
            }
        }
    }

    /**
     * 1 Description : 发送消息
     */
    private void sendMsg(RequestFlowSendMsgEntity msgEntity) {
        // Sending runs as a separate command through the executor, and it receives the command's
        // user rather than the acting user.
        CommandExecutorUtil.execute(new SendRequestFlowMsgCmd(msgEntity, user));
    }

    /**
     * 1 Description : 生成转移来源人的删除数据
     */
    private RequestFlowSendMsgDetailEntity generateTransferFromDeleteData(WeaUser curUser, Long userId, Long requestId, WeaUser user) {
        RequestFlowSendMsgDetailEntity msgDetailEntity = new RequestFlowSendMsgDetailEntity();
        msgDetailEntity.setRequestid(requestId);
        // The row starts as WF_DELETE for the source user, with node id 0 and cid 0; both callers
        // overwrite the cid with the target's.
        msgDetailEntity.setMsgType(RequestFlowMsgTypeEnum.WF_DELETE);
        msgDetailEntity.setUser(user);
        msgDetailEntity.setUserId(userId);
        msgDetailEntity.setNeedwfback(1);
        msgDetailEntity.setNodeId(0L);
        // The node name comes from a fixed label in the acting user's language, with the given
        // default text as fallback. The pre-filled multi-language list stops handleMsgDatas from
        // replacing it.
        msgDetailEntity.setNodeName(SystemEnv.getHtmlLabelName(142635L, curUser.getLanguageId(), curUser.getTenantKey(), "工作交接特殊数据"));
        msgDetailEntity.setMuliNodeNameList(FlowSendMsgUtil.getTransSpecialNodeName(curUser.getTenantKey()));
        msgDetailEntity.setCid(0L);
        msgDetailEntity.setDeleteType(0);
        // Each time field calls getNowTime separately, so the values can differ by a second when a
        // second boundary passes between calls.
        msgDetailEntity.setFirstviewdatetime(getNowTime());
        msgDetailEntity.setViewdatetime(getNowTime());
        msgDetailEntity.setBeAgentUserId(0L);
        msgDetailEntity.setIsremark(OperateRemarkEnum.OPERATED);
        msgDetailEntity.setIsprocessed(0);
        msgDetailEntity.setOperateDateTime(getNowTime());
        msgDetailEntity.setPreisremark(OperateRemarkEnum.NODE_OPERATOR);
        msgDetailEntity.setReadMark(RequestListReadMarkEnum.NORMAL);
        msgDetailEntity.setReceiveDateTime(getNowTime());
        return msgDetailEntity;
    }

    private LocalDateTime getNowTime() {
        // 获取当前时间
        LocalDateTime now = LocalDateTime.now();
        // 去除毫秒、微妙、纳秒部分
        return now.withNano(0);
    }

    /**
     * 1 Description : 根据操作日志获取推送数据
     */
    private List<RequestFlowSendMsgDetailEntity> getMsgDataByOperateLog(List<OperateLogEntity> operateLogList, WeaUser currentUser) {
        List<RequestFlowSendMsgDetailEntity> msgDataList = new ArrayList<>();
        // Only the first log entry is read. A null or empty list, or an empty detail string, gives
        // an empty result.
        OperateLogEntity operateLog = CollectionUtils.isEmpty(operateLogList) ? null : operateLogList.get(0);
        if (operateLog != null && StringUtils.isNotEmpty(operateLog.getDetailInfo())) {
            JSONObject detailInfoObj = JSONObject.parseObject(operateLog.getDetailInfo());
            // The detail JSON must hold a wfc_operate object with a modifyData array. If either is
            // absent, fastjson returns null, and the following calls throw.
            JSONObject wfcOperateObj = detailInfoObj.getJSONObject("wfc_operate");
            String newIds = DataTransUtil.null2String(wfcOperateObj.getString("newIds"));
            JSONArray modifyDataArr = wfcOperateObj.getJSONArray("modifyData");
            List<Long> modifyEntityIds = new ArrayList<>();
            for (int i = 0; i < modifyDataArr.size(); i++) {
                JSONObject modifyData = modifyDataArr.getJSONObject(i);
                // Entity ids are collected only from modifyData entries whose fieldName is
                // isremark, ignoring case.
                if (ISREMARK.equalsIgnoreCase(modifyData.getString("fieldName"))) {
                    modifyEntityIds.add(DataTransUtil.getLongValue(modifyData.get("entityId")));
                }
            }
            // The comma-separated newIds are appended; for example, "5,8" adds 5 and 8 to the cid
            // list.
            modifyEntityIds.addAll(Arrays.stream(newIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
            msgDataList.addAll(flowSendMsgDao.getOperateInfoByCids(modifyEntityIds, currentUser.getTenantKey()));
            for (RequestFlowSendMsgDetailEntity msgData : msgDataList) {
                // Finish time is not consulted here. Rows that are not deleted become WF_DONE or
                // WF_TODO, deleteType 3 gives WF_DELETE, and any other deleteType leaves the type
                // unset.
                if (msgData.getDeleteType() == 0) {
                    msgData.setMsgType(OperateRemarkEnum.isDoneRight(msgData.getIsremark()) ? RequestFlowMsgTypeEnum.WF_DONE : RequestFlowMsgTypeEnum.WF_TODO);
                } else if (msgData.getDeleteType() == 3) {
                    msgData.setMsgType(RequestFlowMsgTypeEnum.WF_DELETE);
                }
            }
        }
        return msgDataList;
    }

    /**
     * 获取基础数据
     */
    private RequestFlowBaseInfoEntity getBaseInfoEntity(RequestBaseInfoEntity requestBaseInfo, WeaUser user, long requestId) {
        RequestFlowBaseInfoEntity baseInfoEntity = new RequestFlowBaseInfoEntity();
        RequestBaseInfoEntity baseInfo = requestBaseInfo;
        logger.info("基础数据拿到为空，requestId为：" + requestId + ",baseInfo:" + JSONObject.toJSONString(baseInfo));
        // Null base info is reloaded by request id; if the reload also returns null, the getters
        // below throw.
        if (baseInfo == null) {
            logger.info("外界传入的基础数据拿到为空，需要重新数据库查询，requestId为：" + requestId);
            baseInfo = FlowSendMsgUtil.getRequestBaseInfoEntity(requestId, user);
        }
        baseInfoEntity.setRequestId(requestId);//requestid
        baseInfoEntity.setWorkflowId(baseInfo.getWorkflowId());
        try {
            // Workflow names are read for every language. The entry matching the user's language
            // becomes workflowName, otherwise the first entry. Any failure leaves both name fields
            // unset.
            List<RequestMsgMuliLangEntity> muliWorkflowNameList = FlowSendMsgUtil.getMuliLangWorkflowNameByWorkflowIds(Collections.singletonList(baseInfo.getWorkflowId()), user).get(baseInfo.getWorkflowId());
            baseInfoEntity.setMuliWorkflowNameList(muliWorkflowNameList);
            List<RequestMsgMuliLangEntity> curWorkflowNameList = muliWorkflowNameList.stream().filter(child -> child.getLangType().equals(I18nLanguageUtil.getLangId2TypeMap().get(user.getLanguageId()))).collect(Collectors.toList());
            baseInfoEntity.setWorkflowName(CollectionUtils.isEmpty(curWorkflowNameList) ? muliWorkflowNameList.get(0).getLangValue() : curWorkflowNameList.get(0).getLangValue());
        } catch (Exception e) {
            logger.error("err", e);
        }
        try {
            // The remote path service supplies the fixed version id; on failure or an empty
            // result, it stays unset.
            List<WfpBaseInfoEntity> wfpBaseInfos = wfpPathRest.getBaseInfoByIdS(Collections.singletonList(baseInfo.getWorkflowId()), user.getUserId());
            if (!CollectionUtils.isEmpty(wfpBaseInfos)) {
                baseInfoEntity.setFixedVersionId(wfpBaseInfos.get(0).getFixedVersionId());
            }
        } catch (Exception e) {
            logger.error("获取审批流基本数据异常", e);
        }
        baseInfoEntity.setWorkflowType(baseInfo.getWorkflowType());//流程类型
        baseInfoEntity.setUserId(baseInfo.getUserId());//requestid创建者
        baseInfoEntity.setUserType(0);//用户类型，为0
        baseInfoEntity.setCreateDateTime(baseInfo.getCreateDateTime());//创建时间
        baseInfoEntity.setRequestName(baseInfo.getRequestName());
        // Title parsing supplies HTML and plain-title forms of the request name; this call is
        // outside any try, so its failure reaches the caller.
        RequestTitleParseResultVoEntity requestNameInfo = FlowSendMsgUtil.getRequestNameInfoByRequestId(user, requestId, baseInfo.getRequestName(), baseInfo.getWorkflowId());
        baseInfoEntity.setRequestNameHtml(requestNameInfo.getRequestNameHtml());
        baseInfoEntity.setRequestNameTitle(requestNameInfo.getRequestNameTitle());
        baseInfoEntity.setRequestLevel(baseInfo.getRequestLevel());//流程紧急程度
        baseInfoEntity.setRequestMark(baseInfo.getRequestMark());
        baseInfoEntity.setSecLevel(baseInfo.getSecLevel());//密级
        baseInfoEntity.setFlowStatus(baseInfo.getFlowStatus());//流程状态
        baseInfoEntity.setFinishDateTime(baseInfo.getFinishDateTime());//结束时间
        baseInfoEntity.setTriggerSource(baseInfo.getTriggerSource());
        baseInfoEntity.setStatus(baseInfo.getStatus());
        baseInfoEntity.setStartNodeId(baseInfo.getStartNodeId());
        Map<String, Object> otherInfo = new HashMap<>();
        // lastNodeUserId is read from the constructor's custom map and converted through
        // DataTransUtil.getLongValue.
        otherInfo.put("lastNodeUserId", DataTransUtil.getLongValue(customPropertiesMap.get("lastNodeUserId")));
        baseInfoEntity.setOtherInfo(otherInfo);
        return baseInfoEntity;
    }

    /**
     * 补全推送数据：用户、已读标记、节点多语言名称、被代理人、节点类型和otherParams
     */
    private void handleMsgDatas(List<RequestFlowSendMsgDetailEntity> msgDataList, RequestBaseInfoEntity requestBaseInfo, WeaUser user) {
        // All lookups are batched over the whole list first and then applied row by row in the
        // loop below.
        List<Long> nodeIds = msgDataList.stream().map(RequestFlowSendMsgDetailEntity::getNodeId).collect(Collectors.toList());
        // Cids of rows whose remark code has agent right are gathered to find the users those rows
        // act for.
        List<Long> agentCids = msgDataList.stream()
                .filter(msgData1 -> OperateRemarkEnum.isAgentRight(msgData1.getIsremark().getCode()))
                .collect(Collectors.toList()).stream()
                .map(RequestFlowSendMsgDetailEntity::getCid).collect(Collectors.toList());
        logger.info("统一待办被代理人信息:requestId:{},cids:{}", requestBaseInfo.getRequestId(), JSONObject.toJSONString(agentCids));
        List<Long> userIds = msgDataList.stream().map(RequestFlowSendMsgDetailEntity::getUserId).collect(Collectors.toList());
        List<WeaUser> weaUsers = Optional.ofNullable(OrgConfig.getUserService().getUserListByIds(userIds)).orElse(new ArrayList<>());
        // Duplicate user ids keep the first user, and a row whose user is not found gets null.
        Map<Long, WeaUser> weaUsersMap = weaUsers.stream().distinct().collect(Collectors.toMap(WeaUser::getUserId, child -> child, (map1, map2) -> map1));
        // The overtime mark rule stays 1 when the config lookup fails.
        int overtimeMarkViewRule = 1;
        try {
            WfpApplyBaseSetEntity baseSetSimpleConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
            overtimeMarkViewRule = baseSetSimpleConfig.getOvertimeMarkViewRule();//超时显示标记
        } catch (Exception e) {
            logger.error("获取超时标记显示规则异常：", e);
        }
        Map<Long, Long> beagentUserIds = new HashMap<>();
        if (agentCids.size() > 0) {
            // Each returned map links an agentcid to a userid, which becomes beAgentUserId on the
            // row holding that cid.
            List<Map<String, Long>> beagentUserIdList = flowSendMsgDao.getBeagentUserIds(agentCids);
            logger.info("统一待办被代理人信息:requestId:{},查到的代理人数据为:{}", requestBaseInfo.getRequestId(), JSONObject.toJSONString(beagentUserIdList));
            for (Map<String, Long> beagentUser : beagentUserIdList) {
                beagentUserIds.put(DataTransUtil.getLongValue(beagentUser.get("agentcid")), DataTransUtil.getLongValue(beagentUser.get("userid")));
            }
        }
        Map<Long, List<RequestMsgMuliLangEntity>> nodeNames = new HashMap<>();
        try {
            nodeNames = FlowSendMsgUtil.getMuliLangNodeNameByNodeIds(nodeIds, user);
        } catch (Exception e) {
            logger.error("err", e);
        }
        //获取otherParams
        Map<String, Map<String, Object>> userDataOtherParams = new HashMap<>();
        try {
            userDataOtherParams.putAll(Optional.ofNullable(FlowSendMsgUtil.getUserDataOtherParams(msgDataList, requestBaseInfo, user)).orElse(new HashMap<>()));
        } catch (Exception e) {
            logger.error("统一待办推送，获取otherParams异常", e);
        }

        for (RequestFlowSendMsgDetailEntity msgData : msgDataList) {
            msgData.setUser(weaUsersMap.get(msgData.getUserId()));
            try {
                // The read mark combines the row's view, feedback and processing state with the
                // request's last feedback, minimum overtime and the rule above; any failure falls
                // back to NORMAL.
                msgData.setReadMark(RequestListReadMarkUtil.getReadMark(user, requestBaseInfo.getRequestId(), msgData.getViewdatetime(), requestBaseInfo.getLastFeedBackDatetime(), requestBaseInfo.getLastFeedBackOperator(), msgData.getNeedwfback(), msgData.getIsprocessed(), msgData.getIsremark().getCode(), msgData.getUserId(), overtimeMarkViewRule, requestBaseInfo.getMinOvertime()));
            } catch (Exception e) {
                msgData.setReadMark(RequestListReadMarkEnum.NORMAL);
                logger.error("err", e);
            }
            try {
                // Rows that already carry multi-language node names, such as the synthetic
                // transfer rows, keep them. Other rows get a deepCopyList copy of their node's
                // names, or of the tenant default when the node has none.
                if (CollectionUtils.isEmpty(msgData.getMuliNodeNameList())) { //插入时就有的话，不用抽出来
                    List<RequestMsgMuliLangEntity> curNodeName = RequestListUtil.deepCopyList(Optional.ofNullable(nodeNames.get(msgData.getNodeId())).orElse(FlowSendMsgUtil.getDefaultNodeName(user.getTenantKey())));
                    msgData.setMuliNodeNameList(curNodeName);//节点多语言名称
                    List<RequestMsgMuliLangEntity> curNodeNameList = curNodeName.stream().filter(child -> child.getLangType().equals(I18nLanguageUtil.getLangId2TypeMap().get(user.getLanguageId()))).collect(Collectors.toList());//当前人多语言节点名称
                    // The node name is the entry for the user's language if present, otherwise the
                    // first entry.
                    msgData.setNodeName(CollectionUtils.isEmpty(curNodeNameList) ? curNodeName.get(0).getLangValue() : curNodeNameList.get(0).getLangValue());//节点名称
                }
            } catch (Exception e) {
                logger.error("节点多语言数据获取异常", e);
            }
            if (beagentUserIds.get(msgData.getCid()) != null) {
                msgData.setBeAgentUserId(beagentUserIds.get(msgData.getCid()));//被代理人
            }
            // A missing node type defaults to START.
            msgData.setNodeType(msgData.getNodeType() == null ? WfpNodeType.START : msgData.getNodeType());//默认为发起
            //map->对象
            Map<String, Object> otherInfo = new HashMap<>();
            // The matching otherParams entry is copied into a new map for each row.
            BeanUtil.copyProperties(userDataOtherParams.get(msgData.getRequestid() + "_" + msgData.getNodeId() + "_" + msgData.getUserId()), otherInfo);
            msgData.setOtherParams(otherInfo);
        }
    }


    /**
     * 非公开密级（且密级不为0）的流程不推送
     */
    public void filterMsgDataList(RequestFlowSendMsgEntity msgEntity) {
        RequestFlowBaseInfoEntity baseInfoEntity = msgEntity.getBaseInfoEntity();
        // Without base info, nothing is flagged.
        if (baseInfoEntity == null) {
            return;
        }
        Integer publicResourceSecretLevel = wfSecLevelUtil.getPublicResourceSecretLevel();
        // A level that is neither the public level nor 0 sets ofsNeedPush to false; the rows
        // themselves are kept.
        if (baseInfoEntity.getSecLevel() != publicResourceSecretLevel && baseInfoEntity.getSecLevel() != 0) {
            logger.info("当前流程requestid:{}, seclevel:{}为非公开密级，不推送", baseInfoEntity.getRequestId(), baseInfoEntity.getSecLevel());
            msgEntity.setOfsNeedPush(false);
        }
    }
}
