// Stand-in for the platform's search condition item helpers; not this product's code.
package com.zalmevel.common.component.search.item;

import java.util.ArrayList;
import java.util.List;

public class WeaSearchConditionItemUtil {

    private WeaSearchConditionItemUtil() {
    }

    /** A select of the two text compares "in" (包含, contains) and "notin" (不包含, does not contain). */
    public static WeaSearchConditionItem getIncludeItem() {
        return select("in", "包含", "notin", "不包含");
    }

    /** A select of the two compares "eq" (等于, equals) and "neq" (不等于, does not equal). */
    public static WeaSearchConditionItem getEqItem() {
        return select("eq", "等于", "neq", "不等于");
    }

    /** A select of the two list compares "bl" (属于, belongs to) and "nbl" (不属于, does not belong to). */
    public static WeaSearchConditionItem getBlItem() {
        return select("bl", "属于", "nbl", "不属于");
    }

    private static WeaSearchConditionItem select(String id1, String text1, String id2, String text2) {
        WeaSearchConditionItem item = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> options = new ArrayList<>();
        options.add(new WeaSearchConditionOption(id1, text1));
        options.add(new WeaSearchConditionOption(id2, text2));
        item.setOptions(options);
        return item;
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

    /** A check box item. */
    public static WeaSearchConditionItem getCheckItem() {
        return new WeaSearchConditionItem(WeaSearchConditionItemType.CHECKBOX);
    }

    /** A select of the two value kinds "constant" (常量) and "variable" (变量). */
    public static WeaSearchConditionItem getConstantsItem() {
        return select("constant", "常量", "variable", "变量");
    }
}
