/*
 * Sends notifications for a comment on a workflow request, whose id is the comment's target id. It
 * counts the request's operator ids and splits them into pages of at most 500. For each page it
 * fills one shared MsgEntity with receivers grouped by MessageEvent, sets the remark and sender,
 * passes it to RequestSendMsgService and then clears the receivers. Sharers, the reply target and
 * @-mentions are only worked out on page one. Any exception is logged and swallowed, so execute
 * returns null on every path.
 */
package com.zalmevel.workflow.core.cmd.msg.comment;

import com.alibaba.fastjson.JSON;
import com.zalmevel.mc.api.entity.AtUserEntity;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.FlowMQDao;
import com.zalmevel.workflow.core.util.flow.RequestFeedBackUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 处理流程评论信息
 */
public class SendCommentMsgCmd extends AbstractCommand<Void> {
    private static final Logger logger = LoggerFactory.getLogger(SendCommentMsgCmd.class);

    /**
     * Caps how many operator ids each page queries and sends.
     */
    private static final int PAGE_SIZE = 500;

    @Autowired
    private FlowMQDao flowMqDao;

    @Autowired
    private MsgUtil msgUtil;
    @Autowired
    private RequestSendMsgService requestSendMsgService;
    @Autowired
    private RequestFeedBackUtil requestFeedBackUtil;

    private Comment comment;

    public SendCommentMsgCmd(Comment comment, WeaUser user) {
        this.comment = comment;
        this.user = user;
    }

    @Override
    public Void execute(CommandContext commandContext) {
        logger.info("-----> 推送消息开始 requestid：{},userid:{},comment:{}", comment.getTargetId(), user.getUserId(), JSON.toJSONString(comment));
        long requestId = comment.getTargetId();
        try {
            int count = flowMqDao.countAllOperateIdByRequestId(comment.getTargetId(), user.getTenantKey(), 1);
            // Page size, shrunk to count when there are fewer operators; it is 0 when count is 0.
            int totalNum = Math.min(PAGE_SIZE, count);
            // count is tested first, so a zero count gives one page without dividing by zero.
            // Example: 1200 gives pageSize 500 and pages 2 + 1 = 3; 300 gives pageSize 300 and one
            // page.
            int total = count == 0 ? 1 : count % totalNum == 0 ? count / totalNum : count / totalNum + 1;

            MsgEntity msgEntity = msgUtil.getRequestBaseInfo(requestId, user);
            // Without the request's base info nothing is sent for any page.
            if (msgEntity == null) {
                logger.error(requestId + "msgEntity为空!");
                return null;
            }
            msgEntity.setComment(comment);
            msgEntity.setThirdId(comment.getId() + "");
            // The same msgEntity is reused for every page; only its receivers change from page to
            // page.
            for (int i = 1; i <= total; i++) {
                calcCommentReceiversMQ(msgEntity, i, totalNum);

                // Prefers ImAtContent when it is non-null and not empty, and otherwise uses the
                // original content.
                if (comment.getImAtContent() != null && !comment.getImAtContent().equals("")) {
                    msgEntity.setRemark(comment.getImAtContent());
                } else {
                    msgEntity.setRemark(comment.getOriginContent());
                }
                msgEntity.setSender(user);
                requestSendMsgService.handleAndSendMsg(msgEntity, user);
                log(msgEntity.getReceivers());
                // Clearing stops page one's REPLY and AT receivers, which later pages never set
                // again, from being sent with later pages.
                msgEntity.getReceivers().clear();
            }
            logger.info("-----> 消息推送成功 comment = {} ,count = {}",  comment.getId(),count);
        } catch (Exception e) {
            logger.error("-----> 推送消息失败, comment:{},user:{},requestid:", comment.getId(), user.getUserId(), requestId, e);
        }
        return null;
    }

