// Stand-in for the platform form-report service's RPC interface; not this product's code.
package com.zalmevel.teams.formreport.remote;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.formreport.advSearch.AdvSearchParam;

import java.util.List;

public interface RemoteFormReportService {

    /** The users in field {@code col} of the reports of the form in {@code param}, seen by {@code employee}. */
    List<SimpleEmployee> queryReportUserByFilterData(AdvSearchParam param, Long col, SimpleEmployee employee);

    /** The report form's field of that id; null when there is none. */
    FormField getFormFieldById(Long fieldId);
}
