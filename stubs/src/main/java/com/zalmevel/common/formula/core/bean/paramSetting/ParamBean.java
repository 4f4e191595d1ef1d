// Stand-in for the platform's formula engine parameter setting bean; not this product's code.
package com.zalmevel.common.formula.core.bean.paramSetting;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParamBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long paramId;

    private Long parentId;

    private String paramKey;

    private String paramName;

    private String showName;

    private String description;

    private Long tableId;

    private Long formulaId;

    private Long mappingId;

    private Boolean arrs;

    private Boolean hideParamNameInSelect;

    private com.zalmevel.esb.base.enums.ParamType paramType;

    private com.zalmevel.esb.base.enums.DataType dataType;
}
