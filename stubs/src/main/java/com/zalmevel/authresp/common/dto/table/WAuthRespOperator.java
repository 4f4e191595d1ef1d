// Stand-in for the platform's authority-responsibility table DTO (operator group of a node); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import lombok.Data;

@Data
public class WAuthRespOperator implements Serializable {

    private static final long serialVersionUID = 1L;

    private long groupId;

    private String groupName;

    private Long nodeId;

    private int isEnd;

    private int rowKey;
}
