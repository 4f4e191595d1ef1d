/*
 * Pairs last-round operator kinds with codes 1 to 4 and 6 and Chinese descriptions;
 * getLastRoundOperator resolves a code back to its constant.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum LastRoundOperatorEnum {

    REJECT_TO_NODE(1,"退回至目标节点"),
    SUBMIT_TO_REJECT_NODE(2,"退回后直达本节点"),
    FREE_BACK_NODE(3,"加签回到本节点"),
    INTERVENE_TO_NODE(4, "干预至目标节点"),
    PRE_FREE_BACK_NODE(6, "前加签回到本节点"),
    ;

    /**
     * code
     */
    private int code;

    /**
     * 描述
     */
    private String desc;

    LastRoundOperatorEnum(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Setters mutate the shared constant, so a changed code also changes what getLastRoundOperator
     * finds.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static LastRoundOperatorEnum getLastRoundOperator(int code) {
        // Code 5 has no constant, so it returns null like any other unknown code.
        for(LastRoundOperatorEnum item : LastRoundOperatorEnum.values()){
            if(item.getCode() == code){
                return item;
            }
        }
        return null;
    }

}
