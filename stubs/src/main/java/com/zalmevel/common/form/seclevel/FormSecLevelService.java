// Stand-in for the platform's FormSecLevelService (com.zalmevel.common.form.seclevel); not this product's code.
package com.zalmevel.common.form.seclevel;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormSecLevelService {

    FormData filterData(FormData formData, int secretLevel, SimpleEmployee employee);
    FormData appendDataOptionObj(FormData formData, SimpleEmployee employee);
}
