// Stand-in for the platform's PrintLogCustomParam (com.zalmevel.teams.print.domain.log); not this product's code.
package com.zalmevel.teams.print.domain.log;

import java.util.HashMap;
import lombok.Data;

@Data
public class PrintLogCustomParam {

    private String customTitle;
    private HashMap<String,Object> otherMap;

    private Long dataId;
}
