// Stand-in for the platform's HrmRemoteBrowserApi (com.zalmevel.common.hrm.remote.browser); not this product's code.
package com.zalmevel.common.hrm.remote.browser;

import java.util.List;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceParam;
import com.zalmevel.common.base.entity.result.WeaResult;
public interface HrmRemoteBrowserApi {

    WeaResult<List<Long>> getEmployeesByModelId(Long modelId);

    WeaResult<List<Long>> getEmployeesByModelId(HrmBrowserResourceParam resourceParam);
}
