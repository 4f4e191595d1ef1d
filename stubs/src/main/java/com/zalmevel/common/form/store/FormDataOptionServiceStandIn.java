// Stand-in for the form engine's FormDataOptionService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

public class FormDataOptionServiceStandIn implements FormDataOptionService {
    private final FormEngineStore store;

    public FormDataOptionServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The chosen options of the record's details of those fields. */
    @Override
    public List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formDataId, SimpleEmployee employee) {
        List<FormDataOption> result = new ArrayList<>();
        FormData data = formDataId == null ? null : store.formData.get(formDataId);
        if (data == null) {
            return result;
        }
        for (FormDataDetail detail : data.getDataDetails()) {
            if (detail.getFormField() != null && fieldIds != null && fieldIds.contains(detail.getFormField().getId()) && detail.getDataOptions() != null) {
                result.addAll(detail.getDataOptions());
            }
        }
        return result;
    }

    /** A data option with the id and the shown text, carrying the component options it was chosen from. */
    @Override
    public FormDataOption bulidFormDataOption(List<Option> options, String id, String display) {
        FormDataOption option = new FormDataOption();
        option.setOptionId(id);
        option.setContent(display);
        option.setOptionObj(options);
        return option;
    }

    @Override
    public List<FormDataOption> getUsedOption(Long optionId, SimpleEmployee employee) {
        List<FormDataOption> used = new java.util.ArrayList<>();
        String id = String.valueOf(optionId);
        store.formData.values().forEach(data -> {
            if (data.getDataDetails() != null) {
                data.getDataDetails().forEach(detail -> {
                    if (detail.getDataOptions() != null) {
                        detail.getDataOptions().stream().filter(o -> id.equals(o.getOptionId())).forEach(used::add);
                    }
                });
            }
        });
        return used;
    }
}
