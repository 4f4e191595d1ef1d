// Stand-in for the platform's WfFindSignEntity (com.zalmevel.signcenter.api.entity.contract); not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfFindSignEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
