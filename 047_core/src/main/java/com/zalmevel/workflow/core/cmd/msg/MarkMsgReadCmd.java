/*
 * Marks the messages tied to one request as read for the current user by sending a MarkReadEntity
 * through the asynchronous system message client. It then returns a localized success or failure
 * text, and both outcomes use the same label id, differing only in the fallback argument.
 */
package com.zalmevel.workflow.core.cmd.msg;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.MarkReadEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MarkMsgReadCmd extends AbstractCommand<WeaResult<Object>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    MsgUtil msgUtil;
    private long requestId;
    @Autowired
    AsyncSystemMessageRest asyncSystemMessageRest;


    /**
     * Only requestId and user are set here. msgUtil and asyncSystemMessageRest are field-injected
     * and must be present before execute runs.
     */
    public MarkMsgReadCmd(long requestId, WeaUser user){
        this.requestId = requestId;
        this.user = user;
    }
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        try {
            MarkReadEntity markReadEntity = new MarkReadEntity();
            // The request id is sent as a string entity id, and the marker is the message-system
            // user entity built from the current user's id.
            markReadEntity.setEntityId(DataTransUtil.null2String(requestId));
            markReadEntity.setMarker(msgUtil.getUserEntity(this.user.getUserId().longValue()));
            asyncSystemMessageRest.markRead(markReadEntity);
        } catch (Exception e) {
            logger.error("err",e);
            return WeaResult.fail(I18nUtil.getMsg(182460L,  "置为已读{0}", this.user, "失败&SEPARATOR&117088"));
        }

        return WeaResult.success(I18nUtil.getMsg(182460L,  "置为已读{0}", this.user, "成功&SEPARATOR&180711"));
    }
}
