// Stand-in for the platform's FormBaseSettingService (com.zalmevel.common.form.formmanage.basesetting); not this product's code.
package com.zalmevel.common.form.formmanage.basesetting;

public interface FormBaseSettingService {
}
