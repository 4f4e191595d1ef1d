// Stand-in for the meeting service's answer to a meeting form check; not this product's code.
package com.zalmevel.meeting.api.entity;

import java.io.Serializable;

/** Whether the request may go on (canSub), and the message when not. */
public class MeetingWfResult implements Serializable {
    public boolean canSub;
    public String msg;
}
