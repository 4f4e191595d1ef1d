// Stand-in for the platform's authority-responsibility table DTO (generate-flow request); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class WAuthRespGenerateFlowDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> creator;

    private List<Map<String, Object>> endOperatorList;

    private Map<Integer, Map<String, Object>> linkInfo;

    private Map<Integer, Map<Double, List<WAuthRespNode>>> nodeInfo;

    private boolean saveAs;

    private String saveAsSourceId;

    private Map<String, String> replaceNodeMap;

    private Map<String, String> replaceLinkMap;

    private String sourceName;

    private int versionNum;
}
