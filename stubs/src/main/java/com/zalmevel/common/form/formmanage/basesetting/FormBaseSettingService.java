// Stand-in for the platform's FormBaseSettingService (com.zalmevel.common.form.formmanage.basesetting); not this product's code.
package com.zalmevel.common.form.formmanage.basesetting;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.base.FormUser;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormBaseSettingService {

    FormBaseSetting getFormBaseSettingByForm(Form form, SimpleEmployee employee);
    Boolean getPermissionOrViewConfig(String module, FormUser formUser, Map<String, Object> param);
    boolean getPermissionOrViewConfig(FormBaseSettingSearchParam param, FormUser formUser);
    FormBaseSetting initPermissionFieldConfig(String module, SimpleEmployee employee);
    FormBaseSetting updateSystemPermissionFieldConfig(String module, Boolean enable, SimpleEmployee employee);
}
