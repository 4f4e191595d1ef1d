// Stand-in for the platform's MobileInteractDto (com.zalmevel.common.form.dto.field); not this product's code.
package com.zalmevel.common.form.dto.field;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** One mobile-interaction entry of a form data field (refId: the node it was made at); in group mode, a group. */
@Data
public class MobileInteractDto implements Serializable {
    private Long id;
    private Long dataId;
    private Long fieldId;
    private Long detailRowId;
    private Long refId;
    private String refName;
    private String index;
    private Object value;
    private Integer dataStatus;
    private Long creator;
    private List<MobileInteractDto> groupData;
}
