// Stand-in for the platform's authority-responsibility table DTO (node of a flow); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import lombok.Data;

@Data
public class WAuthRespNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nodeId;

    private String nodeName;

    private int nodeType;

    private int nodeAttr;

    private String nodeDesc;

    private String pubNodeId;

    private int pubNodeAttr;

    private long publicSegmentId;

    private int addMethod;

    private boolean update;
}
