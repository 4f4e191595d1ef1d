// Stand-in for the meeting service's meeting summary; not this product's code.
package com.zalmevel.meeting.api.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class MeetingRemoteBean implements Serializable {
    private Long id;
    private String name;
    private Long creator;
    /** the convener */
    private Long caller;
    /** the minute taker */
    private Long contacter;
    private String tenantKey;
}
