// Stand-in for the platform's table row operation; not this product's code.
package com.zalmevel.common.component.table.operate;

import java.io.Serializable;

/** One operation offered on each table row: the text shown and its index. */
public class WeaTableOperate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String text;
    private int index;

    public WeaTableOperate() {
    }

    public WeaTableOperate(String text, int index) {
        this.text = text;
        this.index = index;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
