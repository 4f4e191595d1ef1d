/*
 * Implements WfpNodeSignConfigRest. Each method, whether it handles a single node key or a list of
 * node keys, returns null without reading the workflow key, the user or the tenant key.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.pathnode;

import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.List;

public class WfpNodeSignConfigDefImplRest implements WfpNodeSignConfigRest {


    public WfpNodeSignConfigDefImplRest() {
    }

    /**
     * 获取节点签章设置信息
     *
     * @param wfKey   所属流程id
     * @param nodeKey 所属节点id
     * @param user    当前用户
     */
    @Override
    public WfpNodeSignConfigRpcDto getNodeSignConfigInfo(long wfKey, long nodeKey, WeaUser user) {
        return null;
    }

    /**
     * Returns null rather than an operate-type DTO for the single node.
     */
    @Override
    public WfpNodeSignConfigOperateRpcDto getNodeSignConfigOperateType(long wfKey, long nodeKey, WeaUser user) {
        return null;
    }

    /**
     * Returns null rather than a list. The caller gets no per-node entries even when nodeKeys is
     * not empty.
     */
    @Override
    public List<WfpNodeSignConfigOperateRpcDto> getBatchNodeSignOperateType(long wfKey, List<Long> nodeKeys, WeaUser user) {
        return null;
    }

    public List<WfpNodeSignConfigEntity> getBatchNodeSignConfig(long wfKey, List<Long> nodeKeys, long tenantKey) {
        return null;
    }


}
