// Stand-in for the platform ESB service's action output; not this product's code.
package com.zalmevel.esb.base.entity.component.output;

import java.io.Serializable;

import lombok.Data;

/** The output of an ESB action: status (1 success), reminder type and reminder text. */
@Data
public class ActionData implements Serializable {
    private static final long serialVersionUID = 1L;
    private int outputStatus;
    private String reminder;
    private String reminderMsg;
    private ResponseData responseData;
}
