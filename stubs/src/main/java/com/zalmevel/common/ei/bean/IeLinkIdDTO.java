// Stand-in for the platform's import/export (ei) support; not this product's code.
package com.zalmevel.common.ei.bean;

import java.util.List;

import lombok.Data;

@Data
public class IeLinkIdDTO {
    private String id;
    private String serviceName;
    private String tableService;
    private String tableName;
    private String fieldName;
    private String relationScene;
    private List<IeLinkIdDetailDTO> ieLinkIdDetail;
    private List<IeSpecialLink> ieSpecialLinks;
}
