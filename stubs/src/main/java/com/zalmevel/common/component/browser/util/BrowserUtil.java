// Stand-in for the platform's browser util; not this product's code.
package com.zalmevel.common.component.browser.util;

/**
 * Browser (picker) helpers. A browser is custom when its module is the low-code builder
 * ("ebuilder") or its type names a custom browser ("custom..." / "ebuilder...").
 */
public final class BrowserUtil {
    private BrowserUtil() {
    }

    /** The registered browser of the type (see WeaBrowserRegister), or null. */
    public static com.zalmevel.common.component.browser.register.WeaBrowserTypeLinkBean getLinkBean(String type) {
        return com.zalmevel.common.component.browser.register.WeaBrowserRegister.getLinkBean(type);
    }

    public static boolean isCustomBrowser(String module, String type) {
        String m = module == null ? "" : module.toLowerCase();
        String t = type == null ? "" : type.toLowerCase();
        return m.startsWith("ebuilder") || t.startsWith("custom") || t.startsWith("ebuilder");
    }

    /** A date item (a date picker) of the given name; its label is given as its placeholder. */
    public static com.zalmevel.common.component.search.item.WeaSearchConditionItem getDateItem(String name, String label) {
        com.zalmevel.common.component.search.item.WeaSearchConditionItem item =
                new com.zalmevel.common.component.search.item.WeaSearchConditionItem(com.zalmevel.common.component.search.item.WeaSearchConditionItemType.DATEPICKER);
        item.setCustomParameterName(name);
        item.setPlaceholder(label);
        return item;
    }

    /**
     * A select of variables for the item: its options are the entries of params' "variables" (a map of id to name),
     * none when there is no such map.
     */
    public static com.zalmevel.common.component.search.item.WeaSearchConditionItem getVariableItem(
            com.zalmevel.common.component.search.item.WeaSearchConditionItem item, String name, java.util.Map<String, Object> params) {
        com.zalmevel.common.component.search.item.WeaSearchConditionItem variable =
                new com.zalmevel.common.component.search.item.WeaSearchConditionItem(com.zalmevel.common.component.search.item.WeaSearchConditionItemType.SELECT);
        variable.setCustomParameterName(name);
        variable.setIsVariableFields(true);
        java.util.List<com.zalmevel.common.component.search.item.WeaSearchConditionOption> options = new java.util.ArrayList<>();
        Object vars = params == null ? null : params.get("variables");
        if (vars instanceof java.util.Map) {
            ((java.util.Map<?, ?>) vars).forEach((k, v) -> options.add(
                    new com.zalmevel.common.component.search.item.WeaSearchConditionOption(String.valueOf(k), String.valueOf(v))));
        }
        variable.setOptions(options);
        return variable;
    }
}
