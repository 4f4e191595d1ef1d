// Stand-in for the platform's FormViewRelateConfigService (com.zalmevel.common.form.relate.view); not this product's code.
package com.zalmevel.common.form.relate.view;

import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import java.util.List;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormViewRelateConfigService {

    List<FormViewRelateConfigDto> resetFormViewRelateConfigByPermission(List<FormViewRelateConfigDto> configs, Long formId, List<Long> fieldIds, SimpleEmployee employee);
    Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long formId, Long layoutId, Long permissionId, Integer type, List<Long> fieldIds, SimpleEmployee employee);
}
