/*
 * Handles "saved as new version" messages for the list module by carrying the stop-flow setting
 * over to the new workflow id. The message's user is resolved and used to get the stop-setting
 * service, which updates that single new workflow at the current time. The listener then returns
 * an empty result bean whatever the changed count, and getModule reports the module this listener
 * serves.
 */
package com.zalmevel.workflow.list.api.rest.impl.wfBase;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.WfNewVersionMessage;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.mq.handler.version.NewVersionMqListener;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.api.rest.impl.listData.WflStopWfSettingRestImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WflNewVersionMqListener implements NewVersionMqListener {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public AsyncListenerResultBean listener(AsyncBean<WfNewVersionMessage> message) {

        // Captured once, so the log line and the update use the same timestamp.
        LocalDateTime currentTime=DateTimeUtil.getCurrentDate();
        logger.info("===WflNewVersionMqListener接收到存为新版消息：message:{},currentTime:{},userid:{}", JSONObject.toJSONString(message.getMessage()),
                currentTime,message.getMessage().getUserId());
        WeaUser adminUser= OrgConfig.getUserService().getUserById(message.getMessage().getUserId());
        //更新数据
        long newWorkflowId=message.getMessage().getNewWorklowId();
        // changeWfStopStatus takes a list, so the single id is wrapped in a mutable ArrayList
        // rather than passing the immutable singleton on.
        List<Long> workflowIds=new ArrayList<>(Collections.singletonList(newWorkflowId));
        int changed = ServiceUtil.getService(WflStopWfSettingRestImpl.class, adminUser).changeWfStopStatus(workflowIds, currentTime,
                message.getMessage().getNewStopFlowData() == 1, message.getMessage().getUserId());
        logger.info("===WflNewVersionMqListener===changed:{}",changed);
        return new AsyncListenerResultBean();
    }

    @Override
    public ModuleType getModule() {
        return ModuleUtil.getModuleType();
    }

}
