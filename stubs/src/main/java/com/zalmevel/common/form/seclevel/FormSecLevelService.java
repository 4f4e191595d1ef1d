// Stand-in for the platform's FormSecLevelService (com.zalmevel.common.form.seclevel); not this product's code.
package com.zalmevel.common.form.seclevel;

public interface FormSecLevelService {
}
