package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTabRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.WfpFlowPageEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.dto.WfpFlowPageDto;

import io.swagger.annotations.Api;

import java.util.List;

/**
 * 对外提供获取页签设置的接口
 */
@Api(value = "获取页签设置接口")
public interface WfpFlowPageConfigRest {

    /**
     * 获取当前流程的所有分页标签设置信息
     * @param wf_id 工作流id
     * @param user 当前操作的用户
     * @return 所有分页标签设置信息
     */
    @Deprecated
    List<WfpFlowPageEntity> getAllFlowPageTabs(long wf_id, WeaUser user);

    /**
     * Deprecated, like getAllFlowPageTabs. getFlowPageTabInfo remains in use; it is keyed by
     * workflow and node and takes no user.
     */
    @Deprecated
    List<WfpFlowPageDto> getFlowPageDtoTabs(long wf_id, WeaUser user);

    /**
     * 获取当前流程和节点的所有分页标签设置信息
     * @param wf_id 工作流id
     * @param nodeId 节点id
     * @return 所有分页标签设置信息
     */
    List<WfpFlowPageTabRpcDTO> getFlowPageTabInfo(long wf_id, long nodeId);
}
