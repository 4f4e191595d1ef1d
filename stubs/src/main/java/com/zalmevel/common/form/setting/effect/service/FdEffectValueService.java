// Stand-in for the platform's FdEffectValueService (com.zalmevel.common.form.setting.effect.service); not this product's code.
package com.zalmevel.common.form.setting.effect.service;

import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FdEffectValueService {

    void insertOptionList(List<FdEffectValue> values, SimpleEmployee employee);
}
