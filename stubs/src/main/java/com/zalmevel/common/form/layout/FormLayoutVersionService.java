// Stand-in for the platform's FormLayoutVersionService (com.zalmevel.common.form.layout); not this product's code.
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormLayoutVersionService {
    /** The form's current layout version. */
    FormLayoutVersion getByFormIdRewrite(Long formId, SimpleEmployee employee);

    FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee);
    FormLayoutVersion getByLayoutIdAndType(Long layoutId, LayoutType layoutType, SimpleEmployee employee);
    FormLayoutVersion getEBFormLayoutById(Long layoutId);
    FormLayoutVersion getByFormId(Long formId);
}
