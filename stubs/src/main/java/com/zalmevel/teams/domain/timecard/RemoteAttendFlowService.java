// Stand-in for the attendance service's RPC interface for attendance requests; not this product's code.
package com.zalmevel.teams.domain.timecard;

import java.util.List;

/** Tells the attendance service what happened to the workflow requests behind its attendance records. */
public interface RemoteAttendFlowService {

    /** Sets the status (e.g. "INVALID", "DELETE") of the attendance records of the requests; true when done. */
    boolean updateStatus(List<Long> requestIds, String status, String tenantKey);

    /** Saves the attendance record of an archived attendance request (its form data); true when saved. */
    boolean checkSaveFlowData(long formId, long formDataId, long requestId, String requestName, long creator, String tenantKey);
}