    /**
     * Writes each message event and the size of its receiver set on one line, per page.
     */
    private void log(Map<MessageEvent, Set<Long>> map) {
        Set<MessageEvent> messageEvents = map.keySet();
        StringBuilder builder = new StringBuilder(",");
        messageEvents.stream().forEach(key -> builder.append(key+" size = "+map.get(key).size()+" ; " ));


        logger.info("-----> 消息推送中 comment = {} {}",  comment.getId(),builder.toString());
    }

    /**
     * 按页计算评论消息的接收人
     */
    private void calcCommentReceiversMQ(MsgEntity msgEntity, int page, int pageSize) {
        Comment comment = msgEntity.getComment();
        Set<Long> mattersFeedBackReceiver = new HashSet<>();
        Set<Long> replyFeedBackReceiver = new HashSet<>();
        Set<Long> atReceiver = new HashSet<>();
        List<AtUserEntity> atUserEntityList = new ArrayList<>();
        try {
            if (comment != null) {
                //共享人只在第一页计算
                List<WeaUser> shareUserList = new ArrayList<>();
                // Left empty on later pages, so sharers join the feedback receivers and @-parsing
                // only once.
                if (page == 1) {
                    shareUserList = requestSendMsgService.getShareUserList(msgEntity.getRequestId(), user);
                }
                //流程反馈
                if (requestFeedBackUtil.isOpenWfpApplyFeedBack(user)) {
                    // pageSize is 0 only when there are no operators, and then the query is
                    // skipped. The offset is (page - 1) * pageSize, so page 3 with 500 starts at
                    // 1000.
                    if (pageSize != 0) {
                        List<Long> allOperateIds = flowMqDao.findAllOperateIdByRequestId(
                                msgEntity.getRequestId(), user.getTenantKey(), 1, (page - 1) * pageSize, pageSize
                        );
                        mattersFeedBackReceiver.addAll(allOperateIds.stream().collect(Collectors.toSet()));
                    }
                    if (page == 1) {
                        //共享人
                        mattersFeedBackReceiver.addAll(shareUserList.stream().filter(weaUser -> null != weaUser.getUserId())
                                .map(WeaUser::getUserId).collect(Collectors.toSet()));
                    }
                }

                //回复评论
                //  1、第一页时提醒被回复人
                //  2、反馈接收人中去掉当前评论人
                if (comment.isReplyImMsgFlag()
                        && comment.getParent() != null && comment.getParent().getCommentor() != null) {
                    if (page == 1) {
                        replyFeedBackReceiver.add(comment.getParent().getCommentor().getId());
                        msgEntity.putMessageReceiver(MessageEvent.REPLY, replyFeedBackReceiver);
                    }

                    //过滤当前评论人
                    Iterator<Long> matterIta = mattersFeedBackReceiver.iterator();
                    while (matterIta.hasNext()) {
                        long userId = DataTransUtil.getLongValue(matterIta.next());
                        if (userId == user.getUserId().longValue()) {
                            matterIta.remove();
                        }
                    }
                }

                //at机制
                if (page == 1 && !CollectionUtils.isEmpty(comment.getAtLinkList())) {
                    requestSendMsgService.parseAtReceiver(atUserEntityList, comment.getAtLinkList(), atReceiver, shareUserList, user, msgEntity.getRequestId());
                    msgEntity.putMessageReceiver(MessageEvent.AT, atReceiver);
                }
            }
        } catch (Exception e) {
            logger.error("{}calcCommentReceivers 计算反馈人 err", msgEntity.getRequestId(), e);
        }
        // Set on every page; on later pages this is an empty list, replacing page one's @-users.
        msgEntity.setAtUserEntityList(atUserEntityList);
        if (mattersFeedBackReceiver.size() > 0) {

            // Added only when someone remains; an edited comment uses EDIT_FEEDBACK instead of
            // FEEDBACK.
            msgEntity.putMessageReceiver(comment != null && comment.isEdit() ? MessageEvent.EDIT_FEEDBACK : MessageEvent.FEEDBACK,
                    mattersFeedBackReceiver);
        }
    }


}
