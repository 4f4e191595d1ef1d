/*
 * Lists vote outcomes with codes 1 to 3, and offers a next-node check and a case-insensitive
 * lookup by constant name.
 */
package com.zalmevel.workflow.common.constant.core.flow.vote;

/**
 * @Description 投票结果枚举
 */
public enum VoteResultEnum {
    /**
     * 等待结果
     */
    WATIT(1, "等待结果"),
    /**
     * 通过
     */
    PASS(2, "通过"),
    /**
     * 否决
     */
    REJECT(3, "否决");

    private int code;
    private String desc;

    VoteResultEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Only PASS and REJECT return true, so the waiting state and null both return false.
     */
    public static boolean isCanFlowNextNode(VoteResultEnum voteResultEnum){
        return voteResultEnum == VoteResultEnum.PASS || voteResultEnum == VoteResultEnum.REJECT;
    }

    /**
     * The constant name is matched ignoring case, so "reject" gives REJECT, and a null or unknown
     * name returns null.
     */
    public static VoteResultEnum getVoteResultByName(String name) {
        for (VoteResultEnum value : VoteResultEnum.values()) {
            if( value.name().equalsIgnoreCase(name)){
                return value;
            }
        }
        return null;
    }
}
