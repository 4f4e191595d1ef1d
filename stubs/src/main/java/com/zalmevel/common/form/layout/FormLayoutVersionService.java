// Stand-in for the platform's FormLayoutVersionService (com.zalmevel.common.form.layout); not this product's code.
package com.zalmevel.common.form.layout;

import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormLayoutVersionService {
    /** The form's current layout version. */
    FormLayoutVersion getByFormIdRewrite(Long formId, SimpleEmployee employee);
}
