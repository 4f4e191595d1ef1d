// Stand-in for the platform's personal-data service (items set to wait); not this product's code.
package com.zalmevel.my.api.wait.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.wait.entity.BatchWaitEntityDTO;
import java.util.List;

public interface WaitRest {
    /** The ids, among the given entities, that the employee has set to wait. */
    WeaResult<List<Long>> isWaitEntity(BatchWaitEntityDTO dto);
}
