/*
 * Pushes an incremental change to a workflow request into the search index when an engine event
 * arrives, as a command whose inputs are fixed by its constructor. execute maps the event to an
 * index operation for the request's base-info document. A flow CREATE_END gives CREATE. Delete or
 * cancel gives DELETE, and restore or restart gives CREATE; anything else gives UPDATE. After the
 * base-info sync, if needUpdateOptLog is set, sendOpLogMsg collects the distinct users in the
 * request's operate-modify data and maps them to main account ids. It loads their existing op-log
 * entries and adds a deleteType 1 entry for each main id with no entry found. It sends the whole
 * list with UPDATE. The tenant key comes from the request's current user, or its user when that is
 * null.
 */
package com.zalmevel.workflow.list.listener.cmd.es;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.rest.PartUpdateRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.workwait.syn.SynWorkWait;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.listener.cmd.es.sync.FlowSyncEsDataUtil;
import com.zalmevel.workflow.list.listener.util.msg.FlowSendEsMsgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 *  微搜-数据更新增量 - cmd
 */
public class PartUpdateEsSysDataCmd extends AbstractCommand<Boolean> {

    /**
     * The logger is per instance, unlike a static one.
     */
    private Logger logger = LoggerFactory.getLogger(PartUpdateEsSysDataCmd.class);

    // 自定义属性
    private Map<String, Object> customPropertiesMap;

    // 需要被更新的流程对象实体
    private WorkflowRequestEntityInterface requestEntity;

    /**
     * The flow event type is checked first. The operate event type is consulted only when the flow
     * event is not CREATE_END.
     */
    private WorkflowEvent eventType;

    @Resource
    private AsyncClient asyncClient;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Resource
    private RequestListOperateDao requestListOperateDao;

    @RpcReference
    private PartUpdateRest partUpdateSync;

    @Autowired
    SynWorkWait synWorkWait;

    // 是否需要更新操作日志 true:需要 false:不需要
    private boolean needUpdateOptLog;

