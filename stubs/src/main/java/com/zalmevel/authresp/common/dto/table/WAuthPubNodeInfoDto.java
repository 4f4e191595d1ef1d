// Stand-in for the platform's authority-responsibility table DTO (public segment node info); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import lombok.Data;

@Data
public class WAuthPubNodeInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nodeId;

    private String nodeName;

    private int nodeType;

    private int nodeAttr;

    private String publicSegmentId;
}
