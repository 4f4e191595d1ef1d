/*
 * Reacts to workflow base-info messages for the list module. Create and type-delete messages are
 * ignored. A stop-flow message switches the stop status of the listed workflows at the current
 * time through the stop-setting service, acting as the user named in the message. A form-change
 * message has the custom query setting service unbind whatever that message describes, and
 * getModule reports the module this listener serves.
 */
package com.zalmevel.workflow.list.api.rest.impl.wfBase;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeFormMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfCreateBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfDeleteTypeChangeMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfStopFlowDataMessage;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.mq.handler.baseinfo.BaseInfoMqListener;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.api.rest.impl.listData.WflStopWfSettingRestImpl;
import com.zalmevel.workflow.list.services.impl.CustomQuerySetServiceImpl;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WflBaseInfoMqListener implements BaseInfoMqListener {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void listenCreate(WfCreateBaseInfoMessage message) {
        // 新增流程信息时无需处理
    }

    @Override
    public void listenDeleteType(WfDeleteTypeChangeMessage message) {
        // 流程类型删除时无需处理
    }

    @Override
    public void listenStopFlowData(WfStopFlowDataMessage message) {

        // One timestamp is taken up front, so the log line and the status change share the same
        // time.
        LocalDateTime currentTime=DateTimeUtil.getCurrentDate();
        logger.info("===WflBaseInfoMqListener===监听到审批流停用开关更新==message:{},currentTime:{},userid:{}", JSONObject.toJSONString(message),
                currentTime,message.getUserId());
        WeaUser adminUser = OrgConfig.getUserService().getUserById(message.getUserId());
        // A stop flag of 1 means stop; any other value passes false. The returned count is only
        // logged.
        int changed = ServiceUtil.getService(WflStopWfSettingRestImpl.class, adminUser).changeWfStopStatus(message.getWorkflowIds(), currentTime, message.getStopFlowData() == 1, message.getUserId());
        logger.info("===WflBaseInfoMqListener===wflStopWfSettingRest.changeWfStopStatus更新数据==:{}",changed);
    }

    @Override
    public ModuleType getModule() {
        return ModuleUtil.getModuleType();
    }

    @Override
    public void listenChangeForm(WfChangeFormMessage changeFormMessage) {
        // The user id is converted with Long.valueOf before the lookup, and the service then runs
        // in that user's context.
        CustomQuerySetServiceImpl customQuerySetService = ServiceUtil.getService(CustomQuerySetServiceImpl.class, OrgConfig.getUserService().getUserById(Long.valueOf(changeFormMessage.getUserId())));
        customQuerySetService.unBind(changeFormMessage);
    }
}
