// Stand-in for the platform's form engine business value; not this product's code.
package com.zalmevel.common.form.biz;

import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import java.util.Date;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

/** One value of a business field: its text and its short display name. */
@Data
public class BusinessValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private String textValue;
    private String simpleName;

    private String valueKey;
    private BusinessValueTypeEnum valueType;
    private Date dateValue;
    private List<BusinessValue> values;
    public static BusinessValue createTextValue(String valueKey, String text) {
        BusinessValue value = new BusinessValue();
        value.setValueKey(valueKey);
        value.setValueType(BusinessValueTypeEnum.TEXT);
        value.setTextValue(text);
        return value;
    }
    public static BusinessValue createBusinessValue(String valueKey, BusinessValueTypeEnum valueType, List<BusinessValue> values) {
        BusinessValue value = new BusinessValue();
        value.setValueKey(valueKey);
        value.setValueType(valueType);
        value.setValues(values);
        return value;
    }
    /** One option of a list value: its id as text value and its display name. */
    public static BusinessValue createOption(String id, String name) {
        BusinessValue value = new BusinessValue();
        value.setTextValue(id);
        value.setSimpleName(name);
        return value;
    }

    private BusinessValue optionValue;

    private List<BusinessValue> optionValues;
}