    /**
     * user goes into a field inherited from AbstractCommand and is passed to both sync calls. The
     * tenant key, by contrast, comes from the request entity.
     */
    public PartUpdateEsSysDataCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
            Map<String, Object> customPropertiesMap, WeaUser user, boolean needUpdateOptLog) {
        this.user = user;
        this.eventType = eventType;
        this.requestEntity = requestEntity;
        this.customPropertiesMap = customPropertiesMap;
        this.needUpdateOptLog = needUpdateOptLog;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        logger.info("微搜数据更新-sys数据增量更新-start-入参，requestEntity:{},eventType:{}",
                JSONObject.toJSONString(this.requestEntity), JSONObject.toJSONString(this.eventType));

        long requestId = this.requestEntity.getRequestId();
        this.requestEntity.getWorkflowId();
        // getCurrentUser is preferred, and getUser is used only when it returns null. The tenant
        // key is read from whichever user is chosen.
        WeaUser currentUser = Optional.ofNullable(this.requestEntity.getCurrentUser()).orElse(this.requestEntity.getUser());
        String tenantKey = currentUser.getTenantKey();

        // 流程删除的排除掉 --sys和iut可以通用
        IndexOperateTypeEnum baseInfoSyncType = IndexOperateTypeEnum.UPDATE;

        // CREATE_END takes priority, so the operate event type is ignored for a newly created
        // flow.
        if (this.eventType.getFlowEventType()== WorkflowExeEventType.CREATE_END){
            baseInfoSyncType = IndexOperateTypeEnum.CREATE;
        }else {

            // A null operate event type keeps the UPDATE default.
            if (this.eventType.getOperateEventType()!=null){
                switch (this.eventType.getOperateEventType()){
                    // Delete and cancel both remove the base document from the index.
                    case DELETE_END:
                    case CANCEL_END:
                        logger.info("微搜数据更新-sys数据增量更新-对应数据为已删除的数据，requestEntity:{}",JSONObject.toJSONString(this.requestEntity));
                        baseInfoSyncType = IndexOperateTypeEnum.DELETE;
                        break;
                    // Restore and restart re-add the document. For example, a RESTORED_END event
                    // yields CREATE rather than UPDATE.
                    case RESTORED_END:
                    case RESTART_END:
                        baseInfoSyncType = IndexOperateTypeEnum.CREATE;
                        break;
                    default:break;
                }
            }
        }

        // 1.更新流程基本数据 --sys和iut可以通用
        FlowSyncEsDataUtil.partUpdateEsBaseInfoData(requestId, tenantKey, baseInfoSyncType,this.user);

        // Base info is synced first on every path. The op-log step is optional and runs after it.
        if (this.needUpdateOptLog){

            // 2.更新流程操作日志 --sys和iut可以不通用(uid可以不同)
            this.sendOpLogMsg(this.requestEntity);
        }

        return true;

    }

    /**
     * 整理并同步操作日志数据
     *
     * @param requestEntity
     */
    private void sendOpLogMsg(WorkflowRequestEntityInterface requestEntity) {

        // A null entity, or null or empty operate-modify data, ends the method with only a log
        // line.
        if (requestEntity == null || requestEntity.getOperateModifyData() == null || CollectionUtils.isEmpty(requestEntity.getOperateModifyData())) {

            logger.info("微搜数据更新-sys数据增量更新-发送操作日志消息-没有可以操作的数据");
            return;
        }

        logger.info("微搜数据更新-sys数据增量更新-发送操作日志消息-start-OperateModifyData():{}", JSONObject.toJSONString(requestEntity.getOperateModifyData()));

        // These values fill both the lookup filters and any placeholder entries built below.
        long requestId = requestEntity.getRequestId();
        long workflowId = requestEntity.getWorkflowId();
        WeaUser currentUser = Optional.ofNullable(requestEntity.getCurrentUser()).orElse(requestEntity.getUser());
        String tenantKey = currentUser.getTenantKey();

        // The lookup takes lists, so the single request id and tenant key are wrapped as
        // one-element lists.
        List<Long> requestIdList = new ArrayList<>(Arrays.asList(requestId));
        List<String> tenantKeyList = new ArrayList<>(Arrays.asList(tenantKey));

        // 获取操作日志可能会修改的主账号
        List<Long> oldUseridList = requestEntity.getOperateModifyData().stream().map(RequestOperateModifyDataEntity::getUserId).distinct().collect(Collectors.toList());
        // User ids are de-duplicated before being mapped to main accounts. For example, modify
        // data for users [5, 5, 7] yields [5, 7] for the lookup.
        List<Long> buildUseridList = OrgConfig.getUserService().getMainUserIds(oldUseridList);

        // With no main accounts there is nothing to look up or mark, so nothing is sent.
        if (CollectionUtils.isEmpty(buildUseridList)){
            logger.info("微搜数据更新-操作日志数据增量更新-没有需要构建的操作者数据，buildUseridList:{},oldUseridList:{}",JSONObject.toJSONString(buildUseridList),JSONObject.toJSONString(oldUseridList));

            return;
        }
        // 要存在es中已存在的人员才会构建到es中
        List<RequestListDataVoEntity> reqOptLogs = FlowSendEsMsgUtil.findOpLogByReqIdsWithPage(requestIdList, tenantKeyList, buildUseridList);

        // 还不存在那查询的人员 要补充一个逻辑来删除报错的人员数据
        List<Long> findUsers = reqOptLogs.stream().map(RequestListDataEntity::getUserMasterId).distinct().collect(Collectors.toList());

        // 待删除的userid
        buildUseridList.forEach(userid -> {

            // Any main id missing from the userMasterIds of the fetched entries gets a new entry.
            // For example, if the main ids are [5, 7] and entries were found only for 5, one entry
            // is added for 7.
            if (!findUsers.contains(userid)){

                // The new entry uses the request id as its own id and the main id as both userid
                // and userMasterId. deleteType 1 marks the user for deletion.
                RequestListDataVoEntity reqOptLog = new RequestListDataVoEntity();
                reqOptLog.setUserid(userid);
                reqOptLog.setUserMasterId(userid);
                reqOptLog.setRequestid(requestId);
                reqOptLog.setId(requestId);
                reqOptLog.setTenantKey(tenantKey);
                reqOptLog.setWorkflowid(workflowId);
                reqOptLog.setDeleteType(1);
                reqOptLogs.add(reqOptLog);
            }
        });

        // Fetched entries and the added deleteType 1 entries go out together in one UPDATE call.
        FlowSyncEsDataUtil.partUpdateEsOptLogData(requestId, workflowId, tenantKey, IndexOperateTypeEnum.UPDATE, reqOptLogs, this.user);

    }


}
