/*
 * Names the contexts that message push data is fetched from, the current node and the current
 * operator, each with an id, a content key, a label id and a Chinese description.
 */
package com.zalmevel.workflow.core.constant.message;

/**
 * @Description 消息推送数据取数上下文
 */
public enum RequestMessageContextEnum {
    /**
     * 当前节点
     */
    CURRENT_NODE("1","current_node", 57636L, "当前节点"),
    /**
     * 当前操作人
     */
    REQUEST_CURRENT_OPERATOR("request_current_operator","request_current_operator", 159296L, "当前操作人");


    /**
     * The id does not follow a single rule. CURRENT_NODE uses "1", while REQUEST_CURRENT_OPERATOR
     * repeats its content key as its id, so a lookup must choose which of the two fields it
     * matches against.
     */
    private String id;
    private String contentKey;
    private long label;
    private String desc;
    
    RequestMessageContextEnum(String id,String contentKey, long label, String desc) {
        this.id = id;
        this.contentKey = contentKey;
        this.label = label;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getContentKey() {
        return contentKey;
    }

    public long getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }
}
