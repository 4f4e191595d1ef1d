// Stand-in for the meeting service's check of a meeting request form; not this product's code.
package com.zalmevel.meeting.api.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** The request step and its form values (the workflow's field value objects) to check. */
@Data
public class MeetingChkBean4Wf implements Serializable {
    private String requestId;
    private String workflowId;
    private String nodeId;
    private String nodeType;
    private String userId;
    private List<?> formData;
}
