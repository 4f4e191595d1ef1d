// Stand-in for the form engine's FormSecLevelService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.seclevel.FormSecLevelService;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

public class FormSecLevelServiceStandIn implements FormSecLevelService {
    private final FormEngineStore store;

    public FormSecLevelServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Drops the values of fields whose secret level is above the given one. */
    @Override
    public FormData filterData(FormData formData, int secretLevel, SimpleEmployee employee) {
        if (formData == null || formData.getDataDetails() == null) {
            return formData;
        }
        List<FormDataDetail> kept = new ArrayList<>();
        for (FormDataDetail detail : formData.getDataDetails()) {
            Integer level = detail.getFormField() == null ? null : store.fieldSecretLevels.get(detail.getFormField().getId());
            if (level == null || level <= secretLevel) {
                kept.add(detail);
            }
        }
        formData.setDataDetails(kept);
        return formData;
    }

    /** Puts the HR record of each employee / department / subcompany option on the option. */
    @Override
    public FormData appendDataOptionObj(FormData formData, SimpleEmployee employee) {
        if (formData == null || formData.getDataDetails() == null) {
            return formData;
        }
        for (FormDataDetail detail : formData.getDataDetails()) {
            if (detail.getDataOptions() == null) {
                continue;
            }
            for (FormDataOption option : detail.getDataOptions()) {
                Long id;
                try {
                    id = option.getOptionId() == null ? null : Long.valueOf(option.getOptionId());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (id == null || option.getType() == null) {
                    continue;
                }
                if (option.getType() == FieldDescribeType.employee) {
                    option.setOptionObj(HrmOrgStore.employee(id));
                } else if (option.getType() == FieldDescribeType.department || option.getType() == FieldDescribeType.subcompany) {
                    option.setOptionObj(HrmOrgStore.org(id));
                }
            }
        }
        return formData;
    }
}
