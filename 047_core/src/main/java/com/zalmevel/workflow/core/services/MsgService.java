package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.message.AddShareParams;
import com.zalmevel.workflow.common.entity.message.MailAndSmsExInfoParamEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsExInfoResultEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgInfoEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.message.SendMailAndSmsMsgParamEntity;

import java.util.List;
import java.util.Map;

/**
 * Several operations have two overloads: one takes a WorkflowEvent, the request and an extra map,
 * the other a list of RequestOperateModifyDataEntity plus a requestId. Overload resolution picks
 * the version from the argument types alone. sendMailAndMsgRemind has three overloads. A call
 * passing a bare null as its only argument is ambiguous between MailAndSmsMsgParamEntity and
 * SendMailAndSmsMsgParamEntity and does not compile, so such calls need a cast.
 */
public interface MsgService {

    /**
     * 标记消息为已读
     *
     * @param id
     * @return
     */
    boolean markRead(long id);

    /**
     * 获取邮件或短息的信息
     *
     * @param msgParamEntity MailAndSmsMsgParamEntity
     * @return List<MailAndSmsMsgInfoEntity>
     */
    List<MailAndSmsMsgInfoEntity> getMailAndSmsMsgInfo(MailAndSmsMsgParamEntity msgParamEntity);

    /**
     * 发送流程的邮件及消息提醒
     *
     * @param msgParamEntity MailAndSmsMsgParamEntity
     * @return WeaResult<Object>
     */
    WeaResult<Object> sendMailAndMsgRemind(MailAndSmsMsgParamEntity msgParamEntity);

    /**
     * 删除消息
     *
     * @param event    WorkflowEvent
     * @param request  WorkflowRequestEntityInterface
     * @param extraMap Map<String, Object>
     * @return boolean
     */
    boolean deleteMsg(WorkflowEvent event, WorkflowRequestEntityInterface request, Map<String, Object> extraMap);

    /**
     * 更新消息为已办
     *
     * @param event    WorkflowEvent
     * @param request  WorkflowRequestEntityInterface
     * @param extraMap Map<String, Object>
     * @return boolean
     */
    boolean updateMsgToDone(WorkflowEvent event, WorkflowRequestEntityInterface request, Map<String, Object> extraMap);

    /**
     * 更新消息为已办(二次增加，对象更细腻化，有操作人角色的，mso里面需要根据人员角色过滤处理xxxxx operatorRole)
     *
     * @param records
     * @param requestId
     * @return
     */
    boolean updateMsgToDone(List<RequestOperateModifyDataEntity> records, long requestId);

    /**
     * 发送流程相关的push、微信、代办提醒
     *
     * @param event    WorkflowEvent
     * @param request  WorkflowRequestEntityInterface
     * @param extraMap Map<String, Object>
     * @return boolean
     */
    boolean sendFlowRemindMsg(WorkflowEvent event, WorkflowRequestEntityInterface request, Map<String, Object> extraMap);

    /**
     * 发送流程相关的push、微信、代办提醒(二次添加对象，因为代办提醒需要流转出来的对象，需要fromUserIdList、toUserIdList)
     *
     * @return boolean
     */
    boolean sendFlowRemindMsg(List<RequestOperateModifyDataEntity> modifyDataList, long requestId);

    /**
     * 判断当前请求是否需要剔除待办
     *
     * @param requestId long
     * @param userId    long
     * @return WeaResult<Boolean>
     */
    WeaResult<Boolean> msgNeedToDone(long requestId, long userId);

    /**
     * 获取消息处理日志命令
     *
     * @param map Map<String, Object>
     * @return WeaResult<WeaTable>
     */
    WeaResult<WeaTable> getMsgHanleLogCmd(Map<String, Object> map);

    /**
     * The three-argument sendMailAndMsgRemind takes this same MailAndSmsExInfoParamEntity type
     * alongside its send parameters.
     */
    MailAndSmsExInfoResultEntity calcualteExInfo(MailAndSmsExInfoParamEntity mailAndSmsExInfoParamEntity);

    /**
     * 魔改第二个入口，用于短信催办
     *
     * @return
     */
    WeaResult<Object> sendMailAndMsgRemind(SendMailAndSmsMsgParamEntity mailAndSmsMsgParamEntity);

    /**
     * 自由流程验证时会使用
     *
     * @return
     */
    WeaResult<Object> sendMailAndMsgRemind(SendMailAndSmsMsgParamEntity mailAndSmsMsgParamEntity, MailAndSmsExInfoParamEntity mailAndSmsExInfoParamEntity);

    /**
     * Returns a WeaResult rather than throwing, so callers must check it for failure.
     */
    WeaResult<Object> addShare(AddShareParams addShareParams);
}
