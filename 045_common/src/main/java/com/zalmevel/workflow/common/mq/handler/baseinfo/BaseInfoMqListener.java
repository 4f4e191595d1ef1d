/*
 * Contract for module-specific receivers of workflow base-info change events.
 * BaseInfoMqListenerHandler calls one callback on each implementation whose getModule equals the
 * message's module. Every callback has an empty default body, so an implementation overrides only
 * the events it cares about.
 */
package com.zalmevel.workflow.common.mq.handler.baseinfo;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeFormMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeStatusMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfCreateBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfDeleteTypeChangeMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfStopFlowDataMessage;

public interface BaseInfoMqListener {

    /**
     * 新建审批流
     */
    default void listenCreate(WfCreateBaseInfoMessage message) {

    }

    /**
     * 审批流删除类型变化
     */
    default void listenDeleteType(WfDeleteTypeChangeMessage message) {

    }

    /**
     * 审批流停用开关变化
     */
    default void listenStopFlowData(WfStopFlowDataMessage message) {

    }

    /**
     * A null return means the handler never calls this listener.
     */
    ModuleType getModule();

    /**
     * 审批流表单切换
     */
    default void listenChangeForm(WfChangeFormMessage changeFormMessage) {

    }

    /**
     * 审批流状态变更
     */
    default void listenChangeStatus(WfChangeStatusMessage changeStatusMessage) {

    }
}
