package com.zalmevel.workflow.pathdef.authresp.service;

import com.zalmevel.authresp.common.dto.table.WAuthPubNodeInfoDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespCondition;
import com.zalmevel.authresp.common.dto.table.WAuthRespCopyCoditionDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespCopyRespTableDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespGenerateFlowDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespLinks;
import com.zalmevel.authresp.common.dto.table.WAuthRespNode;
import com.zalmevel.authresp.common.dto.table.WAuthRespOperator;
import com.zalmevel.authresp.common.dto.table.WAuthRespSaveAsDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflow;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflowRef;
import com.zalmevel.authresp.common.dto.table.WAuthSeqNameDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Operations on auth-resp tables and their segments. Every method except checkServiceStart takes
 * the user, and the implementation creates a command from the arguments and that user. Boolean
 * results come from the command and are unboxed in the implementation.
 */
public interface AuthRespTableService {

    /**
     * 生成工作流
     *
     * @param workflowId
     * @param wAuthRespGenerateFlowDto
     * @return
     */
    boolean generateFlow(long workflowId, WAuthRespGenerateFlowDto wAuthRespGenerateFlowDto, WeaUser user);

    /**
     * 任务节点获取部门
     *
     * @param nodeIds
     *            权限责任表视图节点
     * @return
     */
    List<WAuthRespOperator> getAllGroupInfo(List<Long> nodeIds, WeaUser user);

    /**
     * 获取条件集所有条件key
     *
     * @param conditionKeys
     *            条件集id
     * @param user
     * @return
     */
    List<WAuthRespCondition> getConditionKeys(List<Long> conditionKeys, WeaUser user);

    /**
     * 获取所有工作流
     *
     * @param seqIds
     *            流程段id
     * @return
     */
    List<WAuthRespWorkflow> getWorkflowByIds(List<Long> seqIds, WeaUser user);

    /**
     * 获取所有权限责任表节点信息
     *
     * @param nodeIds
     *            权限责任表视图节点id
     * @return
     */
    List<WAuthRespNode> getNodeList(List<Long> nodeIds, WeaUser user);

    /**
     * 根据权限责任表视图id获取权限责任表视图节点
     *
     * @param sourceIds
     *            权限责任表视图id
     * @return
     */
    List<WAuthRespNode> getNodeListBySourceIds(List<Long> sourceIds, WeaUser user);

    /**
     * 根据权限责任表视图id获取权限责任表视图连线信息
     *
     * @param sourceId
     *            权限责任表视图id
     * @return
     */
    List<WAuthRespLinks> getLinkList(List<Long> sourceId, WeaUser user);

    /**
     * 引入权限责任表
     *
     * @param wAuthRespCopyRespTableDto
     * @param user
     * @return
     */
    boolean copyAuthRespTable(WAuthRespCopyRespTableDto wAuthRespCopyRespTableDto, WeaUser user);

    /**
     * 解绑定权限责任表
     *
     * @param seqId
     * @param user
     * @return
     */
    @Deprecated
    boolean unBindingAuthResp(long seqId, WeaUser user);

    /**
     * 解绑定权限责任表
     *
     * @param workflowId
     * @param seqId
     * @param user
     * @return
     */
    boolean unBindingAuthResp(long workflowId, long seqId, WeaUser user);

    /**
     * 另存为子版本
     *
     * @param wAuthRespSaveAsDto
     * @param user
     * @return
     */
    WAuthRespSaveAsDto saveAsVersion(WAuthRespSaveAsDto wAuthRespSaveAsDto, WeaUser user);

    /**
     * 生成权限责任表类型的公共流程段
     *
     * @param pubNodeInfoDtoList
     * @param user
     * @return
     */
    boolean generatePubSeqNode(List<WAuthPubNodeInfoDto> pubNodeInfoDtoList, WeaUser user);

    /**
     * 校验服务是否开启
     *
     * @return true：服务可用，false：服务不可用
     */
    boolean checkServiceStart();

    /**
     * 更新权限责任表生成状态
     *
     * @param sourceId
     * @param user
     * @return
     */
    boolean updateAuthRespCreateStatus(long sourceId, WeaUser user);

    /**
     * 获取选中的流程段配置
     *
     * @param wAuthRespWorkflowRef
     * @param user
     * @return
     */
    WAuthRespWorkflowRef getAuthRespSelectSegmentRef(WAuthRespWorkflowRef wAuthRespWorkflowRef, WeaUser user);

    /**
     * 权限责任表生成流程时，更新生成状态
     * @param workflowIds 工作流seqId
     * @param fragmentCreate 状态
     * @param user
     * @return
     */
    boolean updateAuthRespFragmentCreate(List<Long> workflowIds, int fragmentCreate,WeaUser user);

    /**
     * Renames one segment. Both this method and the list form below go to the same command.
     */
    boolean updateSegName(WAuthSeqNameDto wAuthSeqNameDto, WeaUser user);

    /**
     * Batch form of updateSegName.
     */
    boolean updateSegNames(List<WAuthSeqNameDto> wAuthSeqNameDtos, WeaUser user);

    /**
     * 权限责任表视图批量复制条件集
     *
     * @param wAuthRespCopyCoditionDto
     * @param user
     * @return
     */
    boolean copyRespConditionSet(WAuthRespCopyCoditionDto wAuthRespCopyCoditionDto, WeaUser user);

    /**
     * 权限责任表视图删除条件集
     *
     * @param conditionKeyList
     * @param user
     * @return
     */
    boolean delRespConditionSet(List<Long> conditionKeyList, WeaUser user);

    /**
     * 批量获取节点参考连线
     *
     * @param allRefSourceIds
     * @param user
     * @return
     */
    Map<Long, Map<String, Object>> getRefSourceNodeLinks(List<Long> allRefSourceIds, WeaUser user);

    /**
     * 权限责任表视图中批量删除流程段
     * @param params
     * @param user
     * @return
     */
    Map<String, Object> batchAuthRespDeleteSegment(Map<String, Object> params, WeaUser user);

    /**
     * The ones of the given sources that an authorization-responsibility table references.
     */
    List<Long> getRefSourceIds(List<Long> sourceIds, WeaUser user);
}
