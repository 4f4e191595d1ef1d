// Stand-in for the platform's FormDataOptionService (com.zalmevel.common.form.data.option); not this product's code.
package com.zalmevel.common.form.data.option;

public interface FormDataOptionService {
}
