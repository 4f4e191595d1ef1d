/*
 * Holds the parameters for an exists-style list query: an int count that defaults to 1 and an
 * optional minimum value used as a lower bound.
 */
package com.zalmevel.workflow.common.dto.list.listexists;

import java.io.Serializable;

public class RequestListExistsParamsDto implements Serializable {

	private static final long serialVersionUID = 4215609920642361314L;

    /**
     * The no-arg constructor keeps the value 1. The int constructor overwrites it with whatever it
     * is given, including zero or a negative number, without any check.
     */
    private int existsN = 1;

    /** 查询的最小值 */
    private Long selectMinValue;

	public RequestListExistsParamsDto(){}

    public RequestListExistsParamsDto(int existsN) {
        this.existsN = existsN;
    }

    public int getExistsN() {
        return existsN;
    }

    public void setExistsN(int existsN) {
        this.existsN = existsN;
    }

    public Long getSelectMinValue() {
        return selectMinValue;
    }

    public void setSelectMinValue(Long selectMinValue) {
        this.selectMinValue = selectMinValue;
    }


    @Override
    public String toString() {
        // Only existsN is written out, so two instances that differ only in selectMinValue print
        // the same text.
        return "RequestListExistsParamsDto{" +
                "existsN=" + existsN +
                '}';
    }

}
