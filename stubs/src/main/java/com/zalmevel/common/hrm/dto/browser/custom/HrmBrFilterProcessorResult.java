// Stand-in for the platform's HrmBrFilterProcessorResult (com.zalmevel.common.hrm.dto.browser.custom); not this product's code.
package com.zalmevel.common.hrm.dto.browser.custom;

import java.util.List;
import lombok.Data;

@Data
public class HrmBrFilterProcessorResult {

    private List<String> customNormalSqlList;
    private List<String> customParttimeSqlList;
}
