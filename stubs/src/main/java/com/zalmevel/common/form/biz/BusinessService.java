// Stand-in for the platform's BusinessService (com.zalmevel.common.form.biz); not this product's code.
package com.zalmevel.common.form.biz;

public interface BusinessService {

    void clearCache();
}
