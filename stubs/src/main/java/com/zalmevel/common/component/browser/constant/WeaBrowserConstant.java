// Stand-in for the platform browser component's result keys; not this product's code.
package com.zalmevel.common.component.browser.constant;

/** Keys of the map a browser (selection dialog) service answers, and of its request parameters. */
public class WeaBrowserConstant {
    public static final String BROWSER_RESULT_DATA = "data";
    public static final String BROWSER_RESULT_DATA_TYPE = "dataType";
    public static final String BROWSER_RESULT_TEMPLATE = "template";
    public static final String BROWSER_RESULT_COLUMN = "columns";
    public static final String BROWSER_RESULT_TOTAL = "total";
    public static final String BROWSER_MULT_DEST_SELECTIDS = "destSelectIds";
}
