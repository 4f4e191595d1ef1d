// Stand-in for the platform's FormDataExportAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

public interface FormDataExportAPIService {
}
