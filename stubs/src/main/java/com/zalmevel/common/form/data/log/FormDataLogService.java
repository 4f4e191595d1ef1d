// Stand-in for the platform's FormDataLogService (com.zalmevel.common.form.data.log); not this product's code.
package com.zalmevel.common.form.data.log;

import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataLogService {

    Long sendSimpleFormDataLogMessage(OperationType operationType, FormDataDto oldFormData, List<FormDataDetailDto> oldDetails, SimpleEmployee employee);

    /** Fills the page with the field changes recorded for the data (of the fields, when given), newest record first. */
    void getByFormDataIds(List<Long> formDataIds, com.zalmevel.teams.core.orm.mybatis.Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee);
}
