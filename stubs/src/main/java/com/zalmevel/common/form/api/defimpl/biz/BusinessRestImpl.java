// Stand-in for the platform's BusinessRestImpl (com.zalmevel.common.form.api.defimpl.biz); not this product's code.
package com.zalmevel.common.form.api.defimpl.biz;

import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;

/** Base business-data service: reads the records kept in its own in-memory store. */
public class BusinessRestImpl implements BusinessRest {

    protected final FormRestFactory.MemoryBusinessRest store = new FormRestFactory.MemoryBusinessRest();

    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        return store.getBusinessData(param);
    }
}
