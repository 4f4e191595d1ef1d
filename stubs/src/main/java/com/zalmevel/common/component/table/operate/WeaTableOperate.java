// Stand-in for the platform's table row operation; not this product's code.
package com.zalmevel.common.component.table.operate;

import java.io.Serializable;

/** One operation offered on each table row: the text shown and its index. */
public class WeaTableOperate implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The operation's key (e.g. "edit"); null when only text and index are given. */
    private String id;
    private String text;
    private int index;

    public WeaTableOperate() {
    }

    public WeaTableOperate(String text, int index) {
        this.text = text;
        this.index = index;
    }

    public WeaTableOperate(String id, String text, int index) {
        this.id = id;
        this.text = text;
        this.index = index;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }

    private String key;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    /** whether the operation also shows in the batch menu / whether it shows on each row */
    private Boolean isBatch;
    private Boolean isRowOperate;

    public WeaTableOperate(String id, String text, int index, Boolean isBatch, Boolean isRowOperate) {
        this(id, text, index);
        this.isBatch = isBatch;
        this.isRowOperate = isRowOperate;
    }

    public Boolean getIsBatch() { return isBatch; }
    public void setIsBatch(Boolean isBatch) { this.isBatch = isBatch; }
    public Boolean getIsRowOperate() { return isRowOperate; }
    public void setIsRowOperate(Boolean isRowOperate) { this.isRowOperate = isRowOperate; }
}
