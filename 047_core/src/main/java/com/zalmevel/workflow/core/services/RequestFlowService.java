package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;
import java.util.Set;

/**
 * 流程消息发送及权限相关服务
 */
public interface RequestFlowService {

    /**
     * 发送流程操作消息-通用消息方法
     * @param msgEntity 消息实体对象
     * @param event 消息的事件的对象
     * @param content 发送文本内容
     * @param receiverUserIds 接收消息的执行用户的id
     * @param type 消息发送的渠道
     * @param request 消息的扩展参数
     * @param user  发送的用户信息
     */
    @Deprecated
    public void sendFlowMsg(MsgEntity msgEntity, MessageEvent event, String content, Set<Long> receiverUserIds, Set<MessageChannelEnum> type, Map<String, String> request, UserEntity user);

    /**
     * 发送工单对应类型的消息
     * @param msgEntity 消息的内容
     * @param revokeMessage 消息的发送
     * @param user 用户工号信息
     */
    WeaResult sendRestMsg(MsgEntity msgEntity, SendMessageEntity revokeMessage, WeaUser user);

    /**
     * 功能模块枚举类型
     *
     * @return 模块的类型信息
     */
    public ModuleType getModuleType();

    /**
     * 可重写请求的权限
     *
     * @param requestUserAuthorityData 请求的实体对象
     * @return 是否可以重写操作,重写的操作的信息集合
     */
    public RequestUserAuthorityDataEntity OverrideRequestAuthority(RequestUserAuthorityDataEntity requestUserAuthorityData);
}
