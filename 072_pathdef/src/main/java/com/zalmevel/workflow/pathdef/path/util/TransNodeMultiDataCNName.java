/*
 * Turns a stored multi-data key of node ids into one comma-separated string of the nodes' display
 * contents. The nodes are looked up as path-node browser data with an empty parameter map.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class TransNodeMultiDataCNName {

    public static String transMultiDataCNName(Long nodeMultiKey, MultiDataSceneEnum multiDataSceneEnum, WeaUser user) {
        // A null, zero or negative key returns an empty string without any lookup. For example,
        // contents A and B give A,B, and no nodes give an empty string.
        if (null != nodeMultiKey && nodeMultiKey > 0) {
            List<Long> nodeids = MultiDataUtilNew.getData(nodeMultiKey, multiDataSceneEnum, user);
            List<BrowserEntity> browserEntities = WfBrowserDataUtil.transformToBrowserData(nodeids, new HashMap<>(), WfBrowserTypeEnum.PATH_NODE, user);
            return browserEntities.stream().map(p -> p.getContent()).collect(Collectors.joining(","));
        }
        return "";
    }

}
