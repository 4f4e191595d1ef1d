// Stand-in for the platform's form engine browser service (search items of form fields); not this product's code.
package com.zalmevel.common.form.browser;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.form.browser.domain.BrowserCustomerFieldParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Service
public class BrowserServiceImpl implements BrowserService {

    @Override
    public WeaSearchCondition initFormFieldItem(WeaSearchCondition condition, List<FormField> fields, ModuleSource moduleSource,
                                                BrowserCustomerFieldParam fieldParam, SimpleEmployee employee) {
        WeaSearchCondition result = condition == null ? new WeaSearchCondition() : condition;
        if (fields == null) {
            return result;
        }
        for (FormField field : fields) {
            if (field == null || field.getId() == null) {
                continue;
            }
            String key = String.valueOf(field.getId());
            WeaSearchConditionItem item = new WeaSearchConditionItem(itemType(field.getComponentKey()));
            result.getItems().put(key, item);
            List<WeaSearchConditionLayout> row = new ArrayList<>(Collections.singletonList(
                    new WeaSearchConditionLayout(key, field.getTitle(), new String[]{key})));
            result.getLayout().add(row);
        }
        return result;
    }

    private static WeaSearchConditionItemType itemType(String componentKey) {
        String k = componentKey == null ? "" : componentKey.toLowerCase();
        if (k.contains("date")) {
            return k.contains("time") ? WeaSearchConditionItemType.DATETIMEPICKER : WeaSearchConditionItemType.DATEPICKER;
        }
        if (k.contains("select") || k.contains("radio") || k.contains("checkbox")) {
            return WeaSearchConditionItemType.SELECT;
        }
        if (k.contains("browser") || k.contains("employee") || k.contains("department") || k.contains("subcompany")) {
            return WeaSearchConditionItemType.BROWSER;
        }
        return WeaSearchConditionItemType.INPUT;
    }
}
