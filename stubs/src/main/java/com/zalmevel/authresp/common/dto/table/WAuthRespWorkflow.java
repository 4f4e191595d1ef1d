// Stand-in for the platform's authority-responsibility table DTO (flow of a segment); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import lombok.Data;

@Data
public class WAuthRespWorkflow implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private int status;

    private int deleteType;

    private String typeName;

    private long fragmentId;

    private int version;
}
