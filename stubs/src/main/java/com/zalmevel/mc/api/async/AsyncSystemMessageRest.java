// Stand-in for the message center's message-sending RPC interface; not this product's code.
package com.zalmevel.mc.api.async;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.entity.CreateRuleAndMsgTypeEntity;
import com.zalmevel.mc.api.entity.SendMessageEntity;

public interface AsyncSystemMessageRest {

    /** Sends the message; the result's data is the message id. */
    WeaResult<Long> sendMsg(SendMessageEntity message);

    /** Registers a message rule and message type; the result's data is the new type's id. */
    WeaResult<Long> saveRuleAndMsgType(CreateRuleAndMsgTypeEntity ruleAndMsgType);

    /** Marks the messages read for the markers. */
    WeaResult<Object> markRead(com.zalmevel.mc.api.entity.MarkReadEntity markReadEntity);

    /** Removes the sent messages of the task (business id). */
    WeaResult<Object> deleteMsg(com.zalmevel.mc.api.entity.DeleteMessageEntity deleteMessageEntity);
}
