// Stand-in for the form engine's FieldOptionService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class FieldOptionServiceStandIn implements FieldOptionService {
    private final FormEngineStore store;

    public FieldOptionServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The document folder of the field's option with that value key (null when none). */
    @Override
    public String getCatalogueIdByFieldIdAndValueKey(Long fieldId, String valueKey, SimpleEmployee employee, Map<String, Object> ext) {
        return getByFieldId(fieldId, employee).stream().filter(o -> Objects.equals(o.getValueKey(), valueKey))
                .map(FieldOption::getCatalogueId).filter(Objects::nonNull).findFirst().orElse(null);
    }

    @Override
    public List<FieldOptionDto> listFieldOptionDto(Long fieldId, SimpleEmployee employee) {
        return getByFieldId(fieldId, employee).stream().map(o -> {
            FieldOptionDto dto = new FieldOptionDto();
            dto.setSelectionId(o.getId());
            dto.setName(o.getName());
            dto.setValueKey(o.getValueKey());
            dto.setCatalogueId(o.getCatalogueId());
            return dto;
        }).collect(Collectors.toList());
    }

    @Override
    public List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee) {
        return getByFieldId(fieldId, employee).stream().filter(o -> formId == null || o.getFormId() == null || Objects.equals(o.getFormId(), formId))
                .collect(Collectors.toList());
    }

    /** The field's options that are not deleted, ordered by id. */
    @Override
    public List<FieldOption> getByFieldId(Long fieldId, SimpleEmployee employee) {
        return store.options.values().stream().filter(o -> Objects.equals(o.getFieldId(), fieldId) && !o.isDelete())
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    @Override
    public List<FieldOption> listFieldOptionByFieldId(Long fieldId, Integer isDelete, boolean needI18n, SimpleEmployee employee) {
        return store.options.values().stream().filter(o -> Objects.equals(o.getFieldId(), fieldId))
                .filter(o -> isDelete == null || isDelete == (o.isDelete() ? 1 : 0))
                .sorted(java.util.Comparator.comparing((FieldOption o) -> o.getOrder() == null ? Long.MAX_VALUE : o.getOrder()).thenComparing(FieldOption::getId))
                .collect(Collectors.toList());
    }

    @Override
    public List<FieldOption> listForFieldIdAndIds(Long fieldId, List<String> ids, SimpleEmployee employee) {
        return getByFieldId(fieldId, employee).stream()
                .filter(o -> ids == null || ids.contains(String.valueOf(o.getId())))
                .collect(java.util.stream.Collectors.toList());
    }
}
