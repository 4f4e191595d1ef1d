/*
 * Pushes one workflow request's change to the search index through async queues. execute reloads
 * the request by id and tenant and returns false without sending when it is missing or a test
 * request. Otherwise it remaps ids for OFS requests that have a request code and builds a
 * ProcessFlowDataDetail whose index message type comes from the event and operate types. It sends
 * operation-log partial updates for modifying users in batches, then sends the detail to the
 * chosen queue. Past the first check it returns true even if building or sending failed, since
 * such exceptions are only logged.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.esearch.data.api.entity.aysnc.ESearchDataMessage;
import com.zalmevel.esearch.data.api.entity.aysnc.PartUpdateESearchDataMessage;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.PartUpdateSceneEnum;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.mq.QueueNameEnum;
import com.zalmevel.workflow.common.dto.list.es.FlowEsMsgDto;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfoDbEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * @desc  发送es消息
 **/
public class DoSendEsMsgCmd extends AbstractCommand<Boolean> {

    private static final Logger logger= LoggerFactory.getLogger(DoSendEsMsgCmd.class);

    /**
     * Set once by the constructor; supplies the request id, users, event and operate types,
     * optional queue name and modifying user ids.
     */
    private final FlowEsMsgDto flowEsMsgDto;

    @Resource
    private RequestBaseInfoDao baseInfoDao;


    @Resource
    private AsyncClient asyncClient;

