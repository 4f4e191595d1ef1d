/*
 * Re-pushes IUT compensation messages for workflow requests: execute checks the inputs required by
 * the chosen correction type, reads matching build-data cid rows, and sends one message per
 * request through the send service. Data moves from the cid rows to the request base info, then to
 * per-user detail entries, and finally into a RequestFlowSendMsgEntity for each request. The
 * command changes shared state along the way: it clears the paramsDto lists that the chosen type
 * does not filter by. For ISPROCESSING_TASK it also replaces the inherited user with one resolved
 * from the found rows. Every helper call after that point uses this user.
 */
package com.zalmevel.workflow.list.builddata.cmd.iut;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.checkdata.WflIutCorrectType;
import com.zalmevel.workflow.common.dto.ofs.WflIutSend4CidQueryParamsDto;
import com.zalmevel.workflow.common.dto.ofs.WflIutSendParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.builddata.dao.iut.WflSendIutDataDao;
import com.zalmevel.workflow.list.builddata.services.impl.iut.RequestFlowSend4IutServiceImpl;
import com.zalmevel.workflow.list.builddata.util.iut.WflSendIutDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Returns false on any input or lookup failure, and true once the send loop has run.
 */
public class WflSendIutDataCmd extends AbstractCommand<Boolean> {

    /**
     * This DTO is changed in execute, so the caller sees its cid, request id or user id lists
     * emptied afterwards.
     */
    private WflIutSendParamsDto paramsDto;
    @Resource
    private WflSendIutDataDao wflSendIutDataDao;

