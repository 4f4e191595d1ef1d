/*
 * Consumes the "wf_base_info_change" async topic and turns each generic change message into the
 * matching event-specific message once. It then passes that message to every registered listener
 * whose module equals the message's module. The conversion copies the properties that share a name
 * through Spring BeanUtils and then sets the workflow id fields explicitly. An exception inside
 * one listener is logged and does not stop the others. An empty result bean is returned on each
 * path that completes.
 */
package com.zalmevel.workflow.common.mq.handler.baseinfo;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeEventEnum;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeFormMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeStatusMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfCreateBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfDeleteTypeChangeMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfStopFlowDataMessage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BaseInfoMqListenerHandler {

    private static final Logger logger = LoggerFactory.getLogger(BaseInfoMqListenerHandler.class);


    /**
     * With required = false the list stays null when no listener bean exists, which the size check
     * below covers.
     */
    @Autowired(required = false)
    private List<BaseInfoMqListener> listenerList;

    @AsyncListener(topic = "wf_base_info_change")
    public AsyncListenerResultBean listenChange(AsyncBean<WfChangeBaseInfoMessage> message) {
       // With no listeners the message is not even read, and the call returns the empty result.
       if(listenerList != null && listenerList.size() > 0){
           WfChangeBaseInfoMessage wfChangeBaseInfoMessage = message.getMessage();
           WfChangeEventEnum event = wfChangeBaseInfoMessage.getEvent();
           // A message without an event is acknowledged without any dispatch.
           if(event == null){
               return new AsyncListenerResultBean();
           }
           // Only the variable for the current event is filled below, and the others stay null.
           WfCreateBaseInfoMessage createMessage = null;
           WfDeleteTypeChangeMessage deleteTypeChangeMessage = null;
           WfStopFlowDataMessage stopFlowDataMessage = null;
           WfChangeFormMessage changeFormMessage = null;
           WfChangeStatusMessage changeStatusMessage = null;

           switch (event){
               case CREATE:
                   createMessage = new WfCreateBaseInfoMessage();
                   BeanUtils.copyProperties(wfChangeBaseInfoMessage,createMessage);
                   // This needs a non-null new entity and a non-null new relate type. The
                   // conversion runs outside the try block, so a failure here leaves listenChange
                   // before any listener is called.
                   createMessage.setWorkflowId(wfChangeBaseInfoMessage.getNewEntity().getId());
                   createMessage.setRelateFormType(wfChangeBaseInfoMessage.getNewRelateType().getCode());
                   break;
               case UPDATE_STOP_FLOW_DATA:
                   stopFlowDataMessage = new WfStopFlowDataMessage();
                   BeanUtils.copyProperties(wfChangeBaseInfoMessage,stopFlowDataMessage);
                   stopFlowDataMessage.setWorkflowIds(wfChangeBaseInfoMessage.getStopFlowDataWfIds());
                   break;
               case DELETE_TYPE_CHANGE:
                   deleteTypeChangeMessage = new WfDeleteTypeChangeMessage();
                   BeanUtils.copyProperties(wfChangeBaseInfoMessage,deleteTypeChangeMessage);
                   deleteTypeChangeMessage.setWokflowIds(wfChangeBaseInfoMessage.getDeleteTypeChangedWfIds());
                   break;
               case CHANGE_FORM:
                   changeFormMessage = new WfChangeFormMessage();
                   BeanUtils.copyProperties(wfChangeBaseInfoMessage,changeFormMessage);
                   changeFormMessage.setWorkflowIds(wfChangeBaseInfoMessage.getChangeWorkflowIds());
                   break;
               case CHANGE_STATUS:
                   changeStatusMessage = new WfChangeStatusMessage();
                   BeanUtils.copyProperties(wfChangeBaseInfoMessage,changeStatusMessage);
                   // Only the first id is used. An empty changeWorkflowIds list throws
                   // IndexOutOfBoundsException before any listener runs.
                   changeStatusMessage.setWorkflowId(wfChangeBaseInfoMessage.getChangeWorkflowIds().get(0));
                   break;
               // Events not listed here leave every message null, and the matching default below
               // dispatches nothing.
               default:
                   break;
           }

           for (BaseInfoMqListener listener : listenerList) {
               // The try wraps each listener on its own, so one listener's exception does not skip
               // the rest of the list.
               try {
                   ModuleType module = listener.getModule();
                   // Enum identity comparison; a listener reporting a null module is never called.
                   if(module != null && module == wfChangeBaseInfoMessage.getModule()) {
                       switch (event){
                           case CREATE:
                               listener.listenCreate(createMessage);
                               break;
                           case UPDATE_STOP_FLOW_DATA:
                               listener.listenStopFlowData(stopFlowDataMessage);
                               break;
                           case DELETE_TYPE_CHANGE:
                               listener.listenDeleteType(deleteTypeChangeMessage);
                               break;
                           case CHANGE_FORM:
                               listener.listenChangeForm(changeFormMessage);
                               break;
                           case CHANGE_STATUS:
                               listener.listenChangeStatus(changeStatusMessage);
                               break;
                           default:
                               break;
                       }
                   }
               } catch (Exception e) {
                   // Only e.toString() is logged, so the stack trace is not recorded.
                   logger.error("bim===审批流基础信息变化，消息监听器执行异常==listener:" + listener + "==error:" + e.toString());
               }
           }

       }
        // The same empty result is returned whether listeners ran, were skipped or threw.
        return new AsyncListenerResultBean();
    }
}
