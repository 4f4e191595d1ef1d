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
}
