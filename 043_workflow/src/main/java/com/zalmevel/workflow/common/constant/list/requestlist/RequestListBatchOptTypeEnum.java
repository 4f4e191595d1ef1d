/*
 * Maps each batch action on the request list to the button key that triggers it. Some actions also
 * carry a list dimension, which matters where a button key is shared. The two getBatchType lookups
 * turn an incoming key, optionally with a dimension, back into a constant.
 * getUnSupAgentDataBatchTypes names the actions that do not support switching to agent data.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum RequestListBatchOptTypeEnum {
    BATCH_SUBMIT(RequestListInitButtonEnum.BATCH_SUBMIT_TODO.getButtonKey()),
    BATCH_ATTENTION(RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonKey()),
    BATCH_SHARE(RequestListInitButtonEnum.BATCH_SHARE_TODO.getButtonKey()),
    BATCH_DELETE(RequestListInitButtonEnum.BATCH_DELETE.getButtonKey()),
    BATCH_INTERVENTION(RequestListInitButtonEnum.BATCH_INTERVENTION.getButtonKey()),
    /**
     * BATCH_DELETE, BATCH_DELETE_TODO and BATCH_DELETE_DRAFT share one button key and differ only
     * in dimension, so only the two-argument lookup can return the last two.
     */
    BATCH_DELETE_TODO(RequestListInitButtonEnum.BATCH_DELETE.getButtonKey(), RequestListDimensionEnum.TODO.getDimension()),
    BATCH_DELETE_DRAFT(RequestListInitButtonEnum.BATCH_DELETE.getButtonKey(), RequestListDimensionEnum.DRAFT.getDimension()),
    BATCH_RECOVERY(""),
    BATCH_URGE(RequestListInitButtonEnum.BATCH_URGE_TODO.getButtonKey()),
    BATCH_AGENT(RequestListInitButtonEnum.BATCH_AGENT_TODO.getButtonKey()),
    BATCH_FORWARD(RequestListInitButtonEnum.BATCH_FROWARD_TODO.getButtonKey()),
    //督办
    BATCH_SUPERVISE_SUPERVISE(RequestListInitButtonEnum.SUPERVISE_SUPERVISE.getButtonKey()),
    BATCH_READ(RequestListInitButtonEnum.BATCH_READ_TODO.getButtonKey()),
    BATCH_MARK(RequestListInitButtonEnum.BATCH_MARK_TAG_TODO.getButtonKey()),
    BATCH_ARCHIVE(RequestListInitButtonEnum.BATCH_ARCHIVE.getButtonKey()),
    BATCH_TURNTODO(RequestListInitButtonEnum.BATCH_TURN_TODO.getButtonKey()),
    BATCH_ASKAD(RequestListInitButtonEnum.BATCH_ASKAD_TODO.getButtonKey()),
    //从免打扰移除
    BATCH_REMOVE_NO_DISTURB_REQ("batchRemoveNoDisturbReq"),
    //纳入免打扰
    BATCH_INTO_NO_DISTURB("batchIntoNoDisturb");

    /**
     * dimension stays null for every constant built with the one-argument constructor, and the
     * two-argument lookup skips those constants for that reason.
     */
    private String batchType;

    private String dimension;

    public String getDimension() {
        return dimension;
    }

    RequestListBatchOptTypeEnum(String batchType) {
        this.batchType = batchType;
    }

    RequestListBatchOptTypeEnum() {
    }

    RequestListBatchOptTypeEnum(String batchType, String dimension) {
        this.batchType = batchType;
        this.dimension = dimension;
    }

    public String getBatchType() {
        return batchType;
    }

    public static RequestListBatchOptTypeEnum getBatchType(String batchTypeStr, String dimension) {

        for (RequestListBatchOptTypeEnum batchTypeEnum : RequestListBatchOptTypeEnum.values()) {
            if (null != batchTypeEnum.getDimension() && batchTypeEnum.getBatchType().equals(batchTypeStr) && batchTypeEnum.getDimension().equals(dimension)){
                return batchTypeEnum;
            }
        }
        return  getBatchType(batchTypeStr);
    }

    public static RequestListBatchOptTypeEnum getBatchType(String batchTypeStr) {

        for (RequestListBatchOptTypeEnum batchTypeEnum : RequestListBatchOptTypeEnum.values()) {
            // The first constant in declaration order whose key equals batchTypeStr wins; a null
            // or unmatched string returns null.
            if (batchTypeEnum.getBatchType().equals(batchTypeStr)) {
                return batchTypeEnum;
            }
        }

        return null;
    }

    /**
     * 待办不支持代理人切换的批量类型
     */
    public static List<RequestListBatchOptTypeEnum> getUnSupAgentDataBatchTypes(){
        // Returns a new mutable list holding BATCH_INTO_NO_DISTURB and BATCH_AGENT, so callers may
        // change it freely.
        return new ArrayList<>(Arrays.asList(BATCH_INTO_NO_DISTURB, BATCH_AGENT));
    }
}
