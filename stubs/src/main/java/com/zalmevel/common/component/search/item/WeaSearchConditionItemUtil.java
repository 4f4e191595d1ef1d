// Stand-in for the platform's search condition item helpers; not this product's code.
package com.zalmevel.common.component.search.item;

import java.util.ArrayList;
import java.util.List;

public class WeaSearchConditionItemUtil {

    private WeaSearchConditionItemUtil() {
    }

    /** A select of the two text compares: "in" (包含, contains) and "eq" (等于, equals). */
    public static WeaSearchConditionItem getIncludeAndEqualsItem() {
        WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> options = new ArrayList<>();
        options.add(new WeaSearchConditionOption("in", "包含"));
        options.add(new WeaSearchConditionOption("eq", "等于"));
        item.setOptions(options);
        return item;
    }
}
