/*
 * Sends the notices that follow a withdraw. Unless isRemind converts to 0, it messages the
 * entity's remind users over IM and the cloud bridge channel with a localized "withdrawn by" text,
 * passing the operate type, the operate log id and any @-mentions parsed from the comment param.
 * It then marks the request read for the withdrawing user. Failures are logged, and the entity is
 * returned either way.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.mc.api.entity.AtUserEntity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.requestwithdraw.RequestWithDrawEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestWithDrawRemindCmd extends AbstractCommand<RequestWithDrawEntity> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private RequestWithDrawEntity requestWithDrawEntity;
    WeaUser user;

    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestSendMsgService sendMsgService;

    private long requestId;
    private long workflowId;

    public RequestWithDrawRemindCmd(RequestWithDrawEntity requestWithDrawEntity, WeaUser user) {
        this.requestWithDrawEntity = requestWithDrawEntity;
        this.user = user;
    }

    @Override
    public RequestWithDrawEntity execute(CommandContext commandContext) {
        try {
            boolean isRemind = true;

            // With reminders off, neither the messages nor the read mark below are sent.
            if (DataTransUtil.getIntValue(requestWithDrawEntity.getParams().get("isRemind")) == 0) {
                isRemind = false;
            }
            if (!isRemind) {
                return requestWithDrawEntity;
            }
            requestId = requestWithDrawEntity.getRequestId();
            workflowId = requestWithDrawEntity.getWorkflowId();
            // The comment param is serialized and parsed back, turning whatever form it arrives in
            // into a Comment; a missing comment leaves it null, which the check below allows.
            Comment comment = JSONObject.parseObject(JSONObject.toJSONString(requestWithDrawEntity.getParams().get("comment")), Comment.class);

            List<Long> remindUser = requestWithDrawEntity.getRemindUserList();
            List<Long> markToReadUser = requestWithDrawEntity.getMarkToReadUserList();
            // 消息通道
            Set<MessageChannelEnum> messageChannelEnums = new HashSet<>();
            // Every message of this send goes over both channels.
            messageChannelEnums.add(MessageChannelEnum.IM);
            messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
            Map<String, Object> otherParams = new HashMap<>();
            // These extras go with every message; operateLogId ties the notice to the same
            // withdraw run as the operator rows and remark.
            otherParams.put("operateType", RequestOperateTypeEnum.WITH_DRAW);
            otherParams.put("operateLogId", requestWithDrawEntity.getOperateLogId());
            // Nothing is sent when the remind list is null or empty, but the read mark below still
            // runs.
            if (remindUser != null && remindUser.size() > 0) {
                String remark = "";
                if (comment != null && !CollectionUtils.isEmpty(comment.getAtLinkList())) {
                    // 构建@联接entity
                    List<AtUserEntity> atUserEntityList = new ArrayList<>();
                    // 发送消息的对象
                    Set<Long> atReceiver = new HashSet<>();
                    // Fills atUserEntityList from the comment's @ links; the list is attached to
                    // the message extras only when it is not empty.
                    sendMsgService.parseAtReceiver(atUserEntityList, comment.getAtLinkList(), atReceiver, user, requestId);
                    if (atUserEntityList.size() > 0) {
                        otherParams.put("atUserEntityList", atUserEntityList);
                    }
                }
                // {0} is filled with the withdrawing user's name.
                remark = I18nUtil.getMsg(229445L, "此流程已被{0}撤回，请知晓", user, user.getUserName());
                // The list is copied into a set, so a user listed twice gets one message.
                sendMsgService.sendMsg(new HashSet<>(remindUser), requestId, user, MessageEvent.WORK_FLOW_WITHDRAW_NOTIFY, user, remark, messageChannelEnums, otherParams);
            }
            // The entity's own list is emptied and refilled with the current user alone, so only
            // the withdrawing user is marked read.
            markToReadUser.clear();
            markToReadUser.add(user.getUserId());
            if (markToReadUser.size() > 0) {
                // 标记已读
                for (long userId : markToReadUser) {
                    // Each user id is resolved to a user object and the request is marked read for
                    // that user.
                    sendMsgService.markRead(OrgUtil.getUser(userId), requestId);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
            return requestWithDrawEntity;
        }
        return requestWithDrawEntity;
    }
}
