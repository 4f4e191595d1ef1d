// Stand-in for the platform's FormDataExportHtmlService (com.zalmevel.common.form.formdataexport.html); not this product's code.
package com.zalmevel.common.form.formdataexport.html;

import com.zalmevel.common.form.formdataexport.FormDataExport;
import com.zalmevel.common.form.formdataexport.FormDataExportEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataExportHtmlService {

    FormDataExport exportFormDataHtmlInfo(FormDataExportEntity entity, SimpleEmployee employee);
}
