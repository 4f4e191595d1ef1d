/*
 * Runs after a request is created. It rebuilds the per-user to-do and done list data for that
 * request, schedules overtime tasks, pushes SDK data when running outside the workflow module, and
 * builds search data. User ids come from the request's operate-modify data. When part-time
 * handling applies to the current user, those ids are mapped to main-identity ids before the list
 * build. The steps run in a fixed order inside one try, and any throwable stops the remaining
 * steps and yields a failed result with a localized message. A search-data failure is the
 * exception: it is only logged.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendByFlowDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.impl.WorkflowOvertimeServiceImpl;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.listener.services.impl.AysnBuildESearchDataListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestFlowSend4SDKListenerServiceImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestListBuildDataListenerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 新增流程
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.CREATE_END, async = false)
public class NewFlowRequestListBuildDataListener implements WorkflowExeListener {

    private Logger logger= LoggerFactory.getLogger(getClass());

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        try {
            // Falls back to the thread's current user when the request has none. This user scopes
            // most service lookups and supplies the operator id for the list build.
            WeaUser currentUser =requestEntity.getUser()==null ? OrgUtil.getCurrentUser():requestEntity.getUser();

            // Each modify entry contributes its user id in order, and duplicates are kept. An
            // empty list still reaches the build, just with no user ids.
            List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();
            // The initial empty list is replaced in both branches below.
            List<Long> oldUseridList, buildUseridList = new ArrayList<>();
            if (RequestListUtil.needPartJob(currentUser)) {
                //兼容兼职插件，根据操作数据匹配兼职人员，再统一转换为兼职人员主身份用户id
                oldUseridList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());
                // Part-time mode converts the collected ids to main-identity ids through the org
                // user service. The log after it records both lists so the mapping can be traced
                // per request.
                buildUseridList = OrgConfig.getUserService().getMainUserIds(oldUseridList);
                logger.info("待办已办数据构建，userid转换--requestid：{}, eventType: {}, oldUseridList：{}, buildUseridList: {}",requestEntity.getRequestBaseInfo().getRequestId(), eventType, JSONObject.toJSONString(oldUseridList), JSONObject.toJSONString(buildUseridList));
            } else {
                // Without part-time handling, the raw ids are used unchanged. Either way, the list
                // feeds a correct-data entity for this single request id and tenant, run as the
                // resolved user.
                buildUseridList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());
            }
            //构建待办已办数据
            ServiceUtil.getService(RequestListBuildDataListenerImpl.class, currentUser).buildCorrectDataCmd(new RequestListCorrectDataEntity(buildUseridList, Collections.singletonList(requestEntity.getRequestBaseInfo().getRequestId()), requestEntity.getRequestBaseInfo().getTenantKey()), currentUser.getUserId());

            //流程新建需计算超时任务
            ServiceUtil.getService(WorkflowOvertimeServiceImpl.class, OrgUtil.getCurrentUser()).calculateOvertimeTask(eventType, requestEntity, customPropertiesMap);
            //非流程模块时推送sdk数据
            int module = ModuleUtil.getModule();
            // The module value read here decides the SDK push; when it equals the workflow type,
            // no push happens.
            logger.info("sdk数据推送，当前模块：{}", module);
            if(ModuleType.WORKFLOW.getType() != module) {
                logger.info("sdk数据推送，监听流程创建动作，开始推送：currentUser:{}", JSONObject.toJSONString(currentUser));
                // The SDK dto carries the whole request entity and the triggering event, not just
                // ids.
                RequestSDKSendByFlowDto sdkSendByFlowDto = new RequestSDKSendByFlowDto();
                sdkSendByFlowDto.setRequestEntity(requestEntity);
                sdkSendByFlowDto.setEventType(eventType);
                ServiceUtil.getService(RequestFlowSend4SDKListenerServiceImpl.class, currentUser).sendRequestFlowMsg(sdkSendByFlowDto);
            }

            //构建微搜数据实体
            try {
                // Looked up with the request's own user rather than the fallback user. This step
                // cannot change the listener's result, because any exception is logged by the
                // inner catch.
                new WorkflowExeEventListenerResult(ServiceUtil.getService(AysnBuildESearchDataListenerImpl.class, requestEntity.getUser()).aysnBuildESearchData(eventType, requestEntity, customPropertiesMap));
            } catch (Exception exception) {
                logger.error("构建微搜数据异常：", exception);
            }
        } catch (Throwable e) {
            // Catching Throwable turns errors from any earlier step into a failed result, and the
            // steps after the failing one do not run.
            logger.error("err",e);
            // The message text comes from the i18n label lookup, with the given Chinese text as
            // its default.
            return new WorkflowExeEventListenerResult(false, SystemEnv.getHtmlLabelName(174309L, "列表数据构建监听执行异常"));
        }

        // Reached only when the list build, overtime calculation and optional SDK push all
        // completed.
        return new WorkflowExeEventListenerResult(true);
    }
}
