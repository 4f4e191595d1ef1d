// Stand-in for the platform's CustomDataParam (com.zalmevel.teams.print.domain.field); not this product's code.
package com.zalmevel.teams.print.domain.field;

import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import java.util.Map;
import java.util.List;
import lombok.Data;

@Data
public class CustomDataParam {

    private List<Long> targetIdList;
    private Long dataId;
    private FormPrintTemplate formPrintTemplate;
    private Long oldTemplateId;
    private Map<String, Object> customParam;
}
