/*
 * Sends the in-app system reminder when the remind type contains "0". It makes one send per
 * language group over the CLOUD_BRIDGE and IM channels, with the text looked up for that language
 * in systemRemindContentMap. The outcome is stored as sysMsgRemindResult for
 * LimitTimeUpdateLastRemindTimeCmd.
 */
package com.zalmevel.workflow.core.cmd.limittime.remind;

import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.ManagedSet;
import org.springframework.util.CollectionUtils;

public class LimitTimeSysMsgRemindCmd extends  LimitTimeRemindCommonCmd<LimitTimeRunningDataEntity>  {
    private static Logger logger = LoggerFactory.getLogger(LimitTimeSysMsgRemindCmd.class);

    @Autowired
    private RequestSendMsgService requestSendMsgService;

    public LimitTimeSysMsgRemindCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
        // Without "0" the command returns without setting sysMsgRemindResult.
        if(!this.remindType.contains("0")){
            return this.runningData;
        }
        try {
            Set<MessageChannelEnum> messageChannelEnumSet = new ManagedSet<>();
            messageChannelEnumSet.add(MessageChannelEnum.CLOUD_BRIDGE);
            messageChannelEnumSet.add(MessageChannelEnum.IM);
            // Languages whose receiver set is null or empty are skipped, so no send goes out
            // without receivers.
            for(Integer languageId:this.multilingualReceiver.keySet()){
                Set<Long> receiver = this.multilingualReceiver.get(languageId);
                if(CollectionUtils.isEmpty(receiver)){
                    continue;
                }
                String msgContext = getMsgContext(languageId);
                requestSendMsgService.sendMsg(receiver, requestId,this.user, this.messageEvent,sendUser, msgContext, messageChannelEnumSet
                        , null,null,msgOptTypeEnum);
            }


        }catch (Exception e){
            // An exception stops the remaining language groups and the result is recorded as
            // false, while groups already sent stay sent. A missing receiver map also ends up
            // here.
            logger.error("{}LimitTimeSysMsgRemindCmd-err",this.requestId,e);
            runningData.setSysMsgRemindResult(false);
            return this.runningData;
        }
        runningData.setSysMsgRemindResult(true);
        return this.runningData;
    }
    /**
     * Returns null when no text exists for the language, and that null is passed on to sendMsg.
     */
    private String getMsgContext(int languageId){
        return this.runningData.getSystemRemindContentMap().get(languageId);
    }
}
