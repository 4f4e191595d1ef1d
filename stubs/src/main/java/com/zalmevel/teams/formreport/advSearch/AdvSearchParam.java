// Stand-in for the platform form-report's search parameters; not this product's code.
package com.zalmevel.teams.formreport.advSearch;

import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** A search over a report form's reports: the form, name and reporter conditions, and data filters. */
@Data
public class AdvSearchParam implements Serializable {
    private Long formId;
    private List<AdvSearchText> names;
    private List<AdvSearchArray> operators;
    private List<FilterFormDataParam> filterFormDatas;
}
