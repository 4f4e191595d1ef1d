package com.zalmevel.workflow.pathdef.global.services;

import com.zalmevel.workflow.common.entity.rpc.WfpCreateResultEntity;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpBaseInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpLinkInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpUpdateParams;
import com.zalmevel.workflow.pathdef.global.entity.WfpCreateSegmentResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfRefSegmentResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.List;

/**
 *
 * 注意，该类的输入参数和返回值只允许有原生类、基本数据结构以及Dto类/Entity类
 *
 */
public interface WorkflowOpenService {

    /**
     * 根据授权机构数据以及勾选的模块信息
     * 创建片段表以及片段相关数据
     *
     * @param segmentEntity 片段实体
     * @param nodeList node节点
     * @param linkList link节点
     */
    public WfpCreateSegmentResultEntity createSegment(WfpPublicFlowSegmentEntity segmentEntity,
                                                      List<WfpNodeInfoDto> nodeList,
                                                      List<WfpLinkInfoDto> linkList);

    /**
     * 创建流程
     *
     * @param baseInfo
     * @param nodeList
     * @param linkList
     * @return
     */
    public WfpCreateResultEntity createPath(WfpBaseInfoDto baseInfo, List<WfpNodeInfoDto> nodeList
            , List<WfpLinkInfoDto> linkList);

    /**
     * 用权责表id创建工作流
     */
    public WfpCreateResultEntity createPathByAuthRespId(WfpBaseInfoDto baseInfoDto);

    /**
     * 更新片段
     *
     * @param params
     * @return
     */
    public boolean updateSegment(WfpUpdateParams params);

    /**
     * 更新流程
     * @param params
     * @return
     */
    public boolean updateWorkflow(WfpUpdateParams params);

    /**
     * 删除片段
     *
     * @param segmentId
     * @return
     */
    public boolean deleteSegment(long segmentId);

    /**
     * 根据授权机构id生成流程
     * @param orgId 授权机构id
     * @return
     */
    public WfRefSegmentResultEntity initPathByAuthRespId(long orgId, long currentUserId);

}
