/*
 * Maps each message queue constant to the queue name string used with the MQ.
 */
package com.zalmevel.workflow.common.constant.list.mq;

/**
 * MQ队列名管理，配合各种mq使用，队列名不能重复！！！
 */
public enum QueueNameEnum {
    /**
     * ofs索引全量搜索队列
     */
    WFC_CORE_FULL_SEARCH("wfc_core_fullsearch"),
    /**
     * ofs oplog索引信息全量导入队列
     */
    WFC_CORE_FULL_SEARCH_OPLOG("wfc_core_fullsearch_oplog"),
    /**
     * ofs oplog部分信息更新队列
     */
    WFC_CORE_PART_UPDATE_OPLOG("wfc_core_fullsearch_part_update"),
    /**
     * ofs 数据实时同步队列
     */
    WFC_CORE_FULL_SEARCH_OFS("wfl_fullsearch_iut"),
    /**
     *延迟组件 触发队列
     */
    WFL_DELAY_COMPONENT_QUEUE("wfl_delay_component_queue");
    /**
     * This string is what identifies the queue, not the constant name. For example,
     * WFC_CORE_PART_UPDATE_OPLOG maps to "wfc_core_fullsearch_part_update", so callers must use
     * getQueueName() rather than name().
     */
    private final String queueName;
    QueueNameEnum(String queueName){this.queueName=queueName;}

    public String getQueueName() {
        return queueName;
    }
}
