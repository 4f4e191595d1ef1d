// Stand-in for the platform's WeaResult (com.zalmevel.emonitor.bean); not this product's code.
package com.zalmevel.emonitor.bean;

import lombok.Data;

/** Result of a monitoring call: a code, a message, the data and whether it succeeded. */
@Data
public class WeaResult<T> {

    private int code;
    private String msg;
    private T data;
    private boolean status;

    public static <T> WeaResult<T> success(T data) {
        WeaResult<T> r = new WeaResult<>();
        r.code = 200;
        r.status = true;
        r.data = data;
        return r;
    }

    public static <T> WeaResult<T> fail(String msg) {
        WeaResult<T> r = new WeaResult<>();
        r.code = 500;
        r.status = false;
        r.msg = msg;
        return r;
    }
}
