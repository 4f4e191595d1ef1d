/*
 * Groups two range lists for a remote call, one of receiver range entries and one of operator
 * range entries. Each is held as the list given to its setter. The fields have package access, so
 * classes in this package can reach them without the accessors.
 */
package com.zalmevel.workflow.common.dto.receiver;

import java.io.Serializable;
import java.util.List;

public class WfpReceiverRangeAdvanceRpcDto implements Serializable {

    List<WfpReceiverRangeDtRpcDto> receiverRangeList;
    List<WfpOperatotRangeDtRpcDto> operatotRangeDtRpcDtoList;

    public List<WfpReceiverRangeDtRpcDto> getReceiverRangeList() {
        return receiverRangeList;
    }

    public void setReceiverRangeList(List<WfpReceiverRangeDtRpcDto> receiverRangeList) {
        this.receiverRangeList = receiverRangeList;
    }

    public List<WfpOperatotRangeDtRpcDto> getOperatotRangeDtRpcDtoList() {
        return operatotRangeDtRpcDtoList;
    }

    public void setOperatotRangeDtRpcDtoList(List<WfpOperatotRangeDtRpcDto> operatotRangeDtRpcDtoList) {
        this.operatotRangeDtRpcDtoList = operatotRangeDtRpcDtoList;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' own toString, so entries appear field by field.
        return "WfpReceiverRangeAdvanceRpcDto{" +
                "receiverRangeList=" + receiverRangeList +
                ", operatotRangeDtRpcDtoList=" + operatotRangeDtRpcDtoList +
                '}';
    }
}
