package com.zalmevel.workflow.list.builddata.services.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutMessageDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutRequestBaseDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutWorkflowDto;
import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKBaseInfoDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendByFlowDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkBaseEntity;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkInitUserDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDao;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.WflSdkSettingUtil;
import com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk.RequestSDKBuildToTempCmd;
import com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk.RequestSDKFlowCountByConditionCmd;
import com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk.RequestSDKFlowDataByCondition4DelCmd;
import com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk.RequestSDKFlowDataByCondition4InitCmd;
import com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk.RequestSDKFlowDataByConditionCmd;
import com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk.RequestSDKInitPercentCmd;
import com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk.RequstSDKFlowDataCmd;
import com.zalmevel.workflow.list.builddata.services.RequestFlowSend4SDKService;
import com.zalmevel.workflow.list.builddata.util.FlowSendMsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Inherits commandExecutor and the current user from WeaService; every method here reads that user
 * or runs commands through that executor.
 */
public class RequestFlowSend4SDKServiceImpl extends WeaService implements RequestFlowSend4SDKService {

    private static final Logger logger= LoggerFactory.getLogger(RequestFlowSend4SDKServiceImpl.class);

    @Resource
    private AsyncClient asyncClient;

    @RpcReference(group = "workflow")
    WfpSdkShowSetRest wfpSdkShowSetRest;

    @Resource
    private BaseCache baseCache;
    
    @Autowired
    WflCommonConfig wflCommonConfig;
    
    @Autowired
    WflSdkSettingUtil wflSdkSettingUtil;

    @Resource
    WfcOperateDao wfcOperateDao;

    /**
     * Topic used by both batch pushes (range and delete) when broadcasting each message through
     * asyncClient.
     */
    private static final String SDK_FLOW_DATA_MSG = "weaver-workflow-sdkdata-message-channel";

    @Override
    public void sendRequestFlowMsg(WorkflowRequestEntityInterface requestEntity) {
        // Intentionally a no-op that only logs; event-driven pushes go through the
        // RequestSDKSendByFlowDto overload.
        logger.info("进入空方法，后续删除");
    }

