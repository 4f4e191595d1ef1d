/*
 * Defines a fixed catalog of extra batch-action buttons for request lists, one constant per
 * pairing of an action key with a list dimension. Each constant carries its action's shared key,
 * label id, icon and default label, plus its own buttonid and dsporder. Callers read them only
 * through the getters, and with no setters the values stay as constructed.
 */
package com.zalmevel.workflow.common.constant.list.listbutton;

import com.zalmevel.workflow.common.constant.list.component.ButtonTypeEnum;

public enum RequestListIncrementButtonEnum {
    BATCH_FORWARD_TODO(25L, "batchForward", "todo", 85994L, 5, 0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(), "批量转发"),
    BATCH_FORWARD_DONE(26L, "batchForward", "done", 85994L, 3,  0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(), "批量转发"),
    BATCH_FORWARD_MINE(27L, "batchForward", "mine", 85994L, 3, 0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(), "批量转发"),
    BATCH_FORWARD_ALL(31L, "batchForward", "all", 85994L, 3, 0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(), "批量转发"),
    BATCH_FORWARD_DRAFT(32L, "batchForward", "draft", 85994L, 2, 0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(), "批量转发"),
    /**
     * Declared after ALL and DRAFT although its buttonid 29 is lower, so values() does not come
     * out in buttonid order.
     */
    BATCH_FORWARD_ATTENTION(29L, "batchForward", "attention", 85994L, 2, 0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(), "批量转发"),
    BATCH_READ_TODO(33L, "batchRead", "todo", 92207L, 6, 0, "Icon-Batch-read", ButtonTypeEnum.PRIMARY.getType(), "批量已读"),
    BATCH_READ_DONE(34L, "batchRead", "done", 92207L, 4, 0, "Icon-Batch-read", ButtonTypeEnum.PRIMARY.getType(), "批量已读"),
    BATCH_READ_MINE(35L, "batchRead", "mine", 92207L, 4, 0, "Icon-Batch-read", ButtonTypeEnum.PRIMARY.getType(), "批量已读"),
    ;

    /**
     * Differs in every constant, unlike buttonKey and labelid, which repeat across the constants
     * of one action.
     */
    private long buttonid;
    private String buttonKey;
    private String dimension;
    private long labelid;
    private int dsporder;
    /**
     * Zero in every constant.
     */
    private int quickShow;
    private String icon;
    /**
     * Every constant takes this from ButtonTypeEnum.PRIMARY when the enum is initialised.
     */
    private String type;
    private String defaultLabel;

    private RequestListIncrementButtonEnum(long buttonid, String buttonKey, String dimension, long labelid, int dsporder, int quickShow, String icon, String type, String defaultLabel) {
        this.buttonid = buttonid;
        this.buttonKey = buttonKey;
        this.dimension = dimension;
        this.labelid = labelid;
        this.dsporder = dsporder;
        this.quickShow = quickShow;
        this.icon = icon;
        this.type = type;
        this.defaultLabel = defaultLabel;
    }

    public long getButtonid() {
        return buttonid;
    }

    public String getButtonKey() {
        return buttonKey;
    }

    public String getDimension() {
        return dimension;
    }

    public long getLabelid() {
        return labelid;
    }

    public int getDsporder() {
        return dsporder;
    }

    public int getQuickShow() {
        return quickShow;
    }

    public String getIcon() {
        return icon;
    }

	public String getType() {
		return type;
	}

	public String getDefaultLabel() {
		return defaultLabel;
	}

}
