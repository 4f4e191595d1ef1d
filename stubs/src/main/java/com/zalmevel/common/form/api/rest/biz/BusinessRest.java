// Stand-in for the platform's form engine business-data service interface; not this product's code.
package com.zalmevel.common.form.api.rest.biz;

import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;

public interface BusinessRest {
    BusinessData getBusinessData(BusinessDataParam param);
}
