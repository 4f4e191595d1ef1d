/*
 * Pairs a request id with one of that request's operators for overtime handling. Identity comes
 * from the request id alone.
 */
package com.zalmevel.workflow.core.entity.overtime;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.Objects;

public class OvertimeParamsEntity implements Serializable {


    private long requestId;

    private WeaUser oneRequestOperator;

    public OvertimeParamsEntity(long requestId, WeaUser oneRequestOperator) {
        this.requestId = requestId;
        this.oneRequestOperator = oneRequestOperator;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public WeaUser getOneRequestOperator() {
        return oneRequestOperator;
    }

    public void setOneRequestOperator(WeaUser oneRequestOperator) {
        this.oneRequestOperator = oneRequestOperator;
    }

    /**
     * equals and hashCode use only requestId. Two instances for request 42 with different
     * operators are therefore equal, and a HashSet keeps only the first one added.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return (this == null);
        }
        if (obj instanceof OvertimeParamsEntity) {
            OvertimeParamsEntity overtimeParamsEntity = (OvertimeParamsEntity) obj;
            if (this.requestId != overtimeParamsEntity.getRequestId())
                return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal instances always land in the
        // same bucket.
        return Objects.hash(requestId);
    }
}
