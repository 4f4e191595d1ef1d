// Stand-in for the platform's FormBuilderService (com.zalmevel.common.form.builder); not this product's code.
package com.zalmevel.common.form.builder;

import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormBuilderService {

    FormLayoutVersion createFormLayout(FormBuilderParam params, SimpleEmployee user);

    /**
     * Creates a new layout of the form from the given one (a copy of the layout that had
     * oldMultipleLayoutId), with a new layout entry of its own.
     */
    FormLayoutVersion createFormLayout(com.zalmevel.common.form.metadata.Form form, FormLayoutVersion layout, String oldMultipleLayoutId, SimpleEmployee user);
}