    public DoSendEsMsgCmd(FlowEsMsgDto flowEsMsgDto) {
        this.flowEsMsgDto = flowEsMsgDto;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 获取流程最新数据
        WeaUser currentUser = Optional.ofNullable(flowEsMsgDto.getCurrentUser()).orElse(flowEsMsgDto.getUser());
        List<RequestBaseInfoDbEntity> baseInfoDbEtList = baseInfoDao.getEsRequestInfoBatchByIds4Es(
                Collections.singletonList(flowEsMsgDto.getRequestId()), currentUser.getTenantKey());
        // An empty result, a null first entry or a test request is logged and yields false with
        // nothing sent.
        if (CollectionUtils.isEmpty(baseInfoDbEtList) || (baseInfoDbEtList.get(0) == null || baseInfoDbEtList.get(0).isTest())) {
            logger.info("微搜数据推送--requestId：{}，eventType：{}", flowEsMsgDto.getRequestId(), flowEsMsgDto.getOperateType());
            return false;
        }
        RequestBaseInfoDbEntity baseInfoDbEntity = baseInfoDbEtList.get(0);
        // For OFS data with a request code, the real id is kept in iutRequestId while requestId,
        // workflowId and workflowType take the numeric values of requestCode, workflowCode and
        // sysCode; the messages then carry these replaced ids.
        if(!StringUtils.isEmpty(baseInfoDbEntity.getRequestCode()) && baseInfoDbEntity.getDataSrc() == DataSrcEnum.OFS){
            //将原有的requestid填充到iutRequestId中，将requestid替换为requestcode，下面的流程id也一样
            baseInfoDbEntity.setIutRequestId(DataTransUtil.getLongValue(baseInfoDbEntity.getRequestId()));
            baseInfoDbEntity.setRequestId(DataTransUtil.getLongValue(baseInfoDbEntity.getRequestCode()));
            baseInfoDbEntity.setWorkflowId(DataTransUtil.getLongValue(baseInfoDbEntity.getWorkflowCode()));
            baseInfoDbEntity.setWorkflowType(DataTransUtil.getLongValue(baseInfoDbEntity.getSysCode()));
        }
        RequestBaseInfoEntity requestInfo = baseInfoDbEntity;
        WorkflowOperateEventType operateEventType = flowEsMsgDto.getOperateType();
        WorkflowExeEventType flowEventType = flowEsMsgDto.getEventType();
        try{
            ProcessFlowDataDetail detail = new ProcessFlowDataDetail();
            // An empty title falls back to the request name.
            if(StringUtils.isEmpty(requestInfo.getRequestNameTitle())){
                requestInfo.setRequestNameTitle(requestInfo.getRequestName());
            }
            detail.setRequestId(requestInfo.getRequestId());
            detail.setRequestBaseInfo(requestInfo);
            detail.setWorkflowId(requestInfo.getWorkflowId());
            detail.setUser(flowEsMsgDto.getUser());
            // CREATE_END takes precedence over any operate type. If both types are null, no
            // message is set but the detail is still sent.
            if(flowEventType == WorkflowExeEventType.CREATE_END){
                detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.CREATE, requestInfo.getRequestId(), requestInfo.getTenantKey()));
            }else if(null != operateEventType){
                switch (operateEventType){
                    case DELETE_END: {
                        detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.DELETE, requestInfo.getRequestId(), requestInfo.getTenantKey()));
                        detail.getMessage().setId(String.valueOf(requestInfo.getRequestId()));
                        break;
                    }
                    // Any operate type other than DELETE_END and RESTORED_END becomes an UPDATE;
                    // cases match by label, so placing default before RESTORED_END does not change
                    // its CREATE result.
                    default:
                        detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.UPDATE, requestInfo.getRequestId(), requestInfo.getTenantKey()));
                        break;
                    case RESTORED_END:
                        detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.CREATE, requestInfo.getRequestId(), requestInfo.getTenantKey()));
                        break;
                }
            }
            // Operation-log messages go out before the main message, and a failure in either is
            // caught below.
            sendOpLogMsg(requestInfo);
            // An empty queue name in the dto falls back to the WFC_CORE_FULL_SEARCH queue.
            String queueName = StringUtils.isEmpty(flowEsMsgDto.getFlowEventQueueName()) ? QueueNameEnum.WFC_CORE_FULL_SEARCH.getQueueName() : flowEsMsgDto.getFlowEventQueueName();
            logger.info("发送消息queue:{},消息内容:{}",queueName,JSON.toJSONString(detail));
            AsyncBean<ProcessFlowDataDetail> flowEventAsyncBean = new AsyncBean<>();
            flowEventAsyncBean.setMessage(detail);
            flowEventAsyncBean.setQueue(queueName);
            asyncClient.send(flowEventAsyncBean);
        }catch (Exception e){
            logger.error("err", e);
        }
        // Reached even after a caught exception, so true does not mean the message was sent.
        return true;
    }

    private void sendOpLogMsg(RequestBaseInfoEntity requestInfo) {
        if(flowEsMsgDto == null || CollectionUtils.isEmpty(flowEsMsgDto.getModifyUserIds())){
            return;
        }
        List<Long> userIds = flowEsMsgDto.getModifyUserIds();
        // Example: 1203 user ids give sublists 0–500, 500–1000 and 1000–1203, so three
        // WORK_FLOW_DEAL_STATUS partial updates go out for the same request id.
        int size = 500;
        for (int i = 0; i < userIds.size(); i+=size) {
            List<Long> subUserIds = userIds.subList(i, Math.min(i+size, userIds.size()));
            // 分批发送操作日志
            AsyncBean<PartUpdateESearchDataMessage> flowOpLogInfoBean = new AsyncBean<>();
            flowOpLogInfoBean.setQueue(QueueNameEnum.WFC_CORE_FULL_SEARCH_OPLOG.getQueueName());
            PartUpdateESearchDataMessage flowOpLogInfo = new PartUpdateESearchDataMessage();
            flowOpLogInfo.setTenantKey(requestInfo.getTenantKey());
            flowOpLogInfo.setEmployeeIdList(subUserIds);
            flowOpLogInfo.setId(String.valueOf(requestInfo.getRequestId()));
            flowOpLogInfo.setSceneType(PartUpdateSceneEnum.WORK_FLOW_DEAL_STATUS.getSceneType());
            flowOpLogInfo.setModule("workflow");
            flowOpLogInfo.setOptType(IndexOperateTypeEnum.UPDATE);
            flowOpLogInfoBean.setMessage(flowOpLogInfo);
            asyncClient.send(flowOpLogInfoBean);
        }
    }

    /**
     * @desc   获取es更新消息体
     * @param  operateType
     * @param tenantKey
     **/
    private ESearchDataMessage getESearchDataMessage(IndexOperateTypeEnum operateType, long requestId, String tenantKey) {
        // The document id is the request id as a string, under the module name that ModuleUtil
        // returns.
        return new ESearchDataMessage(ModuleUtil.getModuleName(), String.valueOf(requestId), tenantKey, operateType);
    }
}
