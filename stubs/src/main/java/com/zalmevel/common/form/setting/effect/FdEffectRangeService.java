// Stand-in for the platform's FdEffectRangeService (com.zalmevel.common.form.setting.effect); not this product's code.
package com.zalmevel.common.form.setting.effect;

public interface FdEffectRangeService {
}
