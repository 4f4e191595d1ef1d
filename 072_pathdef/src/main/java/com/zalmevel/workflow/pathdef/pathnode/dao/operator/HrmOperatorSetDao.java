/*
 * MyBatis mapper for node operator settings held as HrmOperatorSetEntity rows and organised by
 * groupId and groupDetailId. Each read and delete also takes a tenantKey, whether it goes by node,
 * group, group detail, object or id list. The batch save and updateObjectIdBatchHrmOperatorSet
 * take only the entity list. updateBatchHrmOperatorSet takes a source id and type and a target id,
 * applied across a list of group details.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmOperatorSetDao {

    long saveBatchHrmOperatorSet(@Param("hrmOperatorSetEntityList") List<HrmOperatorSetEntity> hrmOperatorSetEntityList);

    List<HrmOperatorSetEntity> getHrmOperatorSetList(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    List<HrmOperatorSetEntity> getHrmOperatorSetListByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    boolean deleteHrmOperatorSet(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * List form of deleteHrmOperatorSet: it takes many group ids within the tenant.
     */
    boolean deleteHrmOperatorSetbyGroupIds(@Param("groupIds") List<Long> groupIds, @Param("tenantKey") String tenantKey);

    boolean deleteHrmOperatorSetByGroupDetailId(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    List<HrmOperatorSetEntity> getHrmOperatorSetListByObjectId(@Param("objectId") long objectId, @Param("type") int type, @Param("tenantKey") String tenantKey);

    /**
     * Adds groupDetailId and nodeType to the object and type lookup of
     * getHrmOperatorSetListByObjectId, which narrows matches to one setting.
     */
    List<HrmOperatorSetEntity> getHrmOperatorSetListByCreateObjectId(@Param("groupDetailId") long groupDetailId, @Param("objectId") long objectId, @Param("nodeType") int nodeType,
		    @Param("type") int type, @Param("tenantKey") String tenantKey);

    /**
     * Binds the list as hrmOperatorSetEntityList, the same name as the batch save, and takes no
     * separate tenantKey.
     */
    boolean updateObjectIdBatchHrmOperatorSet(@Param("hrmOperatorSetEntityList") List<HrmOperatorSetEntity> hrmOperatorSetEntityList);

    /**
     * Returns ids only, while getHrmOperatorSetList returns full rows for the same groupDetailId
     * and tenant.
     */
    List<Long> getHrmOperatorSetByGroupDetailId(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    boolean deleteHrmOperatorSetByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<HrmOperatorSetEntity> getHrmOperatorSetListByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * List form of getHrmOperatorSetList; the name has a lower-case g in BygroupDetailIds.
     */
    List<HrmOperatorSetEntity> getHrmOperatorSetListBygroupDetailIds(@Param("groupDetailIds") List<Long> groupDetailIds, @Param("tenantKey") String tenantKey);

    /**
     * Deletes by a list of row ids within the tenant, while the other deletes go by group, group
     * detail or node.
     */
    boolean deleteBatchHrmOperatorSet(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 批量更新
     */
    boolean updateBatchHrmOperatorSet(@Param("groupDetailIds") List<Long> groupDetailIds, @Param("sourceId") long sourceId, @Param("sourceType") int sourceType, @Param("targetId") long targetId,
		    @Param("tenantKey") String tenantKey);

    /**
     * 根据设置id和对象id获取到对应的值
     */
    List<HrmOperatorSetEntity> getHrmOperatorSetBySetIdAndObjId(@Param("groupDetailId") long groupDetailId, @Param("sourceId") long sourceId, @Param("sourceType") int sourceType, @Param("tenantKey") String tenantKey);

}
