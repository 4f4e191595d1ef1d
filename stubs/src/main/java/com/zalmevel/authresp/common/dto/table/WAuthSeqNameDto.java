// Stand-in for the platform's authority-responsibility table DTO (segment name); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import lombok.Data;

@Data
public class WAuthSeqNameDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long sourceId;

    private String sourceName;

    private String sourceDesc;
}
