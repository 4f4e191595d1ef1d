/*
 * Spring component that reports whether linkage may cross versions, reading the flag from
 * WfRealTimeConfigUtil on each call rather than caching it.
 */
package com.zalmevel.workflow.bridge.form.util;

import com.zalmevel.workflow.common.util.deploy.WfRealTimeConfigUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LinkageRangeUtil {
    @Autowired
    private WfRealTimeConfigUtil realTimeConfigUtil;

    public boolean isLinkageAllowCrossVersion() {
        return this.realTimeConfigUtil.isLinkageAllowCrossVersion();
    }
}
