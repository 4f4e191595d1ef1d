// Stand-in for the meeting service's permission bean; not this product's code.
package com.zalmevel.meeting.api.entity;

import lombok.Data;

@Data
public class MeetingPermissionBean {

    private boolean canView;
}
