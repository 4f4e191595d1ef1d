// Stand-in for the platform's WeaSearchConditionItem (com.zalmevel.common.component.search.item); not this product's code.
package com.zalmevel.common.component.search.item;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaSearchConditionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    // One search item: its type and settings as the screens set them.
    private WeaSearchConditionItemType itemType;
    private com.zalmevel.common.component.browser.entity.WeaBrowserBean browserBean;
    private java.util.List<WeaSearchConditionOption> options;
    private java.util.Map<String, Object> otherParams;
    private String placeholder;
    /** Whether several options may be selected. */
    private boolean multiple;
    /** The selected / entered value. */
    private String value;

    /** Whether this item is the condition (operator) select of another item. */
    private boolean condition;
    public boolean isCondition() { return condition; }
    public void setCondition(boolean condition) { this.condition = condition; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    /** Selects this option: the value becomes the option's id. */
    public void setValue(WeaSearchConditionOption option) { this.value = option == null ? null : option.getId(); }

    public WeaSearchConditionItem() {
    }

    public WeaSearchConditionItem(WeaSearchConditionItemType itemType) {
        this.itemType = itemType;
    }

    /** Width of the item's select box (e.g. "100px"), kept as given. */
    private String selectWidth;
    public String getSelectWidth() { return selectWidth; }
    public void setSelectWidth(String selectWidth) { this.selectWidth = selectWidth; }

    private String customParameterName;
    private boolean readOnly;

    private boolean isThirdColumn;
    public boolean getIsThirdColumn() { return isThirdColumn; }
    public void setIsThirdColumn(boolean isThirdColumn) { this.isThirdColumn = isThirdColumn; }
    private boolean ismain;
    public boolean isIsmain() { return ismain; }
    public void setIsmain(boolean ismain) { this.ismain = ismain; }
    private boolean isVariableFields;
    public boolean getIsVariableFields() { return isVariableFields; }
    public void setIsVariableFields(boolean isVariableFields) { this.isVariableFields = isVariableFields; }
}
