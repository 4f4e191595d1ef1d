// Stand-in for the platform's BusinessTool (com.zalmevel.common.form.biz.util); not this product's code.
package com.zalmevel.common.form.biz.util;

import java.util.ArrayList;
import com.zalmevel.common.form.component.base.Component;
import java.util.List;

public class BusinessTool {

    /** Component keys whose values a relate match compares as text, as employees and as dates. */
    public static final List<String> relateMatchFieldTexts = new ArrayList<>();
    public static final List<String> relateMatchFieldEmployees = new ArrayList<>();
    public static final List<String> relateMatchFieldDates = new ArrayList<>();
}