    @Override
    public void sendRequestFlowMsgByCondition(RequestSDKSendRangeDto sdkSendDto) {

        // A null DTO or a blank tenant key stops before the cache is touched, so no in-progress
        // flag is set and nothing needs clearing.
        if(sdkSendDto == null || StringUtils.isEmpty(sdkSendDto.getTenantKey()))
        {
            logger.info("sdk数据推送，不满足推送条件：sdkSendDto:{}", JSONObject.toJSONString(sdkSendDto));
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Hour is read in the JVM default time zone.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //开启定时全量初始化时，6点到22点之间不允许全量初始化
        if("1".equals(wflCommonConfig.getInitByTime()) && !(hour < 6 || hour>=22)){

            // A full-tenant initialisation is a request with no dimension, user ids or request
            // ids. For example, with initByTime "1" and hour 10, !(10<6 || 10>=22) is true, so
            // such a run is refused. At hour 23 it is allowed, and narrower pushes are never
            // refused here.
            if(!StringUtils.isEmpty(sdkSendDto.getTenantKey()) && StringUtils.isEmpty(sdkSendDto.getDimension()) && CollectionUtils.isEmpty(sdkSendDto.getUserIds()) && CollectionUtils.isEmpty(sdkSendDto.getRequestIds()))
            {
                logger.info("当前时间不允许全量初始化sdk模块数据：{}, Module:{}, 配置为:{}", JSONObject.toJSONString(sdkSendDto), ModuleUtil.getModule(), wflCommonConfig.getInitByTime());
                return;
            }
        }

        String moduleName = ModuleUtil.getModuleName();
        //查询当前tenantKey是否处于数据推送中
        String sdkDataInitFlag = DataTransUtil.null2String(baseCache.get(moduleName, FlowSendMsgUtil.getSdkInitCacheFlagKey(sdkSendDto.getTenantKey())));
        // A value of "1" means another run for this tenant has not finished yet. That run, or
        // clearSdkSendCache, must delete the flag before a new one can start.
        if("1".equals(sdkDataInitFlag))
        {
            logger.info("sdk数据初始化:::推送接口:当前处于推送为完成状态-tenantKey:{}, sdkDataInitFlag:{}", sdkSendDto.getTenantKey(), sdkDataInitFlag);
            return;
        }
        //设置推送状态为推送中
        baseCache.set(moduleName, FlowSendMsgUtil.getSdkInitCacheFlagKey(sdkSendDto.getTenantKey()), "1");
        // Everything from here on runs under finally, so a normal end, an early return or an
        // exception all delete the flag and both counters.
        try {


        long start1 = System.currentTimeMillis();
        //查询全量数据总数量
        Long allSdkCount = commandExecutor.execute(new RequestSDKFlowCountByConditionCmd(sdkSendDto));
        long start6 = System.currentTimeMillis();
        baseCache.set(moduleName, FlowSendMsgUtil.getSdkInitCacheKey(true, sdkSendDto.getTenantKey()),allSdkCount);
        logger.info("sdk数据初始化:::推送接口:总数量-tenantKey:{}, allSdkCount:{}, 数量sql耗时:{}, 缓存耗时:{}", sdkSendDto.getTenantKey(), allSdkCount, start6-start1 ,System.currentTimeMillis() - start6);

        boolean isTodo = true;
        long minId = -1;

        boolean fromInit = CollectionUtils.isEmpty(sdkSendDto.getUserIds()) && CollectionUtils.isEmpty(sdkSendDto.getRequestIds()) && StringUtils.isEmpty(sdkSendDto.getDimension());

        while (true)
        {
            // The same DTO is mutated on each pass, so the caller's instance ends with dimension
            // "done".
            sdkSendDto.setDimension(isTodo ? "todo" : "done");
            RequestSdkInitUserDataEntity userDataEntity = commandExecutor.execute(new RequestSDKFlowDataByCondition4InitCmd(sdkSendDto, minId));
            Map<Long, List<RequestIutDataDto>> userMsgDataMap = userDataEntity.getUserMsgDataMap();

            minId = userDataEntity.getMinId();

            //本次条件无数据
            if(isTodo && (userMsgDataMap == null || userMsgDataMap.size() == 0))
            {
                logger.info("sdk数据推送，tenantKey:{},待办数据推送结束，minId:{}", sdkSendDto.getTenantKey(), minId);
                isTodo = false;
                minId = 0L;
                continue;
            }
            else if(!isTodo && (userMsgDataMap == null || userMsgDataMap.size() == 0))
            {
                logger.info("此次推送结束，当前minId:{}, sdkSendDto:{}", minId, JSONObject.toJSONString(sdkSendDto));
                //一个条件全量更新完毕; the finally below removes the counts and the flag
                return;
            }

            logger.info("sdk数据推送，tenantKey:{},此次推送结果,minId:{}, size:{}",sdkSendDto.getTenantKey(),minId,userMsgDataMap.size());

            // The map is keyed by request id, so its keys are the distinct requests in this batch.
            List<Long> requestIds = userMsgDataMap.keySet().stream().collect(Collectors.toList());

            long start2 = System.currentTimeMillis();
            List<RequestSdkBaseEntity> requestBaseInfoEntities = FlowSendMsgUtil.generateBaseInfo(requestIds, user);
            long start3 = System.currentTimeMillis();
            // An empty base-info result ends the entire run, not just this batch; remaining
            // batches are not sent, and finally still clears the cache.
            if(CollectionUtils.isEmpty(requestBaseInfoEntities))
            {
                logger.info("sdk数据推送， 不满足推送条件，审批基础数据为空:requestIds:{}, user:{}", JSONObject.toJSONString(requestIds), JSONObject.toJSONString(user));
                return;
            }

            // One message per request that has base info, with fromInit stamped on every part.
            // Requests in the map without base info get no message.
            requestBaseInfoEntities.forEach(child->{
                long buildMsgStart = System.currentTimeMillis();
                RequestIutMessageDto msgDto = new RequestIutMessageDto();
                RequestIutRequestBaseDto requestBaseDto = FlowSendMsgUtil.convertRequestBaseInfo(child);
                requestBaseDto.setFromInit(fromInit);
                msgDto.setRequestBaseDto(requestBaseDto);
                RequestIutWorkflowDto workflowDto = FlowSendMsgUtil.convertWorkflowBaseInfo(child);
                workflowDto.setFromInit(fromInit);
                msgDto.setWorkflowDto(workflowDto);
                RequestIutSysInfoDto sysInfoDto = FlowSendMsgUtil.convertSysInfo(child);
                sysInfoDto.setFromInit(fromInit);
                msgDto.setSysInfoDto(sysInfoDto);
                List<RequestIutDataDto> requestIutDataDtos = userMsgDataMap.get(child.getRequestId());
                // The user rows for this request are passed through getCommonAndDelUserDatas
                // together with the tenant and the range DTO before being attached.
                List<RequestIutDataDto> commonAndDelUserDatas = FlowSendMsgUtil.getCommonAndDelUserDatas(requestIutDataDtos,child, sdkSendDto.getTenantKey(), sdkSendDto);
                msgDto.setIutDataDtoList(commonAndDelUserDatas);
                long sendMsgStart = System.currentTimeMillis();
                // The message-level flag is always true here, unlike the part-level flags, which
                // carry the computed fromInit.
                msgDto.setFromInit(true);
                AsyncBean<RequestIutMessageDto> flowMsgAsyncBean = new AsyncBean<>();
                flowMsgAsyncBean.setMessage(msgDto);
                flowMsgAsyncBean.setTopic(SDK_FLOW_DATA_MSG);
                asyncClient.broadCast(flowMsgAsyncBean);
                logger.info("sdk单消息推送:耗时:消息对象组装耗时:{},发消息耗时:{}", sendMsgStart-buildMsgStart,  System.currentTimeMillis() - sendMsgStart);

                });
            long start4 = System.currentTimeMillis();
            //缓存一下推送数量
            long curSdkCount = DataTransUtil.getLongValue(baseCache.get(moduleName, FlowSendMsgUtil.getSdkInitCacheKey(false, sdkSendDto.getTenantKey())));
            long start5 = System.currentTimeMillis();
            // The running count grows by 500 per batch. For example, after three batches it reads
            // 1500.
            curSdkCount = curSdkCount+500;
            baseCache.set(moduleName, FlowSendMsgUtil.getSdkInitCacheKey(false, sdkSendDto.getTenantKey()), curSdkCount);
            logger.info("sdk数据初始化:::推送接口:实时数量-tenantKey:{}, allSdkCount:{}, curSdkCount:{},耗时:基本数据转换耗时:{}, 消息拼接发送耗时:{}, 获取当前数量缓存耗时:{}, 修改当前推送数量，放入缓存耗时:{}", sdkSendDto.getTenantKey(),allSdkCount, curSdkCount, start3-start2 ,
                    start4 - start3, start5 - start4, System.currentTimeMillis() - start5);
        }
        } finally {
            // Releases the in-progress flag and both counters for this tenant.
            delSdkInitCache(moduleName, sdkSendDto.getTenantKey());
        }

    }

    @Override
    public void sendRequestFlowMsgByCondition4Del(RequestSDKSendRangeDto sdkSendDto) {

        // Same entry guard as the range push, but this path neither checks nor sets the
        // in-progress flag or the time window.
        if(sdkSendDto == null || StringUtils.isEmpty(sdkSendDto.getTenantKey()))
        {
            logger.info("sdk数据推送，不满足推送条件：sdkSendDto:{}", JSONObject.toJSONString(sdkSendDto));
            return;
        }


        // Page numbering starts at 1; each page of up to 500 deleted request ids yields one
        // message per request with base info.
        int current = 1;
        int size = 500;

        while (true)
        {
            Page page = new Page(current, size);
            List<Long> deletedRequestIds = commandExecutor.execute(new RequestSDKFlowDataByCondition4DelCmd(sdkSendDto, page));
            if(CollectionUtils.isEmpty(deletedRequestIds))
            {
                logger.info("此次推送结束（删除），当前页:{}, sdkSendDto:{}", page.getCurrent(), JSONObject.toJSONString(sdkSendDto));
                // The first empty page ends the loop; a first page that is empty sends nothing.
                return;
            }
            logger.info("tenantKey:{},此次推送结果,current:{}, size:{}",sdkSendDto.getTenantKey(), page.getCurrent(),deletedRequestIds.size());
            List<RequestSdkBaseEntity> requestBaseInfoEntities = FlowSendMsgUtil.generateBaseInfo(deletedRequestIds, user);
            requestBaseInfoEntities.forEach(child->{
                RequestIutMessageDto msgDto = new RequestIutMessageDto();
                msgDto.setRequestBaseDto(FlowSendMsgUtil.convertRequestBaseInfo(child));
                msgDto.setWorkflowDto(FlowSendMsgUtil.convertWorkflowBaseInfo(child));
                msgDto.setSysInfoDto(FlowSendMsgUtil.convertSysInfo(child));
                // Forced messages carry only request, workflow and system info, with no user data
                // list attached.
                msgDto.setFroceMSg(true);
                AsyncBean<RequestIutMessageDto> flowMsgAsyncBean = new AsyncBean<>();
                flowMsgAsyncBean.setMessage(msgDto);
                flowMsgAsyncBean.setTopic(SDK_FLOW_DATA_MSG);
                asyncClient.broadCast(flowMsgAsyncBean);

            });

            // Advances by page number, not by cursor, so rows that change between page queries may
            // be skipped or seen twice.
            current++;
        }

    }

    @Override
    public void sendRequestFlowMsg(RequestSDKSendByFlowDto sdkSendByFlowDto) {
        // Any exception in the whole method is caught and logged at the end; nothing propagates to
        // the caller.
        try {
            //关闭降级
            WeaverSentinelContext.setDowngradeType(false);
            if(sdkSendByFlowDto == null || sdkSendByFlowDto.getRequestEntity() == null || sdkSendByFlowDto.getEventType() == null)
            {
                logger.info("sdk数据推送，原始流转信息为空:sdkSendByFlowDto:{}", JSONObject.toJSONString(sdkSendByFlowDto));
                return;
            }
            WorkflowRequestEntityInterface requestEntity = sdkSendByFlowDto.getRequestEntity();
            WorkflowOperateEventType operateEventType = sdkSendByFlowDto.getEventType().getOperateEventType();
            WorkflowExeEventType flowEventType = sdkSendByFlowDto.getEventType().getFlowEventType();
            if(operateEventType == null && flowEventType == null)
            {
                logger.info("sdk数据推送，不满足数据推送，操作类型为空：sdkSendByFlowDto：{}", JSONObject.toJSONString(sdkSendByFlowDto));
                return;
            }

            //创建时，若流程正式发起,视为发送新流程首次待办
            if(operateEventType == null && flowEventType == WorkflowExeEventType.CREATE_END)
            {
                operateEventType = WorkflowOperateEventType.REQUEST_READ_END;
            }

            if(operateEventType == null)
            {
                logger.info("sdk数据推送，不满足数据推送，操作类型为空：sdkSendByFlowDto：{}", JSONObject.toJSONString(sdkSendByFlowDto));
                return;
            }

            // Each gate below ends silently with a log: the workflow module not purchased,
            // aggregation display not enabled (enableShow other than 1), no modules chosen, or the
            // current module not among them.
            Boolean wfIsPurchased = RequestListPurchaseModuleUtil.checkPurchaseModule("workflow",user);
            if(!wfIsPurchased)
            {
                logger.info("sdk数据推送，不满足数据推送，流程模块未采购:tenantKey,{}",user.getTenantKey());
                return;
            }

            //查询客户设置
            WfpSdkShowSetRpcDTO sdkShowSetInfo = getSdkSetting(user);
            int enableShow = sdkShowSetInfo.getEnableShow();
            if(enableShow != 1)
            {
                logger.info("聚合展示未开启：sdkShowSetInfo{}, user:{}", JSONObject.toJSONString(sdkShowSetInfo), JSONObject.toJSONString(getUser()));
                return;
            }

            List<SdkModuleEnum> rangeSdkModule = sdkShowSetInfo.getRangeSdkModule();
            if(CollectionUtils.isEmpty(rangeSdkModule))
            {
                logger.info("聚合展示未获取到需要展示的模块数据：sdkShowSetInfo{}", JSONObject.toJSONString(sdkShowSetInfo));
                return;
            }

            int curModule = ModuleUtil.getModule();
            // The current module number is mapped to its SdkModuleEnum and must be in the
            // customer's chosen range.
            if(!rangeSdkModule.contains(SdkModuleEnum.getSdkModuleEnum(curModule)))
            {
                logger.info("当前模块未开启聚合展示：sdkShowSetInfo{}, curModule:{}", JSONObject.toJSONString(sdkShowSetInfo), curModule);
                return;
            }

            //权限转移时，不需要查库查到数据的requestIds和userIds，用转移传入的参数
            if(operateEventType == WorkflowOperateEventType.TRANSFER_WF_RIGHT_END)
            {
                Map<String, Object> customPropertiesMap = sdkSendByFlowDto.getCustomPropertiesMap();
                logger.info("sdk聚合，拿到的权限转移参数：customPropertiesMap:{}", JSONObject.toJSONString(customPropertiesMap));
                // Missing properties, or requestIds that are not a List, end the transfer case
                // with nothing sent.
                if(CollectionUtils.isEmpty(customPropertiesMap))
                {
                    return;
                }
                Object requestIdsObj = customPropertiesMap.get("requestIds");
                // Missing user ids come through DataTransUtil.getLongValue, whatever it returns
                // for null.
                long fromUserId = DataTransUtil.getLongValue(customPropertiesMap.get("fromUserId"));
                long toUserId = DataTransUtil.getLongValue(customPropertiesMap.get("toUserId"));
                if(ObjectUtil.isNotNull(requestIdsObj))
                {
                    if(requestIdsObj instanceof List)
                    {
                        List<Long> requestIds = (List<Long>) requestIdsObj;
                        RequestSDKSendRangeDto sdkSendRangeDto = new RequestSDKSendRangeDto();
                        sdkSendRangeDto.setTenantKey(user.getTenantKey());
                        sdkSendRangeDto.setRequestIds(requestIds);
                        sdkSendRangeDto.setUserIds(new ArrayList<Long>(Arrays.asList(fromUserId, toUserId)));
                        // Called through ServiceUtil.getService with the current user instead of
                        // this, so it runs on the instance that service lookup returns for that
                        // user.
                        ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, user).sendRequestFlowMsgByCondition(sdkSendRangeDto);
                    }
                }
                return;
            }

            //获取本次流转相关操作人员
            List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();

            List<Long> oldUseridList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());

            List<Long> needUserIds = OrgConfig.getUserService().getMainUserIds(oldUseridList);

            String tenantKey = user.getTenantKey();
            long requestId = requestEntity.getRequestId();
            if(StringUtils.isEmpty(tenantKey) || requestId<=0)
            {
                logger.info("sdk数据推送，原始数据不满足推送条件：needUserIds:{},tenantKey：{}, requestId:{}",JSONObject.toJSONString(needUserIds), tenantKey, requestId);
                return ;
            }

            // With no user id on the context, the first operator's main id stands in for the user.
            if(user.getUserId()==0)
            {
                user.setUserId(needUserIds.get(0));
            }
            RequestIutMessageDto msgDto = new RequestIutMessageDto();

            //组装基础数据
            List<RequestSdkBaseEntity> baseInfoEntitys = FlowSendMsgUtil.generateBaseInfo(Collections.singletonList(requestId), user);
            // The first entry is the only one used, since exactly one request id was asked for. A
            // non-positive request id in it is treated as missing.
            if(CollectionUtils.isEmpty(baseInfoEntitys) || baseInfoEntitys.get(0).getRequestId()<=0)
            {
                logger.info("sdk数据推送，审批基本数据不满足推送条件：baseInfoEntitys:{}, requestid:{}, tenanKey:{}",JSONObject.toJSONString(baseInfoEntitys), requestId, tenantKey);
                return;
            }

            RequestSdkBaseEntity baseInfoEntity = baseInfoEntitys.get(0);

            if(baseInfoEntity == null)
            {
                logger.info("sdk数据推送异常，未能获取到审批基本信息：requestid:{}, tenantKey:{}",requestId, tenantKey);
                return;
            }
            //拼接 requestBaseData
            msgDto.setRequestBaseDto(FlowSendMsgUtil.convertRequestBaseInfo(baseInfoEntity , user));
            //SysInfo
            msgDto.setSysInfoDto(FlowSendMsgUtil.convertSysInfo(baseInfoEntity));
            //Workflow
            msgDto.setWorkflowDto(FlowSendMsgUtil.convertWorkflowBaseInfo(baseInfoEntity));

            switch (operateEventType)
            {
                case DELETE_END: //删除
                case CANCEL_END: //作废
                    msgDto.setFroceMSg(true);
                    FlowSendMsgUtil.sendSdkMsg(msgDto);
                    break;
                case RESTART_END://重新提交
                case RESTORED_END://恢复
                    //查询待办数据
                    RequestSDKSendRangeDto sdkSendRangeDto = new RequestSDKSendRangeDto();
                    sdkSendRangeDto.setRequestIds(Collections.singletonList(requestId));
                    sdkSendRangeDto.setTenantKey(tenantKey);
                    //先进行分页查询
                    int current = 1;
                    int size = 500;
                    boolean isTodo = true;
                    while (true)
                    {
                        Page page = new Page(current, size);
                        sdkSendRangeDto.setDimension(isTodo ? "todo" : "done");
                        Map<Long, List<RequestIutDataDto>> curUserDataMap = commandExecutor.execute(new RequestSDKFlowDataByConditionCmd(page, sdkSendRangeDto));
                        if(isTodo && CollectionUtils.isEmpty(curUserDataMap))
                        {
                            logger.info("sdk数据推送，恢复数据,tenantKey:{},待办数据推送结束，page:{}", sdkSendRangeDto.getTenantKey(), page.getCurrent());
                            isTodo = false;
                            current = 1;
                            continue;
                        }
                        else if(!isTodo && CollectionUtils.isEmpty(curUserDataMap))
                        {
                            logger.info("sdk数据推送，恢复数据,当前页:{}, sdkSendDto:{}", page.getCurrent(), JSONObject.toJSONString(sdkSendRangeDto));
                            break;
                        }
                        logger.info("sdk数据推送，恢复数据,当前页:{},此次获取到的数据size:{}", page.getCurrent(),curUserDataMap.size());

                        // The one message object is reused for every page, and only this request's
                        // entry of each page map is attached before sending. A page whose map has
                        // no entry for it sends a message with a null list.
                        msgDto.setIutDataDtoList(curUserDataMap.get(requestId));
                        FlowSendMsgUtil.sendSdkMsg(msgDto);
                        current++;

                    }
                    break;
                case UPDATECOMMENT_END:
                    Map<String, Object> customPropertiesMap = Optional.ofNullable(sdkSendByFlowDto.getCustomPropertiesMap())
                            .orElse(new HashMap<>());
                    logger.info("sdk数据推送，更新评论时间--requestid: {}, lastCommonTime: {}, lastFeedbackOperator: {}",
                            requestId,
                            customPropertiesMap.get("lastCommonTime"),
                            customPropertiesMap.get("lastFeedbackOperator"));

                    // Sends only when a lastCommonTime is present. The value must already be a
                    // LocalDateTime, otherwise the cast throws and the outer catch logs it.
                    if(!"".equals(DataTransUtil.null2String(customPropertiesMap.get("lastCommonTime")))){
                        RequestSDKBaseInfoDto baseInfo = new RequestSDKBaseInfoDto();
                        baseInfo.setLastCommentDateTime((LocalDateTime) customPropertiesMap.get("lastCommonTime"));
                        baseInfo.setLastFeedbackOperator(DataTransUtil.getLongValue(customPropertiesMap.get("lastFeedbackOperator")));
                        // The request id is sent as the request code string, for example 123
                        // becomes "123".
                        baseInfo.setRequestCode(String.valueOf(requestId));
                        baseInfo.setTenantKey(user.getTenantKey());
                        baseInfo.setModule(curModule);
                        FlowSendMsgUtil.sendSdkMsg4BaseInfo(baseInfo);
                    }

                    break;

                default:
                    // Stopping a request also pushes to every user listed for it in the request
                    // list data for this tenant, not only the operators of this step. Ids are made
                    // distinct only within the added rows.
                    if(WorkflowOperateEventType.STOP_END == operateEventType )
                    {
                        QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
                        queryWrapper.eq("requestid", requestId);
                        queryWrapper.eq("tenant_key", tenantKey);

                        List<RequestListDataEntity> requestListDataEntities = wfcOperateDao.selUserDataByCusQuery(queryWrapper);
                        if(!CollectionUtils.isEmpty(requestListDataEntities))
                        {
                            needUserIds.addAll(requestListDataEntities.stream().map(RequestListDataEntity::getUserMasterId).distinct().collect(Collectors.toList()));
                        }
                    }

                    if(user!= null)
                    {
                        // The context user's main id is added when positive, so the acting user's
                        // own data is refreshed too.
                        if(user.getMainUserId()!=null && user.getMainUserId()>0)
                        {
                            needUserIds.add(user.getMainUserId());
                        }
                    }
                    // User data is built and sent for the collected users by this command.
                    commandExecutor.execute(new RequstSDKFlowDataCmd(needUserIds, tenantKey, requestId, baseInfoEntity, msgDto));
                    break;
            }

        }catch (Exception e) {
            logger.error("error",e);
        }
    }
    
    
    /**
     * Tries the cached setting first, using a clone of the user with its tenant key replaced by
     * getTenantKeyLower() so the caller's user stays unchanged. A null result or an error there
     * falls through to the RPC keyed by user id.
     */
    private WfpSdkShowSetRpcDTO getSdkSetting(WeaUser user) {
    	WfpSdkShowSetRpcDTO resultDto = new WfpSdkShowSetRpcDTO();
    	try {
    		try {
    			WeaUser userBak = SerializationUtils.clone(user);
    	    	userBak.setTenantKey(userBak.getTenantKeyLower());
    	    	resultDto = wflSdkSettingUtil.getOrginSdkShowSetting(userBak);
    	    	if(resultDto != null) {
    	    		return resultDto;
    	    	}
    		}catch (Exception ex) {
    			logger.error("获取聚合设置，缓存优化异常");
    		}
	    	resultDto = wfpSdkShowSetRest.getSdkShowSetInfo(user.getUserId());
		} catch (Exception e) {
			logger.error("聚合设置获取异常：user:{}", JSONObject.toJSONString(user));
			// An RPC failure yields an empty DTO rather than null.
			return new WfpSdkShowSetRpcDTO();
		}
		return resultDto;
	}

    @Override
    public Map<String, Object> getSdkDataInitPercent() {
        // Progress is computed by RequestSDKInitPercentCmd for the current user.
        return commandExecutor.execute(new RequestSDKInitPercentCmd(user));
    }

    @Override
    public boolean clearSdkSendCache() {
        try {
            // Lets an operator release a stuck in-progress flag; cache errors are logged and the
            // result is still true.
            delSdkInitCache(ModuleUtil.getModuleName(), user.getTenantKey());
        } catch (Exception e) {
            logger.info("sdk数据推送:::缓存清理异常");
        }

        return true;
    }

    /**
     * Deletes the total count, the running count and the in-progress flag, in that order, for one
     * tenant.
     */
    private void delSdkInitCache(String moduleName, String tenantKey) {
        baseCache.del(moduleName, FlowSendMsgUtil.getSdkInitCacheKey(true, tenantKey));
        baseCache.del(moduleName, FlowSendMsgUtil.getSdkInitCacheKey(false, tenantKey));
        baseCache.del(moduleName, FlowSendMsgUtil.getSdkInitCacheFlagKey(tenantKey));
    }

    @Override
    public void buildDataToTemp(RequestOfsBuildDataToTempDto requestOfsBuildDataToTempDto) {
        //执行命令
        commandExecutor.execute(new RequestSDKBuildToTempCmd(requestOfsBuildDataToTempDto, user));
    }

}
