// Stand-in for the platform's AbstractFdEffectRangeService (com.zalmevel.common.form.setting.effect.abstracts); not this product's code.
package com.zalmevel.common.form.setting.effect.abstracts;

import com.zalmevel.common.form.setting.effect.FdEffectRangeService;

public abstract class AbstractFdEffectRangeService implements FdEffectRangeService {
}
