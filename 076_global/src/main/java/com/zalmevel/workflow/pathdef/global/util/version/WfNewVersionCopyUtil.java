/*
 * Decides whether layout, linkage or ESB settings should be copied into a new workflow version. It
 * reads the tenant's base apply settings and checks whether the item's id appears in the
 * comma-separated version public config.
 */
package com.zalmevel.workflow.pathdef.global.util.version;

import com.zalmevel.workflow.common.constant.pathdef.version.NewVersionCopyItem;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class WfNewVersionCopyUtil {

    @Resource(name = "workflowPath_WfpApplySetRest")
    private  WfpApplySetRest applySetRest;

    public boolean newVersionNeedCopy(NewVersionCopyItem func, long workflowId, String tenantKey){
        // The settings lookup takes a user, so a bare user carrying only the tenant key is built
        // to scope it.
        WeaUser user = new WeaUser();
        user.setTenantKey(tenantKey);
        WfpApplyBaseSetEntity applyEntity = applySetRest.getBaseSetSimpleConfig(user);
        // Ids are compared as untrimmed strings. With a config of "1,3", an item whose id is 3
        // finds "3" and is not copied, but " 3" would not match.
        List<String> versionPublicConfig = Arrays.asList(DataTransUtil.null2String(applyEntity.getVersionPublicConfig()).split(","));
        /* items listed in the version public config are not copied to a new version */
        switch (func){
            case Layout:
                return !versionPublicConfig.contains(NewVersionCopyItem.Layout.getId() + "");
            case Linkage:
                return !versionPublicConfig.contains(NewVersionCopyItem.Linkage.getId() + "");
            case Esb:
                return !versionPublicConfig.contains(NewVersionCopyItem.Esb.getId() + "");
            // Any item without its own case is always copied.
            default:
                return true;
        }
    }
}
