// Stand-in for the platform's import/export (ei) support; not this product's code.
package com.zalmevel.common.ei.bean;

import java.util.List;

import lombok.Data;

@Data
public class IeSpecialLink {
    private String rootId;
    private String serviceName;
    private List<String> tableName;
}
