// Stand-in for the platform HR service's picker titles; not this product's code.
package com.zalmevel.common.hrm.service.browser.custom;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import org.springframework.stereotype.Component;

import java.util.Collections;

@Component
public class HrmBrowserFieldService {

    /** The title of a unit in a picker: its full path, the top unit first, parts divided by "/". */
    public String getCustomBrowserTitle(HrmBrowserTypeEnums type, Long id, String tenantKey) {
        HrmOrgBrowserLevelConfig config = new HrmOrgBrowserLevelConfig();
        config.setLevelType(type == HrmBrowserTypeEnums.SUBCOMPANY ? HrmOrgBrowserLevelType.allSubCompanyPath : HrmOrgBrowserLevelType.allorganizationPath);
        return HrmBrowserUtil.buildOrgPathName(Collections.singletonList(id), tenantKey, config).getOrDefault(id, "");
    }
}
