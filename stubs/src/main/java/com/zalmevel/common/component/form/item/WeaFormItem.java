// Stand-in for the platform's form component item; not this product's code.
package com.zalmevel.common.component.form.item;

import java.io.Serializable;

/** One item of a form component; it keeps its item type. */
public class WeaFormItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private WeaFormItemType itemType;

    public WeaFormItem() {
    }

    public WeaFormItem(WeaFormItemType itemType) {
        this.itemType = itemType;
    }

    public WeaFormItemType getItemType() { return itemType; }
    public void setItemType(WeaFormItemType itemType) { this.itemType = itemType; }
}
