/*
 * Decides, for each node touched by the operation, which message channels (email, SMS) its
 * reminders use, and records that in the shared RemindRunningDataEntity. execute walks the modify
 * records once per distinct node id and fetches each node's base entity over RPC into
 * runningData's node base map. It then derives the channels from the flow-wide or per-node remind
 * config, the user's own choices, mail-approval nodes and the application-level switches. Only
 * nodes left with at least one channel get an entry in the node remind way map. The node base map
 * it fills is what CalculateRemindUserCmd reads when choosing reminder content.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 计算消息的提醒方式
 * 提醒有提醒人、提醒方式、提醒内容
 * 本类所以就是要计算出每个节点的提醒方式
 * 流程操作时，会影响到这个方法的提醒方式计算的因素有流程相关配置
 */
@SuppressWarnings("Duplicates")
public class CalculateRemindWayCmd extends AbstractMsgCommonCmd<RemindRunningDataEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private MsgUtil msgUtil;

    private MailAndSmsMsgParamEntity mailAndSmsMsgParam;

    /**
     * Node base lookups go through this RPC reference in the workflow_engine group, once per
     * distinct node.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public CalculateRemindWayCmd(RemindRunningDataEntity runningData, MailAndSmsMsgParamEntity mailAndSmsMsgParam, WeaUser user) {
        super(runningData);
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.user = user;
    }

    @Override
    public RemindRunningDataEntity execute(CommandContext commandContext) {
        //1.根据传入的修改数据，按节点计算提醒方式
        //提醒配置
        WfpRemindConfigEntity wfpRemindConfigEntity = runningData.getRemindConfigEntity();
        //设置细化信息
        Map<Long, WfpRemindNodeSetEntity> nodeRemindSetMap = runningData.getNodeRemindSetMap();
        //操作修改数据
        List<RequestOperateModifyDataEntity> records = mailAndSmsMsgParam.getOperateModifyData();
        //流程用户当前节点id
        long userCurrentNodeId = mailAndSmsMsgParam.getUserCurrentNodeId();
        // Tracks visited nodes so each node id is fetched and judged once even when several
        // records share it; a node is marked before the checks below, so one skipped for lack of
        // settings is not looked at again.
        Set<Long> hadCalculateNodes = new HashSet<>();
        WorkflowOperateEventType eventTypeEnum = mailAndSmsMsgParam.getEventType();
        //应用设置，是否开启消息提醒
        boolean applySetEmailRemind = runningData.isApplySetEmailRemind();
        boolean applySetSmsRemind = runningData.isApplySetSmsRemind();

        for (RequestOperateModifyDataEntity operateModifyDatum : records) {
            long nodeId = operateModifyDatum.getNodeId();
            long userId = operateModifyDatum.getUserId();
            if (hadCalculateNodes.contains(nodeId)) {
                continue;
            }
            //查询节点基础信息
            WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user);

            // The node base is stored before any channel check, so CalculateRemindUserCmd sees it
            // even for nodes that end up with no channel.
            runningData.getNodeBaseEntityMap().put(nodeId, nodeBase);
            Set<MessageChannelEnum> messageChannels = new HashSet<>();
            hadCalculateNodes.add(nodeId);
            //提醒节点类型:指定节点、指定整个流程
            WfpNodeScopeEnum remindScope = wfpRemindConfigEntity.getRemindScope();
            wfpRemindConfigEntity.getWfpRemindContentList();
            //判断是否开启"邮件提醒","短信提醒"
            boolean isMailRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getEmailRemind());
            boolean isSmsRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getSmsRemind());
            //当前节点是否开启邮件审批
            boolean openEmailApprove = false;
            List<Long> mailApproveNodeIds = runningData.getMailApproveNodeIds();
            // A node listed for mail approval never gets EMAIL in either scope; SMS is not
            // affected.
            if (mailApproveNodeIds != null && mailApproveNodeIds.contains(nodeId)) {
                openEmailApprove = true;
            }
            //1.1如果选择指定了流程流程的，所有节点一样的设置，读取主表邮件提醒 短信提醒配置
            if (remindScope == WfpNodeScopeEnum.ALL) {
                //用户当前节点是否在修改后提醒节点范围内
                boolean isUserSelectNode = false;
                //设置修改后提醒节点范围
                WfpNodeScopeEnum alterNodesType = wfpRemindConfigEntity.getAlterNodesType();
                // The user's own choices apply only if the user's current node is in the
                // post-change node range: an ALL range always, an INCLUDE range when its browser
                // ids contain it (ids "11","12" and current node 12 give true), any other range
                // never. It tests the user's current node, not the record's, so the result is the
                // same for every node in the loop.
                if (alterNodesType == WfpNodeScopeEnum.ALL) {
                    isUserSelectNode = true;
                } else if (alterNodesType == WfpNodeScopeEnum.INCLUDE) {
                    List<BrowserEntity> alterNodesBrowserValue = wfpRemindConfigEntity.getAlterNodesBrowserValue();
                    isUserSelectNode = alterNodesBrowserValue != null && alterNodesBrowserValue.stream()
                            .map(node -> DataTransUtil.getLongValue(DataTransUtil.null2String(node.getId())))
                            .distinct()
                            .collect(Collectors.toList())
                            .contains(userCurrentNodeId);
                }
                //为true时按用户选择提醒，否则按"默认邮件提醒"、"默认短信提醒"
                if (isUserSelectNode && eventTypeEnum != WorkflowOperateEventType.FORCE_OVER_END) {
                    //如果以整个流程为提醒节点 && 事件是非强制终止 && 用户在消息提醒页签自行勾选了指定节点提醒 && 用户在消息提醒页签的邮件提醒是选中状态
                    if (isMailRemind && mailAndSmsMsgParam.isUserChooseMailRemind() && !openEmailApprove) {
                        messageChannels.add(MessageChannelEnum.EMAIL);
                    }
                    //如果以整个流程为提醒节点 && 事件是非强制终止 && 用户在消息提醒页签自行勾选了指定节点提醒 && 用户在消息提醒页签的短信提醒是选中状态
                    if (isSmsRemind && mailAndSmsMsgParam.isUserChooseSmsRemind()) {
                        messageChannels.add(MessageChannelEnum.SMS);
                    }
                } else {
                    if (isMailRemind && BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultEmail()) && !openEmailApprove) {
                        messageChannels.add(MessageChannelEnum.EMAIL);
                    }
                    if (isSmsRemind && BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultSms())) {
                        messageChannels.add(MessageChannelEnum.SMS);
                    }
                }

            } else if (remindScope == WfpNodeScopeEnum.INCLUDE) {
                //1.2如果选择指定了流程流程节点的，则每个节点的配置可能不同，需要每个节点都去读取设置
                WfpRemindNodeSetEntity wfpRemindNodeSetEntity = nodeRemindSetMap.get(nodeId);
                // With node scope a node missing from nodeRemindSetMap gets no channels and no way
                // entry.
                if (wfpRemindNodeSetEntity == null) {
                    cmdExecuteLog.addExeCmdMsg("指定节点提醒，这个节点没设置，则不需提醒,nodeid:" + nodeId);
                    continue;
                }
                // Under node scope each channel needs both the main switch and the node's own
                // switch.
                boolean nodeIsMailRemind = BoolTransUtil.toBool(wfpRemindNodeSetEntity.getEmailRemind());
                boolean nodeIsSmsRemind = BoolTransUtil.toBool(wfpRemindNodeSetEntity.getSmsRemind());

                //以节点提醒，判断节点是否开启邮件和短信提醒
                if (isMailRemind && nodeIsMailRemind && !openEmailApprove) {
                    messageChannels.add(MessageChannelEnum.EMAIL);
                }
                if (isSmsRemind && nodeIsSmsRemind) {
                    messageChannels.add(MessageChannelEnum.SMS);
                }
            }
            //2.按应用设置进行二次过滤
            //应用设置是否开启邮件提醒，是否开启短信提醒
            if (!applySetEmailRemind) {
                cmdExecuteLog.addExeCmdMsg("指定节点提醒，应用设置未开启邮件提醒，过滤邮件提醒,nodeid:" + nodeId);
                messageChannels.remove(MessageChannelEnum.EMAIL);
            }
            if (!applySetSmsRemind) {
                cmdExecuteLog.addExeCmdMsg("指定节点提醒，应用设置没开启短信提醒，过滤短信提醒,nodeid:" + nodeId);
                messageChannels.remove(MessageChannelEnum.SMS);
            }

            // A scope other than ALL or INCLUDE also ends here, since no branch above adds a
            // channel for it.
            if (messageChannels.size() <= 0) {
                cmdExecuteLog.addExeCmdMsg("这个节点不满足提醒方式判读,nodeid:" + nodeId);
                continue;
            }
            // Each node gets its own new set; nodes skipped above keep no entry in the way map.
            runningData.getNodeRemindWayMap().put(nodeId, messageChannels);
        }

        return runningData;
    }
}
