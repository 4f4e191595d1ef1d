/*
 * Groups three sets of form items: a source-type item, an operation-type item, and a map of
 * browser items keyed by string.
 */
package com.zalmevel.workflow.common.dto.reverseoperator;

import com.zalmevel.common.component.form.item.WeaFormItem;

import java.io.Serializable;
import java.util.Map;

public class FontEndControlsDto implements Serializable {
    WeaFormItem sourceTypeItem;

    WeaFormItem OperateTypeItem;

    Map<String, WeaFormItem> typeBrowserItems;

    public WeaFormItem getSourceTypeItem() {
        return sourceTypeItem;
    }

    public void setSourceTypeItem(WeaFormItem sourceTypeItem) {
        this.sourceTypeItem = sourceTypeItem;
    }

    public WeaFormItem getOperateTypeItem() {
        return OperateTypeItem;
    }

    /**
     * Assigns the capitalized field OperateTypeItem. The getter and setter names still give bean
     * tools the property name operateTypeItem.
     */
    public void setOperateTypeItem(WeaFormItem operateTypeItem) {
        OperateTypeItem = operateTypeItem;
    }

    public Map<String, WeaFormItem> getTypeBrowserItems() {
        return typeBrowserItems;
    }

    public void setTypeBrowserItems(Map<String, WeaFormItem> typeBrowserItems) {
        this.typeBrowserItems = typeBrowserItems;
    }
}
