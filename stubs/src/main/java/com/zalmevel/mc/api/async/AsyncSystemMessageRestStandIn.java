// Stand-in for the message center's message-sending service (in-process store); not this product's code.
package com.zalmevel.mc.api.async;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.mc.api.entity.CreateRuleAndMsgTypeEntity;
import com.zalmevel.mc.api.entity.SendMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps each sent message in memory under a new id. */
@Component
public class AsyncSystemMessageRestStandIn implements AsyncSystemMessageRest {

    private final Map<Long, SendMessageEntity> sent = new ConcurrentHashMap<>();

    @Override
    public WeaResult<Long> sendMsg(SendMessageEntity message) {
        long id = IdGenerator.generate();
        sent.put(id, message);
        return WeaResult.success(id);
    }

    private final Map<Long, CreateRuleAndMsgTypeEntity> ruleAndMsgTypes = new ConcurrentHashMap<>();

    @Override
    public WeaResult<Long> saveRuleAndMsgType(CreateRuleAndMsgTypeEntity ruleAndMsgType) {
        long id = IdGenerator.generate();
        ruleAndMsgTypes.put(id, ruleAndMsgType);
        return WeaResult.success(id);
    }

    public List<SendMessageEntity> getSentMessages() {
        return new ArrayList<>(sent.values());
    }

    /** Message ids marked read, with the entity they were marked on. */
    private final Map<Long, com.zalmevel.mc.api.entity.MarkReadEntity> read = new ConcurrentHashMap<>();

    public boolean isRead(long msgId) {
        return read.containsKey(msgId);
    }

    @Override
    public WeaResult<Object> markRead(com.zalmevel.mc.api.entity.MarkReadEntity markReadEntity) {
        if (markReadEntity.getMsgIds() != null) {
            for (Long id : markReadEntity.getMsgIds()) {
                if (id != null) {
                    read.put(id, markReadEntity);
                }
            }
        }
        return WeaResult.success(Boolean.TRUE);
    }

    @Override
    public WeaResult<Object> deleteMsg(com.zalmevel.mc.api.entity.DeleteMessageEntity deleteMessageEntity) {
        String taskId = deleteMessageEntity.getTaskId();
        int removed = 0;
        for (java.util.Iterator<Map.Entry<Long, SendMessageEntity>> it = sent.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, SendMessageEntity> e = it.next();
            if (taskId != null && e.getValue().getEntity() != null && taskId.equals(e.getValue().getEntity().getId())) {
                it.remove();
                removed++;
            }
        }
        return WeaResult.success(removed);
    }
}
