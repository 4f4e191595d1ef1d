// Stand-in for the sign center's answer to a sign action; not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import java.io.Serializable;

import lombok.Data;

@Data
public class SignActionResult implements Serializable {
    private boolean success;
    private String msg;
}
