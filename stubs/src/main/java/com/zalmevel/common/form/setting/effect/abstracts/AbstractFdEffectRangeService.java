// Stand-in for the platform's AbstractFdEffectRangeService (com.zalmevel.common.form.setting.effect.abstracts); not this product's code.
package com.zalmevel.common.form.setting.effect.abstracts;

import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.dto.FdEffectDto;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.setting.effect.FdEffectRangeService;

public abstract class AbstractFdEffectRangeService implements FdEffectRangeService {

    /** The form of the effect's range: an empty form holder for the caller to fill. */
    public WeaForm getWeaFormLayout(FdEffectDto param, SimpleEmployee employee) {
        return new WeaForm();
    }
    /** An effect with no condition config applies to all data. */
    public boolean verifyEffect(FdEffectDto param, FdEffect effectConfig, Map<String, Object> verifyData, SimpleEmployee employee) {
        return true;
    }
}
