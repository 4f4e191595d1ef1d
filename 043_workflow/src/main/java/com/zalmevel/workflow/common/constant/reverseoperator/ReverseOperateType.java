/*
 * Lists the three reverse operations, each with a numeric index, a label id and a default display
 * text, and resolves a constant from its index.
 */
package com.zalmevel.workflow.common.constant.reverseoperator;

public enum ReverseOperateType {
    REPLACE(1, 109964,"替换为"),
    COPY(2, 109965, "复制为"),
    DELETE(3, 53465, "删除");

    /**
     * 操作类型序号
     */
    private int index;

    /**
     * 标签id
     */
    private long labelId;
    
    /**
     * 默认显示
     */
    private String labelName;

    ReverseOperateType(int index, long labelId, String labelName) {
        this.index = index;
        this.labelId = labelId;
        this.labelName = labelName;
    }
    
    /**
     * Scans values() for a matching index, so 2 returns COPY; any index outside 1 to 3 returns
     * null, so callers must handle null.
     */
    public static ReverseOperateType getReverseOperateType(final int index){
        for (ReverseOperateType itemType : ReverseOperateType.values()) {
            if (itemType.getIndex() == index) {
                return itemType;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getLabelName() {
		return labelName;
	}
}
