// Stand-in for the platform's FormDataExportHtmlService (com.zalmevel.common.form.formdataexport.html); not this product's code.
package com.zalmevel.common.form.formdataexport.html;

public interface FormDataExportHtmlService {
}
