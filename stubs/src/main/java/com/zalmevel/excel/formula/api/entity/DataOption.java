// Stand-in for the excel formula engine's data option; not this product's code.
package com.zalmevel.excel.formula.api.entity;

import lombok.Data;

@Data
public class DataOption {

    private String optionId;
    private String optionContent;
}
