// Stand-in for the sign center's result wrapper; not this product's code.
package com.zalmevel.signcenter.api.entity.base;

import lombok.Data;

@Data
public class SignBaseResult<T> {
    private int code;
    private String msg;
    private T data;
}
