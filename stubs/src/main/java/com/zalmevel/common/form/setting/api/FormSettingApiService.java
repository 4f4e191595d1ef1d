// Stand-in for the platform's FormSettingApiService (com.zalmevel.common.form.setting.api); not this product's code.
package com.zalmevel.common.form.setting.api;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormSettingApiService {

    /** Whether a file (attachment) setting exists for the form under the reference. */
    boolean isExitFileSetting(FormBaseRefParam param, SimpleEmployee employee);
}
