// Stand-in for the platform's authority-responsibility table DTO (segment reference query); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class WAuthRespWorkflowRef implements Serializable {

    private static final long serialVersionUID = 1L;

    private int current;

    private int pageSize;

    private List<Long> segmentIds;

    private long total;

    private List<WAuthRespWorkflow> wAuthRespWorkflows;

    public List<WAuthRespWorkflow> getwAuthRespWorkflows() {
        return wAuthRespWorkflows;
    }

    public void setwAuthRespWorkflows(List<WAuthRespWorkflow> wAuthRespWorkflows) {
        this.wAuthRespWorkflows = wAuthRespWorkflows;
    }
}
