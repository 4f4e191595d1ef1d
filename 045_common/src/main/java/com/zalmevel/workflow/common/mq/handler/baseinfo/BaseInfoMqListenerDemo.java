/*
 * A sample listener that only logs each of the five base-info events with a "bim===" prefix and
 * subscribes to the WORKFLOW module. Because it is a Spring component, it lands in the handler's
 * injected listener list and runs for every WORKFLOW-module message on the topic.
 */
package com.zalmevel.workflow.common.mq.handler.baseinfo;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeFormMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeStatusMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfCreateBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfDeleteTypeChangeMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfStopFlowDataMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registering this class as a bean is what puts it into BaseInfoMqListenerHandler's listenerList.
 */
@Component
public class BaseInfoMqListenerDemo implements BaseInfoMqListener {

    private static final Logger logger = LoggerFactory.getLogger(BaseInfoMqListenerDemo.class);

    @Override
    public void listenCreate(WfCreateBaseInfoMessage message) {
        // The message is written through its toString, so the log shows whatever that method
        // renders.
        logger.info("bim===BaseInfoMqListenerDemo===监听到新建审批流==message:" + message);
    }

    @Override
    public void listenDeleteType(WfDeleteTypeChangeMessage message) {
        logger.info("bim===BaseInfoMqListenerDemo===审批流删除类型变化=message:" + message);
    }

    @Override
    public void listenStopFlowData(WfStopFlowDataMessage message) {
        logger.info("bim===BaseInfoMqListenerDemo===监听到审批流停用开关更新==message:" + message);
    }

    @Override
    public void listenChangeForm(WfChangeFormMessage message) {
        logger.info("bim===BaseInfoMqListenerDemo===监听到工作流切换表单==message:" + message);
    }

    @Override
    public void listenChangeStatus(WfChangeStatusMessage changeStatusMessage) {
        // The handler gives this callback a message built with only the first id of the event's
        // changed-workflow list.
        logger.info("bim===BaseInfoMqListenerDemo===监听工作流状态变更==message:" + changeStatusMessage);
    }

    //模板，仅监听工作流模块
    @Override
    public ModuleType getModule() {
        // The handler compares modules with ==, so messages for any other module skip this
        // listener entirely.
        return ModuleType.WORKFLOW;
    }
}
