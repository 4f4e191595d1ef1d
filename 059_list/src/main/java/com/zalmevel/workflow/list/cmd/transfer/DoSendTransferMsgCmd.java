/*
 * Sends an IM to-do notification to one receiver for each transferred request. execute builds a
 * one-element receiver set and an IM-only channel set and passes them to sendMsg with empty
 * content. sendMsg tags the message with an operate type chosen from the transfer source and calls
 * the engine service once per request id. Exceptions are logged and swallowed, so execute always
 * returns true.
 */
package com.zalmevel.workflow.list.cmd.transfer;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoSendTransferMsgCmd  extends AbstractCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(DoSendTransferMsgCmd.class);
    private List<Long> transferTargetIds;
    private Long receiveUserId;
    private String transferSource;
    private RequestTransferTypeEnum transferType;
    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    /**
     * Unlike this constructor, the four-argument one leaves transferType null; the message path
     * below never reads it.
     */
    public DoSendTransferMsgCmd(List<Long> transferTargetIds, Long receiveUserId, WeaUser user, String transferSource, RequestTransferTypeEnum transferType) {
        this.transferTargetIds = transferTargetIds;
        this.receiveUserId = receiveUserId;
        this.transferSource = transferSource;
        this.user = user;
        this.transferType = transferType;
    }

    public DoSendTransferMsgCmd(List<Long> transferTargetIds, Long receiveUserId, WeaUser user, String transferSource) {
        this.transferTargetIds = transferTargetIds;
        this.receiveUserId = receiveUserId;
        this.transferSource  =transferSource;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        Set<Long> receivers = new HashSet<>();
        // HashSet accepts null, so a null receiveUserId is passed on inside the set unchanged.
        receivers.add(receiveUserId);
        String msgContent = "";
        Set<MessageChannelEnum> channelEnums = new HashSet<>();
        channelEnums.add(MessageChannelEnum.IM);
        sendMsg(msgContent,receivers,channelEnums);
        return true;
    }

    private void sendMsg(String msgContent, Set<Long> receivers, Set<MessageChannelEnum> channelEnums){
        try{
            Map<String, Object> otherParam = new HashMap<>();
            // TRANSFER is the default; for the exact source "permission" the next put overwrites
            // the same key with TRANSFER_PERMISSION.
            otherParam.put("operateType", RequestOperateTypeEnum.TRANSFER);
            if ("permission".equals(transferSource)) {
                otherParam.put("operateType", RequestOperateTypeEnum.TRANSFER_PERMISSION);
            }

            logger.info("权限转移结束发送消息：requestId.size：{},接收人：{},操作人：{},otherParam:{}，requestidList：{}", transferTargetIds.size(), JSONObject.toJSONString(receivers), user.getUserId(), JSONObject.toJSONString(otherParam), JSONObject.toJSONString(transferTargetIds));

            // The catch sits outside this loop, so an exception for one request stops the loop and
            // later request ids are not messaged.
            for (Long requestId : transferTargetIds) {
                core4ListRest.sendMsg(receivers,requestId, user.getUserId(), MessageEvent.TO_DO, user.getUserId(),msgContent,channelEnums,otherParam);
            }
        }catch (Exception ex){
            logger.error("err",ex);
        }
    }

}
