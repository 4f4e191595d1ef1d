// Stand-in for the platform's authority-responsibility table DTO (condition of an exit); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import lombok.Data;

@Data
public class WAuthRespCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private long sourceId;

    private String condition;

    private long conditionKey;
}
