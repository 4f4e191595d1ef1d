// Stand-in for the platform's EmployeeShareService (com.zalmevel.common.form.data.field); not this product's code.
package com.zalmevel.common.form.data.field;

import com.zalmevel.common.form.data.field.EmployeeShareData;
import com.zalmevel.common.form.data.option.FormDataOption;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface EmployeeShareService {

    List<Long> getEmployeeIdsByFormData(List<FormDataOption> datas, SimpleEmployee employee);
    List<FormDataOption> replaceEmployeeShareData(List<FormDataOption> datas, SimpleEmployee employee);

    /** The share targets (people, departments, subcompanies) the options of an employee-share field name. */
    List<EmployeeShareData> getEmployeeShareData(List<FormDataOption> datas, SimpleEmployee employee);
}
