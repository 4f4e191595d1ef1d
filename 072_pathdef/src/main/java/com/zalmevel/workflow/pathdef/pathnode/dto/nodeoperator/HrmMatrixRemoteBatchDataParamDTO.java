/*
 * Adds one flag, breakPoint, to the matrix batch-data request parameters and folds that flag into
 * equality and hashing.
 */
package com.zalmevel.workflow.pathdef.pathnode.dto.nodeoperator;

import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteBatchDataParam;

import java.util.Objects;

public class HrmMatrixRemoteBatchDataParamDTO extends HrmMatrixRemoteBatchDataParam {

    /**
     * Starts as true and the no-arg constructor leaves it that way; only the setter or the boolean
     * constructor can make it false.
     */
    protected boolean breakPoint = true;

    public boolean isBreakPoint() {
        return breakPoint;
    }

    public void setBreakPoint(boolean breakpoint) {
        this.breakPoint = breakpoint;
    }

    public HrmMatrixRemoteBatchDataParamDTO() {
    }

    public HrmMatrixRemoteBatchDataParamDTO(boolean breakpoint) {
        this.breakPoint = breakpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, a plain HrmMatrixRemoteBatchDataParam never
        // equals this subclass, even when the inherited values match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        HrmMatrixRemoteBatchDataParamDTO dto = (HrmMatrixRemoteBatchDataParamDTO) o;
        return breakPoint == dto.breakPoint;
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with the flag, so two objects that are equal also hash alike.
        return Objects.hash(super.hashCode(), breakPoint);
    }
}
