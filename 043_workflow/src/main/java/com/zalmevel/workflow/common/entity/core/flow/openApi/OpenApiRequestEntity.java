package com.zalmevel.workflow.common.entity.core.flow.openApi;

import lombok.Data;

import java.io.Serializable;

/**
 * A request as the open api hands it out; times are epoch milliseconds.
 */
@Data
public class OpenApiRequestEntity implements Serializable {

    private String id;
    private long flowSequence;
    private String name;
    private String serNum;
    private boolean delete;
    private OpenApiUserEntity creator;
    /** unSubmit, inProcess or finish */
    private String statusType;
    private Long finishTime;
    private Long requestTime;
    private long formId;
    private long formData;
}
