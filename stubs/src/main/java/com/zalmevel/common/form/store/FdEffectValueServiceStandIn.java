// Stand-in for the form engine's FdEffectValueService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.effect.service.FdEffectValueService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

public class FdEffectValueServiceStandIn implements FdEffectValueService {
    private final FormEngineStore store;

    public FdEffectValueServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Stores the values (an id for those without one). */
    @Override
    public void insertOptionList(List<FdEffectValue> values, SimpleEmployee employee) {
        if (values == null) {
            return;
        }
        for (FdEffectValue value : values) {
            if (value.getId() == null) {
                value.setId(store.nextId());
            }
            if (value.getCreateTime() == null) {
                value.setCreateTime(new Date());
            }
            if (value.getCreator() == null && employee != null) {
                value.setCreator(employee.getId());
            }
            store.fdEffectValues.put(value.getId(), value);
        }
    }
}
