package com.zalmevel.workflow.core.api.rest.msg;

import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;
import java.util.Set;

/**
 * @Description 流程消息通知接口
 *
 */
public interface WfcMsgRest{

    /**
     * 待办、抄送等节点提醒消息发送
     * @param hrmIds 接收人id
     * @param requestId 流程id,不可传placeholder==0状态的requestid，否则取不到模板
     * @param nodeId 节点id
     * @param msgEvent 消息事件,可参考com.weaver.mc.api.entity.MessageEvent
     *                  REQUEST_WAIT_REMIND("workflow_waitRemind", I18n.generateKeyByClass(MessageEvent.class, "REQUEST_WAIT_REMIND"), "workflow_wait_remind_msg"),
     *                  可获取类型对应的枚举类
     * @param operateUid 操作人
     * @param isTiming 是否是实时提醒还是非实时提醒
     * @param modules 发送的通道，参考com.weaver.mc.api.entity.MessageChannelEnum
     * @param messageExtend 额外的数据，如驳回时的意见等
     */
    boolean sendMsg(Set<Long> hrmIds, long requestId, long nodeId, MessageEvent msgEvent, long operateUid, String isTiming, Set<MessageChannelEnum> modules, Map<String, Object> messageExtend);

    /**
     * 获取系统url
     * @param codePath 需要编码的路径小路径
     * @param requestId 流程id
     * @param user 用户信息
     */
    String getEmailRemindUrl(String codePath, long requestId, WeaUser user);

    /**
     * 获取系统url
     * @param requestId 流程id
     * @param user 用户信息
     */
    String getEmailRemindUrl(long requestId, WeaUser user);

    /**
     * 获取消息标题和内容
     * @param requestId 流程id
     * @param nodeId 节点id
     * @param messageEvent 消息事件
     * @param user 用户信息
     * @param titleKey 需要被解析的标题字串
     * @param contentKey 需要被解析的内容字串
     * @return 占位符对应的标题和内容信息 {placeholder:标题内容,101:标题,102:消息内容}
     */
    Map<Integer, String> getMsgContent(long requestId, long nodeId, long messageEvent, String titleKey, String contentKey,
                                       WeaUser user);

    /**
     * 获取流程查看接收人
     * @param requestId 流程id
     * @param nodeId 节点id
     * @param bbtroLink 可获取链接的字段
     * @param user 用户信息
     */
    Map<MessageEvent, Set<Long>> getReceivers(long requestId, long nodeId, String bbtroLink, WeaUser user);
}
