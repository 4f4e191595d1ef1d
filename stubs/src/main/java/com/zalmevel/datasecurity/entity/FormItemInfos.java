// Stand-in for the platform's editable table cell editor (item type, options, default); not this product's code.
package com.zalmevel.datasecurity.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class FormItemInfos<T> implements Serializable {
    private String itemType;
    private List<T> data;
    private String defaultValue;
}
