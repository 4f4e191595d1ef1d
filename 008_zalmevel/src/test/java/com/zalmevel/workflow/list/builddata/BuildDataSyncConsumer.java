package com.zalmevel.workflow.list.builddata;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/** Receives the list sync channel in 062's tests, as the list SDK's consumer would. */
@Component
public class BuildDataSyncConsumer {

    static final List<SyncTableDto> SENT = new CopyOnWriteArrayList<>();

    @AsyncListener(topic = "wfl-sync-userdata-channel")
    public AsyncListenerResultBean receive(AsyncBean<SyncTableDto> message) {
        SENT.add(message.getMessage());
        return new AsyncListenerResultBean();
    }
}
