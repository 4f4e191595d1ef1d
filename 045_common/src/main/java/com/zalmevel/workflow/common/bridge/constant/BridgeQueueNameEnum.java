/*
 * Enumerates names of the message queues that bridge flow events are sent on, each constant
 * holding only a description.
 */
package com.zalmevel.workflow.common.bridge.constant;

/**
 * 发送事件的队列名称
 *
 */
public enum BridgeQueueNameEnum {


    odoc_delete_testflow("对接公文， 删除测试流程,发送的mq名称"),
    bridge_ebuilder_queue("对接eb发送流转监听事件,后面还会加独立部署尾缀"),
    bridge_formreport_queue("对接上报发送流转监听事件"),
    bridge_fna_queue("对接财务发送流转监听事件"),
    bridge_odoc_queue("对接公文发送流转监听事件"),
    ;

    BridgeQueueNameEnum(String desc) {
        this.desc = desc;
    }

    private String desc;

}
