// Stand-in for the platform's import/export (ei) support; not this product's code.
package com.zalmevel.common.ei.bean;

import lombok.Data;

@Data
public class IeLinkIdDetailDTO {
    private String rootId;
    private String data;
    private String linkField;
    private String linkServiceName;
    private String linkTableName;
}
