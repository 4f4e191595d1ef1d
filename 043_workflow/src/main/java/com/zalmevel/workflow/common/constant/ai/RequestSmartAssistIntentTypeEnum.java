/*
 * Lists the three intent types a smart assist request can carry, each pairing the code string that
 * getIntentType returns with a Chinese description.
 */
package com.zalmevel.workflow.common.constant.ai;

public enum RequestSmartAssistIntentTypeEnum {
    QUERY("query", "流程查询"),
    QUESTION("question", "流程解答"),
    QUERY_SUBMIT("querySubmit", "查询并提交流程");


    private String intentType;

    private String desc;

    RequestSmartAssistIntentTypeEnum(String intentType, String desc){
        this.intentType = intentType;
        this.desc = desc;
    }

    public String getIntentType() {
        return intentType;
    }

    public String getDesc() {
        return desc;
    }
}
