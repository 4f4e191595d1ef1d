// Stand-in for the HR service's job-call (job title) RPC interface; not this product's code.
package com.zalmevel.common.hrm.remote.jobcall;

import com.zalmevel.common.hrm.dto.jobcall.HrmJobCallParam;
import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.util.List;

public interface HrmJobCallRemoteService {

    /** The job calls of the tenant with the given ids, as browser data (id and name). */
    List<BrowserDataDto> getJobCallBrowserByIds(HrmJobCallParam param);
}
