// Stand-in for the form engine's FormSettingApiService (is a file setting made); not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.api.FormSettingApiService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public class FormSettingApiServiceStandIn implements FormSettingApiService {
    private final FormEngineStore store;

    public FormSettingApiServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Whether an attachment (file) config is stored for the form under the reference. */
    @Override
    public boolean isExitFileSetting(FormBaseRefParam param, SimpleEmployee employee) {
        return store.attachmentConfigs.containsKey(FormAttachmentConfigServiceStandIn.key(param.getFormId(), param.getRefId()));
    }
}
