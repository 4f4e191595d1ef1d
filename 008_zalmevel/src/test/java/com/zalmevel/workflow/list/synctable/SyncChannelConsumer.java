package com.zalmevel.workflow.list.synctable;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/** Receives 067's sync channel in the program's tests, as the list SDK's consumer would. */
@Component
public class SyncChannelConsumer {

    static final List<SyncTableDto> SENT = new CopyOnWriteArrayList<>();

    @AsyncListener(topic = "wfl-sync-userdata-channel")
    public AsyncListenerResultBean receive(AsyncBean<SyncTableDto> message) {
        SENT.add(message.getMessage());
        return new AsyncListenerResultBean();
    }
}
