// Stand-in for the platform's FormDataOptionService (com.zalmevel.common.form.data.option); not this product's code.
package com.zalmevel.common.form.data.option;

import java.util.List;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataOptionService {

    List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formDataId, SimpleEmployee employee);
    FormDataOption bulidFormDataOption(List<Option> options, String id, String display);

    /** The data options of the stored form data that use the option. */
    List<FormDataOption> getUsedOption(Long optionId, SimpleEmployee employee);
}
