/*
 * Prepares the shared state for an overtime reminder before a subclass sends it through its own
 * channel. The constructor copies the request, workflow and node ids from the overtime task, picks
 * the message option type, sets a fixed sender id and sets the inherited user to one operator of
 * the request. Subclasses call initParams before reading remindUserIds, msgContext, messageEvent
 * or requestBaseInfoEntity, because until then those fields hold null or their defaults.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 处理提醒任务时，提醒信息公共变量初始化
 * 子类继承进行各自逻辑的提醒
 */
abstract public class DoRemindCommonInitCmd<T> extends AbstractCommand<T> {

    @Autowired private RequestBaseDao requestBaseDao;
    @Autowired private MsgUtil msgUtil;


    //提醒任务实体
    RemindTaskEntity remindTaskEntity;
    //超时任务实体
    OvertimeTaskEntity overtimeTaskEntity;
    //当前时间
    final LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

    // 提醒是发给谁的
    Set<Long> remindUserIds;
    //消息内容
    String msgContext = "";
    //消息事件，默认为延期
    MessageEvent messageEvent = MessageEvent.DELAY;
    //超时任务对应的请求基本信息
    RequestBaseInfoEntity requestBaseInfoEntity;
    //消息发送人（系统用户）
    WeaUser sendUser = new WeaUser();
    long requestId = 0;
    long workflowId = 0;
    long nodeId = 0;
    //消息配置类型：超时前提醒或超时后提醒
    com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum msgOptTypeEnum;

    DoRemindCommonInitCmd(OvertimeTaskEntity overtimeTaskEntity,RemindTaskEntity remindTaskEntity){
        this.overtimeTaskEntity = overtimeTaskEntity;
        this.remindTaskEntity = remindTaskEntity;
        requestId = overtimeTaskEntity.getRequestId();
        workflowId = overtimeTaskEntity.getWorkflowId();
        nodeId = overtimeTaskEntity.getNodeId();
        // Only REMIND_AFTER_OVERTIME gives afterTimeOutRemind; every other remind type value falls
        // back to beforeTimeOutRemind.
        msgOptTypeEnum = remindTaskEntity.getRemindType()==WfpOverTimeRemindType.REMIND_AFTER_OVERTIME.getType() ? MsgOptTypeEnum.afterTimeOutRemind :  MsgOptTypeEnum.beforeTimeOutRemind;
        sendUser.setUserId(10000L);
        // The inherited user supplies the language and tenant for the labels and lookups in
        // initParams and the subclasses.
        user =   overtimeTaskEntity.getOneRequestOperator();
    }

    /**
     * 一些参数，无论哪个类型提醒都会用到的，若缺失则填充
     */
    void initParams() {
        List<OperatorInfoEntity> remindUser = remindTaskEntity.getRemindUser();
        // A new set is made on each call, so repeated calls do not accumulate ids and a user
        // listed twice is reminded once; the remind user list must not be null.
        remindUserIds = new HashSet<>();
        for (OperatorInfoEntity operatorInfoEntity : remindUser) {
            remindUserIds.add(operatorInfoEntity.getUserId());
        }
        // The request is read under the overtime task's tenant key, and its name feeds the default
        // message below.
        requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, overtimeTaskEntity.getTenantKey());
        // A null remind content becomes an empty string, so the empty check below covers both
        // cases.
        msgContext = DataTransUtil.null2String(remindTaskEntity.getRemindContent());
        int reemindType = remindTaskEntity.getRemindType();
        // 消息为空则生成
        if("".equals(msgContext)){
            // 流程（流程标题）
            String requestName = msgUtil.getRequestNameTitle(requestId,workflowId,requestBaseInfoEntity.getRequestName(),this.user);
            // The default text is a localized label, then the request title in full-width
            // parentheses, then a before or after suffix, giving label（title） followed by the
            // will-be-delayed or already-delayed label.
            msgContext = SystemEnv.getHtmlLabelName(153885,this.user.getLanguageId(),this.user.getTenantKey(),"流程") + "（"+ requestName +"）";
            //提醒 + 将\已  + 延期
            if(reemindType == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()){
                msgContext += (SystemEnv.getHtmlLabelName(115910,this.user.getLanguageId(),this.user.getTenantKey(),"将延期"));
            }else{
                msgContext += (SystemEnv.getHtmlLabelName(115911,this.user.getLanguageId(),this.user.getTenantKey(),"已延期"));
            }
        }

        // The event follows the remind type whether the content was custom or generated; any type
        // other than REMIND_BEFORE_OVERTIME is sent as the after-timeout event.
        if(reemindType == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()){
            this.messageEvent = MessageEvent.WORK_FLOW_BEFORE_TIMEOUT_NOTIFY;
        }else{
            this.messageEvent = MessageEvent.WORK_FLOW_AFTER_TIMEOUT_NOTIFY;
        }


    }
}
