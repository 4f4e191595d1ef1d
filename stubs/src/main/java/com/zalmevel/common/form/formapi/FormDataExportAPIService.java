// Stand-in for the platform's FormDataExportAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataExportAPIService {

    List<FormDataExportFileDto> findFileDtoByFormData(Long formDataId, SimpleEmployee employee);
    /** The data exported as HTML. */
    String exportFormDataHtml(com.zalmevel.common.form.formdataexport.FormDataExportDto dto, SimpleEmployee employee);
}
