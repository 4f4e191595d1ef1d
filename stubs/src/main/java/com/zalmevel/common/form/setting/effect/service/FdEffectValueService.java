// Stand-in for the platform's FdEffectValueService (com.zalmevel.common.form.setting.effect.service); not this product's code.
package com.zalmevel.common.form.setting.effect.service;

public interface FdEffectValueService {
}
