/*
 * Exposes the SDK show settings over RPC, both for reading and for changing. Reading resolves the
 * user from the id, loads the settings entity through SdkShowSetServiceImpl, and converts it to an
 * RPC DTO with the injected SdkShowSetUtil. Changing the enable flag runs an EnableSdkShowSetCmd
 * through CommandExecutorUtil and returns its boolean result.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.cmd.sdkshow.EnableSdkShowSetCmd;
import com.zalmevel.workflow.engine.applyset.service.impl.SdkShowSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.util.sdkshow.SdkShowSetUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 底层复杂性展示设置rpcrest接口
 *
 */
@Service("workflowPath_WfpSdkShowSetRest")
public class SdkShowSetRestImpl implements WfpSdkShowSetRest {

    /**
     * Spring injects this field; only the read path uses it, for the entity-to-DTO conversion.
     */
    @Autowired
    private SdkShowSetUtil sdkShowSetUtil;
    @Override
    public WfpSdkShowSetRpcDTO getSdkShowSetInfo(long userId) {
        WfpSdkShowSetEntity sdkShowSetEntity = ServiceUtil.getService(SdkShowSetServiceImpl.class,OrgUtil.getUser(userId)).getSdkShowSetInfo(OrgUtil.getUser(userId));
        return sdkShowSetUtil.transEntity2RpcDTO(sdkShowSetEntity,OrgUtil.getUser(userId));
    }

    @Override
    public boolean changeEnableSdkShowSet(boolean enableSdkShow, WeaUser user) {
        // Here the caller supplies the user object directly, unlike the read path, which resolves
        // the user from an id.
        return CommandExecutorUtil.execute(new EnableSdkShowSetCmd(enableSdkShow,user));
    }
}
