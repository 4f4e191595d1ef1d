// Stand-in for the form engine's FormAttachmentConfigService (file settings); not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.Map;

public class FormAttachmentConfigServiceStandIn implements FormAttachmentConfigService {
    private final FormEngineStore store;

    public FormAttachmentConfigServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    static String key(Object formId, Object refId) {
        return formId + ":" + refId;
    }

    /** Copies the config of (formId, refId) to the form id and ref id that the relate map gives (else the same). */
    @Override
    public FormAttachmentConfig copyConfig(FormAttachmentParam param, SimpleEmployee employee) {
        FormAttachmentConfig source = store.attachmentConfigs.get(key(param.getFormId(), param.getRefId()));
        if (source == null) {
            return null;
        }
        Map<String, String> relate = param.getRelateMap() == null ? new HashMap<>() : param.getRelateMap();
        String formId = relate.getOrDefault(String.valueOf(param.getFormId()), String.valueOf(param.getFormId()));
        String refId = relate.getOrDefault(param.getRefId(), param.getRefId());
        FormAttachmentConfig copy = new FormAttachmentConfig();
        copy.setId(store.nextId());
        copy.setFormId(Long.valueOf(formId));
        copy.setRefId(refId);
        copy.setModule(param.getModule() != null ? param.getModule() : source.getModule());
        copy.setConfig(source.getConfig() == null ? null : new HashMap<>(source.getConfig()));
        store.attachmentConfigs.put(key(copy.getFormId(), copy.getRefId()), copy);
        return copy;
    }
}
