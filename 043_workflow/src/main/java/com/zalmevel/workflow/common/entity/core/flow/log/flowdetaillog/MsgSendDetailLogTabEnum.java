/*
 * Lists the three tabs of a message-send detail log, each with a numeric code, a menu key, a
 * Chinese description and a label id.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog;

import java.util.Arrays;
import java.util.List;

public enum MsgSendDetailLogTabEnum {

    MSG_CONTENT(10, "msgContent", "消息内容",162963),
    MSG_SEND_PARAMS(11, "msgSendParams", "推送日志参数",281133),
    MSG_SEND_FIL_CAUSE(12, "msgSendFailCause", "失败原因",64980);

    private int code;
    private String detailMenu;
    private String desc;

    private int labelId;

    /**
     * Returns a new fixed-size list on each call, in the order content, send parameters, failure
     * cause; add or remove on it throws UnsupportedOperationException.
     */
    public static List<MsgSendDetailLogTabEnum> getMsgSendDetailLogTab() {
        return Arrays.asList(MSG_CONTENT, MSG_SEND_PARAMS, MSG_SEND_FIL_CAUSE);
    }

    MsgSendDetailLogTabEnum(int code, String detailMenu, String desc, int labelId) {
        this.code = code;
        this.detailMenu = detailMenu;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each constant is a single shared instance, so a setter call changes that value for every
     * user of the constant.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDetailMenu() {
        return detailMenu;
    }

    public void setDetailMenu(String detailMenu) {
        this.detailMenu = detailMenu;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }
}
