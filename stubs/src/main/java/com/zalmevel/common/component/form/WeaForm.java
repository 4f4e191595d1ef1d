// Stand-in for the platform's form component; not this product's code.
package com.zalmevel.common.component.form;

import com.zalmevel.common.component.form.item.WeaFormItem;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A form component: its items by key and the values by key. */
public class WeaForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, WeaFormItem> items = new LinkedHashMap<>();
    private Map<String, Object> data = new HashMap<>();

    public Map<String, WeaFormItem> getItems() {
        return items;
    }

    public void setItems(Map<String, WeaFormItem> items) {
        this.items = items;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
