// Stand-in for the form engine's employee share data; not this product's code.
package com.zalmevel.common.form.data.field;


import com.zalmevel.common.form.constant.field.EmployeeShareObjTypeEnum;
import java.util.List;
import lombok.Data;

@Data
public class EmployeeShareData {

    private EmployeeShareObjTypeEnum objTypeEnum;
    private String minSeclevel;
    private String maxSeclevel;
    private String roleLevel;
    private Boolean includeSub;
    private Boolean includeAdjunct;
    private Integer positionLevel;
    private List<Long> positionObjIds;
    private List<Long> objIds;
}
