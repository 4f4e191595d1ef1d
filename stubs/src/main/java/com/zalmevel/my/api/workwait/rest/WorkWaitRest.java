// Stand-in for the personal workspace (my) service's remote service interface (WorkWaitRest); not this product's code.
package com.zalmevel.my.api.workwait.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.workwait.entity.SynWorkWaitDTO;
import com.zalmevel.my.api.workwait.entity.WorkWaitDTO;
import java.util.List;

public interface WorkWaitRest {
    WeaResult<List<WorkWaitDTO>> getWorkWaitEntity(SynWorkWaitDTO synWorkWaitDTO);
}
