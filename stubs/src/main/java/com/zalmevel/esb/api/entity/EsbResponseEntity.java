// Stand-in for the platform ESB service's flow result; not this product's code.
package com.zalmevel.esb.api.entity;

import com.zalmevel.esb.base.entity.component.output.ActionData;

import java.io.Serializable;

import lombok.Data;

/** What an ESB action flow answered: its result code (200 success), message, output and the next action. */
@Data
public class EsbResponseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String batchKey;
    private int resultCode;
    private String resultMsg;
    private int nextAction;
    private ActionData actionData;
    private Object data;
}
