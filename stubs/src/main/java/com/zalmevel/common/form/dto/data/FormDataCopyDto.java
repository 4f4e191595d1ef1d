// Stand-in for the platform's FormDataCopyDto (com.zalmevel.common.form.dto.data); not this product's code.
package com.zalmevel.common.form.dto.data;


import com.zalmevel.common.form.data.log.OperationType;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataCopyDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> fieldIds;
    private long dataId;
    private int importRead;
    private Boolean readOnlyValue;
    private boolean newLayout;
    private boolean relate;
    private boolean defaultValue;
    private OperationType type;
    private Object permissionId;
    private Long multiLayoutId;
    private String refId;
}
