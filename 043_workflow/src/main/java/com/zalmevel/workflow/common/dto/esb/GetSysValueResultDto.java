/*
 * Holds one string, eventParams, stored and returned exactly as given; no parsing or format is
 * applied here.
 */
package com.zalmevel.workflow.common.dto.esb;

import java.io.Serializable;

public class GetSysValueResultDto implements Serializable {


    private String eventParams;

    public String getEventParams() {
        return eventParams;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }
}
