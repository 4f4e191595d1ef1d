// Stand-in for the meeting service's meeting room; not this product's code.
package com.zalmevel.meeting.api.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class MeetingRoom implements Serializable {
    private Long id;
    private String name;
    private Long creator;
    private String roomDesc;
    /** ids of the room's administrators, comma separated */
    private String hrmIds;
    private Integer status;
    private String tenantKey;
    private Date createTime;
    private Date updateTime;
    private int deleteType;
}
