// Stand-in for the platform's HR range holder; not this product's code.
package com.zalmevel.common.hrm.domain.organization;

import java.io.Serializable;

/** A from-to range; the setters return this. */
public class HrmCommonRange<T> implements Serializable {
    private static final long serialVersionUID = 1L;



    private T from;
    private T to;

    public T getFrom() {
        return from;
    }

    public HrmCommonRange<T> setFrom(T from) {
        this.from = from;
        return this;
    }

    public T getTo() {
        return to;
    }

    public HrmCommonRange<T> setTo(T to) {
        this.to = to;
        return this;
    }
}
