// Stand-in for the platform's FormFieldAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import java.util.List;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormFieldAPIService {

    List<FormFieldDto> listSingleLineField(List<Long> fieldIds, SimpleEmployee employee);
    Map<Long, String> listFieldConfigs(Long dataId, List<Long> fieldIds, SimpleEmployee employee);
}
