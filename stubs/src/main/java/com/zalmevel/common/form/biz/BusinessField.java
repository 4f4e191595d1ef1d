// Stand-in for the platform form engine's business field (a module's own field shown on forms); not this product's code.
package com.zalmevel.common.form.biz;

import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.biz.enums.BusinessOrderTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import java.util.List;
import java.io.Serializable;

import lombok.Data;

@Data
public class BusinessField implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fieldKey;
    private String fieldName;
    private String fieldType;

    private String name;
    private String desc;
    private String valueKey;
    private BusinessValueTypeEnum valueType;
    private BusinessViewTypeEnum viewType;
    private List<BusinessOrderTypeEnum> scenarioOrders;
    private List<BusinessScenarioEnum> scenarios;
    private List<String> scenarioEvents;
    private BusinessBrowserParam scenarioBrowserParam;
    private String scenarioDefConfigParam;
    private List<BusinessFieldOption> scenarioFieldOptions;
    private List<String> scenarioRelateMatchFields;
    /** Builds a business field step by step. */
    public static class Builder {
        private final BusinessField field = new BusinessField();
        public Builder valueKey(String valueKey) { field.setValueKey(valueKey); return this; }
        public Builder name(String name) { field.setName(name); return this; }
        public Builder desc(String desc) { field.setDesc(desc); return this; }
        public Builder scenarios(List<BusinessScenarioEnum> scenarios) { field.setScenarios(scenarios); return this; }
        public Builder valueType(BusinessValueTypeEnum valueType) { field.setValueType(valueType); return this; }
        public Builder viewType(BusinessViewTypeEnum viewType) { field.setViewType(viewType); return this; }
        public Builder scenarioRelateMatchFields(List<String> fields) { field.setScenarioRelateMatchFields(fields); return this; }
        public BusinessField build() { return field; }
    }
}
