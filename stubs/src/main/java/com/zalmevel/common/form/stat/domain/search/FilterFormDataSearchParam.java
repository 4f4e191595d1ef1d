// Stand-in for the form engine's data holder (FilterFormDataSearchParam); not this product's code.
package com.zalmevel.common.form.stat.domain.search;

import lombok.Data;

import java.io.Serializable;
import com.zalmevel.common.form.stat.column.FieldColumn;
import java.util.Map;
import java.util.List;

@Data
public class FilterFormDataSearchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean excludeGroupBy;
    private boolean addForRelation;
    private String conditionType;
    private List<FieldColumn> columnFields;
    private List<FilterFormDataParam> filterFormDataList;
    private Long formId;
    private FormParam formParam;
    private List<FilterFormDataParam> orderFormDataList;
    private Map<String, Object> params;

    /** The form a search is about. */
    @Data
    public static class FormParam implements Serializable {
        private static final long serialVersionUID = 1L;
        private Long formId;
    }
}
