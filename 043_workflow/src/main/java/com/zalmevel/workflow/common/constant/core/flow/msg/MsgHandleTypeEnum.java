/*
 * Names two ways of handling a message, marking it done (code 1) or deleting it (code 2), each
 * with a description.
 */
package com.zalmevel.workflow.common.constant.core.flow.msg;

/**
 * @description: 新消息回退枚举
 **/
public enum MsgHandleTypeEnum {
    MSG_TO_DONE(1,"待处理->已处理"),//对消息进行已处理
    MSG_DELETE(2,"删除消息");

    private int code;

    private String desc;

    MsgHandleTypeEnum(int code,String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * Matches the constant name exactly. A null or unknown name returns null instead of throwing
     * as valueOf would.
     */
    public static MsgHandleTypeEnum getHanleTypeByName(String name){
        for(MsgHandleTypeEnum value:MsgHandleTypeEnum.values()){
            if(value.name().equals(name)){
                return value;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
