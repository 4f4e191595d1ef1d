// Stand-in for the platform's FormDataDetailService (com.zalmevel.common.form.data.detail); not this product's code.
package com.zalmevel.common.form.data.detail;

public interface FormDataDetailService {
}
