// Stand-in for the platform ESB service's response data of an action; not this product's code.
package com.zalmevel.esb.base.entity.component.output;

import java.io.Serializable;

import lombok.Data;

/** The data an ESB action answered with (customData: the action's own JSON result). */
@Data
public class ResponseData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Object customData;
}
