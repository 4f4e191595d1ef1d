// Stand-in for the platform's authority-responsibility table DTO (condition copy request); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import lombok.Data;

@Data
public class WAuthRespCopyCoditionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long oldSourceId;

    private long newSourceId;

    private long oldConditionKey;

    private long newConditionKey;
}
