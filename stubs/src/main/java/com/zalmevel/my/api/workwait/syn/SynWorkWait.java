// Stand-in for the to-do center's work-wait sync service; not this product's code.
package com.zalmevel.my.api.workwait.syn;

import com.zalmevel.my.api.workwait.entity.WorkWaitSynTypeDTO;

import java.util.List;

public interface SynWorkWait {

    /** Adds, updates or deletes each entry by its sync type. */
    void batchSyncWorkWaitData(List<WorkWaitSynTypeDTO> dataList);
}
