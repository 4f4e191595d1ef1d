// Stand-in for the batch export service's data holder (ExcelSheet); not this product's code.
package com.zalmevel.common.batch.entity;
import java.util.Map;
import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class ExcelSheet implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Map<String,Object>> data;
    private List<Map> header;
    private String name;
}
