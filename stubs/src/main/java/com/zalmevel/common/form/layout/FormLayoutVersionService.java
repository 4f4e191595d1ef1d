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

    /** The layout the form shows for the dynamic layout parameters (the form's current layout). */
    FormLayoutVersion getDynamicLayout(com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto params, SimpleEmployee employee);

    /** The form's newest (current) layout version for the layout type. */
    FormLayoutVersion getNewestLayoutByFormId(Long formId, LayoutType layoutType);

    /** The form's layout version for the layout type, as the user sees it. */
    FormLayoutVersion getByFormIdAndType(long formId, LayoutType layoutType, SimpleEmployee employee);
}
