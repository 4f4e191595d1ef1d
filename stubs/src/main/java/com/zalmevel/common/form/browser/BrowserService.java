// Stand-in for the platform's form engine browser service (search items of form fields); not this product's code.
package com.zalmevel.common.form.browser;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.form.browser.domain.BrowserCustomerFieldParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface BrowserService {

    /** Adds one search item (and one layout row) for each form field to the condition and returns it. */
    WeaSearchCondition initFormFieldItem(WeaSearchCondition condition, List<FormField> fields, ModuleSource moduleSource,
                                         BrowserCustomerFieldParam fieldParam, SimpleEmployee employee);
}
