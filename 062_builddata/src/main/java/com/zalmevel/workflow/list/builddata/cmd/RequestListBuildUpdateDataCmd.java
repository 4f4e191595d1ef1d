/*
 * Records a change to request operate info in two places. First it queues a build-data task of
 * type UPDATE_OPERATE_INFO through RequestListAsynBuildDataUtil, then it sends the same info to
 * the SDK sync table service. The queueing happens first and does not depend on the sync, so a
 * failed sync leaves the task queued. The two constructors differ only in whether request base
 * info is supplied; without it the sync is sent with workflow id -1.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.list.builddata.RequestListBuildDataTaskTypeEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataTaskEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateOperateInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.builddata.util.RequestListAsynBuildDataUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestListBuildUpdateDataCmd extends AbstractRequestListBuildDataCmd<Boolean> {

    /**
     * Required: execute reads its tenant key and passes it to both the task and the sync, so a
     * null value fails before anything is queued.
     */
    private RequestListUpdateOperateInfoEntity updateOperateInfo;

    /**
     * Stays null when the four-argument constructor is used; execute then sends workflow id -1 to
     * the sync.
     */
    private RequestBaseInfoEntity requestBaseInfo;


    public RequestListBuildUpdateDataCmd(WorkflowEvent eventType, RequestListUpdateOperateInfoEntity updateOperateInfo, Map<String, Object> customPropertiesMap, WeaUser user, RequestBaseInfoEntity requestBaseInfo) {
        this.eventType = eventType;
        this.updateOperateInfo = updateOperateInfo;
        this.customPropertiesMap = customPropertiesMap;
        this.user = user;
        this.requestBaseInfo = requestBaseInfo;
    }

    public RequestListBuildUpdateDataCmd(WorkflowEvent eventType, RequestListUpdateOperateInfoEntity updateOperateInfo, Map<String, Object> customPropertiesMap, WeaUser user) {
        this.eventType = eventType;
        this.updateOperateInfo = updateOperateInfo;
        this.customPropertiesMap = customPropertiesMap;
        this.user = user;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListBuildUpdateDataCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The task takes its tenant key from updateOperateInfo, while the sync call below uses the
        // tenant key of user.
        RequestBuildDataTaskEntity updateTaskEntity = new RequestBuildDataTaskEntity(updateOperateInfo,
                RequestListBuildDataTaskTypeEnum.UPDATE_OPERATE_INFO, updateOperateInfo.getTenantKey());
        RequestListAsynBuildDataUtil.addBuildDataTask(Collections.singletonList(updateTaskEntity));
        // sdk数据同步
        try {
            // The sync service is looked up at call time through ServiceUtil rather than held as a
            // field.
            WflSyncTableServiceImpl instance = ServiceUtil.getService(WflSyncTableServiceImpl.class);
            instance.syncUpdateUserData(
                    new SyncParamsDto(user.getTenantKey(),
                            requestBaseInfo==null?-1L:requestBaseInfo.getWorkflowId(),
                            DateTimeUtil.getCurrentDate(),
                            updateOperateInfo));
        } catch (Exception e) {
            // Any failure in the lookup or the sync is only logged, so execute still returns true
            // once the task has been queued.
            logger.error("sdk数据同步:::用户数据更新:::数据同步异常", e);
        }
        return true;
    }
}
