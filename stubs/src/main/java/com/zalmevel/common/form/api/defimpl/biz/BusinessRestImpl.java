// Stand-in for the platform's BusinessRestImpl (com.zalmevel.common.form.api.defimpl.biz); not this product's code.
package com.zalmevel.common.form.api.defimpl.biz;

import com.zalmevel.common.form.api.rest.biz.BusinessRest;

public class BusinessRestImpl implements BusinessRest {
}
