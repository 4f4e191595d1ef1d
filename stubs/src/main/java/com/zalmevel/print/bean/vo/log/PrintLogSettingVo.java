// Stand-in for the platform's PrintLogSettingVo (com.zalmevel.print.bean.vo.log); not this product's code.
package com.zalmevel.print.bean.vo.log;

import java.util.LinkedList;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.search.WeaSearchCondition;
import lombok.Data;

@Data
public class PrintLogSettingVo {

    private Long targetId;
    private WeaSearchCondition advSearchCondition;
    private LinkedList<WeaTableColumn> tableColumns;
}
