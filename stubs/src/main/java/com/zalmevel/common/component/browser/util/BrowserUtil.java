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
}
