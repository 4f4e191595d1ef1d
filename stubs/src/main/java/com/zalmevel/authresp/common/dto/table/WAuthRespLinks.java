// Stand-in for the platform's authority-responsibility table DTO (exit of a flow); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import lombok.Data;

@Data
public class WAuthRespLinks implements Serializable {

    private static final long serialVersionUID = 1L;

    private String businessId;

    private String sourceId;

    private String sourceName;
}
