// Stand-in for the sign center's answer whether a step's contract is signed; not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import java.io.Serializable;

import lombok.Data;

@Data
public class CheckSignResult implements Serializable {
    private boolean signed;
    private String msg;
}
