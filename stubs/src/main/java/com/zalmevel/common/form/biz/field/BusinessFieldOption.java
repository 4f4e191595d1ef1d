// Stand-in for the platform's BusinessFieldOption (com.zalmevel.common.form.biz.field); not this product's code.
package com.zalmevel.common.form.biz.field;

import lombok.Data;

import java.io.Serializable;

@Data
public class BusinessFieldOption implements Serializable {
    private static final long serialVersionUID = 1L;

    public static BusinessFieldOption createOption(String value, String name) {
        BusinessFieldOption option = new BusinessFieldOption();
        option.setOptionValue(value);
        option.setOptionName(name);
        return option;
    }
    private String optionValue;
    private String optionName;
}
