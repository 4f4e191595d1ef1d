// Stand-in for the form engine's FormBaseSettingService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/** Per module (or per form) base setting: whether field permissions / view settings are on (off until set). */
public class FormBaseSettingServiceStandIn implements FormBaseSettingService {
    private final FormEngineStore store;

    public FormBaseSettingServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The form's own setting, else its module's (a new, off one when none). */
    @Override
    public FormBaseSetting getFormBaseSettingByForm(Form form, SimpleEmployee employee) {
        if (form == null) {
            return null;
        }
        FormBaseSetting own = form.getId() == null ? null : store.baseSettings.get("form:" + form.getId());
        if (own != null) {
            return own;
        }
        return initPermissionFieldConfig(form.getModule() == null ? null : form.getModule().name(), employee);
    }

    @Override
    public Boolean getPermissionOrViewConfig(String module, FormUser formUser, Map<String, Object> param) {
        FormBaseSetting setting = module == null ? null : store.baseSettings.get(module);
        return setting != null && Boolean.TRUE.equals(setting.getPermissionFieldConfig());
    }

    @Override
    public boolean getPermissionOrViewConfig(FormBaseSettingSearchParam param, FormUser formUser) {
        FormBaseSetting own = param.getFormId() == null ? null : store.baseSettings.get("form:" + param.getFormId());
        if (own != null) {
            return Boolean.TRUE.equals(own.getPermissionFieldConfig());
        }
        return getPermissionOrViewConfig(param.getModule(), formUser, param.getParams());
    }

    /** The module's setting, made (off) when it has none. */
    @Override
    public FormBaseSetting initPermissionFieldConfig(String module, SimpleEmployee employee) {
        String key = module == null ? "" : module;
        return store.baseSettings.computeIfAbsent(key, k -> {
            FormBaseSetting setting = new FormBaseSetting();
            setting.setId(store.nextId());
            setting.setModule(module);
            setting.setPermissionFieldConfig(false);
            return setting;
        });
    }

    @Override
    public FormBaseSetting updateSystemPermissionFieldConfig(String module, Boolean enable, SimpleEmployee employee) {
        FormBaseSetting setting = initPermissionFieldConfig(module, employee);
        setting.setPermissionFieldConfig(Boolean.TRUE.equals(enable));
        return setting;
    }
}
