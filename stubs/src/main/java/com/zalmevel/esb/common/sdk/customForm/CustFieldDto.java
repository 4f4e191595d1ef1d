// Stand-in for the platform ESB custom-form field (an output parameter of an action flow); not this product's code.
package com.zalmevel.esb.common.sdk.customForm;

import java.io.Serializable;
import lombok.Data;

/** One output parameter of an action flow (application): its id, name and type. */
@Data
public class CustFieldDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long applicationId;
    private String paramName;
    private String fieldType;
}