    /**
     * The user goes into the inherited user field, which ISPROCESSING_TASK may later overwrite.
     */
    public WflSendIutDataCmd(WflIutSendParamsDto paramsDto, WeaUser user) {
        this.paramsDto = paramsDto;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null type returns false before anything is logged.
        WflIutCorrectType iutCorrectType = paramsDto.getIutCorrectType();
        if(iutCorrectType == null){
            return false;
        }
        boolean needPush = false;
        String tenantKey = "";
        // Each case checks only its own required inputs and empties the id lists it does not use.
        // This keeps the query below filtering only by that type's keys: COMMON filters by
        // requestid and userid, and the other two types filter by cid.
        switch (iutCorrectType){
            case COMMON:
                if(!CollectionUtils.isEmpty(paramsDto.getRequestIds()) && !CollectionUtils.isEmpty(paramsDto.getUserId())
                        && user != null && !StringUtils.isEmpty(user.getTenantKey()) && user.getUserId() > 0){
                    needPush = true;
                    tenantKey = user.getTenantKey();
                    // Emptying the cids means a cid list passed in cannot narrow a COMMON query.
                    paramsDto.setCids(new ArrayList<>());
                }
                break;
            case ISPROCESSING_TASK:
                // No user is required here, so the tenant comes from the params and the user is
                // resolved later from the found rows.
                if(!CollectionUtils.isEmpty(paramsDto.getCids()) && !StringUtils.isEmpty(paramsDto.getTenantKey())){
                    needPush = true;
                    tenantKey = paramsDto.getTenantKey();
                    paramsDto.setRequestIds(new ArrayList<>());
                    paramsDto.setUserId(new ArrayList<>());
                }
                break;
            case ISPROCESSING_AFTER_APPROVAL:
                if(!CollectionUtils.isEmpty(paramsDto.getCids()) && user != null && user.getUserId() > 0 && !StringUtils.isEmpty(user.getTenantKey())){
                    needPush = true;
                    tenantKey = user.getTenantKey();
                    paramsDto.setRequestIds(new ArrayList<>());
                    paramsDto.setUserId(new ArrayList<>());
                }
                break;
            // Any other type leaves needPush false, so it is logged and rejected just below.
            default:
                break;
        }
        if(!needPush){
            logger.info("统一待办补偿推送，入参不满足条件:paramsDto:{}, user:{}", JSONObject.toJSONString(paramsDto), JSONObject.toJSONString(user));
            return false;
        }

        // 获取构建表中符合条件的数据
        QueryWrapper<RequestBuildDataCidEntity> queryWrapper = new QueryWrapper();
        // The tenant filter always applies, and each IN condition below is only added when its
        // list is non-empty.
        queryWrapper.eq("tenant_key",tenantKey);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(paramsDto.getCids()), queryWrapper,"id", paramsDto.getCids(), true);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(paramsDto.getRequestIds()), queryWrapper,"requestid", paramsDto.getRequestIds(), true);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(paramsDto.getUserId()), queryWrapper,"userid", paramsDto.getUserId(), true);
        // Only rows with isprocessing 0 and delete_type 0 are picked up.
        queryWrapper.eq("isprocessing",0);
        queryWrapper.eq("delete_type",0);

        // The query params DTO is passed in empty, so the wrapper carries all the conditions.
        List<RequestBuildDataCidEntity> curCids = wflSendIutDataDao.getCurCids(new WflIutSend4CidQueryParamsDto(), queryWrapper);

        if(iutCorrectType == WflIutCorrectType.ISPROCESSING_TASK){
            if(CollectionUtils.isEmpty(curCids)){
                logger.info("统一待办补偿推送，入参不满足条件:paramsDto:{}, user:{}", JSONObject.toJSONString(paramsDto), JSONObject.toJSONString(user));
                return false;
            }

            // The return inside forEach only ends that one lambda call, so every row is visited
            // and the last row with a positive master id wins. For example, rows with master ids
            // 5, 0 and 7 give 7.
            AtomicLong validUserId = new AtomicLong(-1);
            curCids.forEach(subCurCid -> {
                if(subCurCid.getUserMasterId() > 0){
                    validUserId.set(subCurCid.getUserMasterId());
                    return ;
                }
            });
            if(validUserId.get() <= 0){
                logger.info("统一待办补偿推送，入参不满足条件:paramsDto:{}, user:{}", JSONObject.toJSONString(paramsDto), JSONObject.toJSONString(user));
                return false;
            }
            // 重新获取user
            user = OrgUtil.getUser(validUserId.get());
            if(user == null || StringUtils.isEmpty(user.getTenantKey()) || user.getUserId() <= 0){
                logger.info("统一待办补偿推送，定时任务入口，未获取到有效user,paramsDto:{},user:{}, curCids:{}", JSONObject.toJSONString(paramsDto), JSONObject.toJSONString(user), JSONObject.toJSONString(curCids));
                return false;
            }
        }

        // 构建数据
        Map<Long, List<RequestBuildDataCidEntity>> reqIdAndCidMap = curCids.stream().collect(Collectors.groupingBy(child -> DataTransUtil.getLongValue(child.getRequestId())));
        // COMMON keeps the request ids passed in, while the cid-based types, whose request ids
        // were emptied, take the ids of the rows found.
        List<Long> requestIds = CollectionUtils.isEmpty(paramsDto.getRequestIds()) ? new ArrayList<>(reqIdAndCidMap.keySet()) : paramsDto.getRequestIds();
        Map<Long, RequestBaseInfoEntity> orginBaseInfoMap = WflSendIutDataUtil.getOrginBaseInfos(requestIds, user);
        // With no base info there is nothing to build a message from, so the command stops with
        // false.
        if(CollectionUtils.isEmpty(orginBaseInfoMap)){
            logger.info("统一待办补偿推送，获取requestbase，未获取到有效requestbase信息:requestIds:{}, user:{}", JSONObject.toJSONString(requestIds), JSONObject.toJSONString(user));
            return false;
        }

        // 初始化基础数据
        List<RequestFlowBaseInfoEntity> baseInfos = WflSendIutDataUtil.getBaseInfos(new ArrayList<>(orginBaseInfoMap.values()), user);
        // 基础数据和子表数据组装
        Map<Long,List<RequestFlowSendMsgDetailEntity>> userData = WflSendIutDataUtil.getUserDataByCids(curCids, user);
        // 推送
        int module = ModuleUtil.getModule();
        logger.info("统一待办补偿推送，获取到的module为:module:{}", module);
        // One message is sent per base info, and its detail list starts empty so the user entries
        // below can be appended.
        for (RequestFlowBaseInfoEntity baseInfo : baseInfos) {
            RequestFlowSendMsgEntity iutMsg = new RequestFlowSendMsgEntity();
            // The flow type is always FLOW_START and the operate type always marks a compensation
            // send, whatever the request's state.
            iutMsg.setFlowType(WorkflowExeEventType.FLOW_START);
            iutMsg.setOperateType(WorkflowOperateEventType.WFL_IUT_COMPENSATION_SEND);
            iutMsg.setTenantKey(tenantKey);
            iutMsg.setModule(module);
            iutMsg.setBaseInfoEntity(baseInfo);
            iutMsg.setPcUrl(RequestListUtil.getFlowPagePcUrlBySdkModule(baseInfo.getRequestId(), Collections.emptyMap(), module));
            iutMsg.setAppUrl(RequestListUtil.getFlowPageAppUrlBySdkModule(baseInfo.getRequestId(), Collections.emptyMap(), module));
            iutMsg.setAdapterUrl(RequestListUtil.getFlowPageAdapterUrlBySdkModule(baseInfo.getRequestId(), Collections.emptyMap(), module));
            iutMsg.setTimeStamp(System.currentTimeMillis());
            iutMsg.setMsgDataList(new ArrayList<>());

            // The lookup is by request id; a request without cid rows gets no user entries.
            List<RequestFlowSendMsgDetailEntity> userDatas = userData.get(baseInfo.getRequestId());
            if(!CollectionUtils.isEmpty(userDatas)){
                WflSendIutDataUtil.handleMsgDatas(userDatas, orginBaseInfoMap.get(baseInfo.getRequestId()), user);
                iutMsg.getMsgDataList().addAll(userDatas);
            }

            // Only COMMON still has user ids at this point. Requested users missing from the found
            // rows get delete-type entries: for userIds [1,2,3] and rows for user 2 only, entries
            // are generated for 1 and 3.
            if(!CollectionUtils.isEmpty(paramsDto.getUserId())){
                List<Long> needSendUserIds = new ArrayList<>(paramsDto.getUserId());
                List<Long> validUserIds = CollectionUtils.isEmpty(userDatas) ? new ArrayList<>() : userDatas.stream().map(RequestFlowSendMsgDetailEntity::getUserId).collect(Collectors.toList());
                needSendUserIds.removeIf(validUserIds::contains);

                List<RequestFlowSendMsgDetailEntity> needDelDatas = WflSendIutDataUtil.generateDeleteTypeData(needSendUserIds, tenantKey, baseInfo.getRequestId());
                if(!CollectionUtils.isEmpty(needDelDatas)){
                    iutMsg.getMsgDataList().addAll(needDelDatas);
                }
            }
            // The service is fetched on each pass with the current user.
            RequestFlowSend4IutServiceImpl requestFlowSend4IutService = ServiceUtil.getService(RequestFlowSend4IutServiceImpl.class, user);
            requestFlowSend4IutService.sendRequestFlowDataMsg(iutMsg);
        }
        // The command also returns true when baseInfos is empty and nothing was sent.
        return true;
    }

    private static final Logger logger  = LoggerFactory.getLogger(WflSendIutDataCmd.class);
}
