// Stand-in for the platform's FormLayoutVersionApiService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormLayoutVersionApiService {

    /** The layout to show for the given view attributes (its permission and page layout). */
    FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee);

    /** As initLayoutByViewAttr, for the style (appearance) layout. */
    FormLayoutVersion initStyleLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee);
}
