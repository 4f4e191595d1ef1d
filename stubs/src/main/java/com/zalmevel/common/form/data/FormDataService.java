// Stand-in for the platform's FormDataService (com.zalmevel.common.form.data); not this product's code.
package com.zalmevel.common.form.data;

public interface FormDataService {
}
