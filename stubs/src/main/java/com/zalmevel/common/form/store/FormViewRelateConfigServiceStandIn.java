// Stand-in for the form engine's FormViewRelateConfigService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** View-relate settings of a form, limited to the fields a field permission lets the user see. */
public class FormViewRelateConfigServiceStandIn implements FormViewRelateConfigService {
    private final FormEngineStore store;

    public FormViewRelateConfigServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The settings of the given fields only (settings of no field stay); all when no field list is given. */
    @Override
    public List<FormViewRelateConfigDto> resetFormViewRelateConfigByPermission(List<FormViewRelateConfigDto> configs, Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        if (configs == null) {
            return new ArrayList<>();
        }
        return configs.stream().filter(c -> fieldIds == null || c.getFieldId() == null || fieldIds.contains(c.getFieldId()))
                .collect(Collectors.toList());
    }

    /** field id (as text) -> the form's setting of that field, for the given fields (all when none). */
    @Override
    public Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long formId, Long layoutId, Long permissionId, Integer type, List<Long> fieldIds, SimpleEmployee employee) {
        Map<String, FormViewRelateConfig> result = new LinkedHashMap<>();
        for (FormViewRelateConfig config : store.viewRelateConfigs.getOrDefault(formId, new ArrayList<>())) {
            if (config.getFieldId() != null && (fieldIds == null || fieldIds.contains(config.getFieldId()))) {
                result.put(String.valueOf(config.getFieldId()), config);
            }
        }
        return result;
    }
}
