package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfNodeLayoutRelateDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

/**
 * 节点设置UTIL接口
 */
@Api(value = "节点设置Util接口")
public interface WfcNodeFormRest {
    /**
     * 复制节点字段权限
     *
     * @param nodeId   节点id
     * @param operator 当前用户信息
     * @return
     */
    @Deprecated
    Long copyFieldPermission(long nodeId, long operator);

    /**
     * 复制节点字段权限
     *
     * @param nodeId      节点id
     * @param operator    操作人
     * @return 复制结果
     */
    @Deprecated
    Long copyFieldPermission(long nodeId, WfpRelateFormType relateFormType, WeaUser operator);
    /**
     * 复制字段权限，复制节点属性
     *
     * @param nodeId
     * @param operator
     * @return
     */
    Long copyFieldPermission(long nodeId, WfpRelateFormType relateFormType,Map<String,Object> otherParams, WeaUser operator);
    /**
     * 根据布局ID获取布局ID字段的纪录进行复制
     *
     * @param nodeId
     * @param newNodeId
     * @return
     */
    @Deprecated
    long copyPermissionByFieldMapping(long nodeId, long newNodeId, Map<Long, Long> fieldMapping, long operatorId);
    /**
     * 按字段映射复制字段权限，节点属性，流程配置，流程触发
     * @param nodeId        旧节点ID
     * @param newNodeId      新节点ID
     * @param fieldMapping   接口方法保证fieldMapping 按照布局参照字段id的形式去复制,key:旧字段ID,value:新字段ID
     * @param operator       操作人
     * @return
     */
    @Deprecated
    long copyPermissionByFieldMapping(long nodeId, long newNodeId, WfpRelateFormType relateFormType, Map<Long, Long> fieldMapping, WeaUser operator);
    /**
     * 按字段映射复制字段权限，节点属性，流程配置，流程触发
     * @param nodeId        旧节点ID
     * @param newNodeId      新节点ID
     * @param fieldMapping   接口方法保证fieldMapping 按照布局参照字段id的形式去复制,key:旧字段ID,value:新字段ID
     * @param otherParams    额外的参数
     * @param operator       操作人
     * @return
     */
    long copyPermissionByFieldMapping(long nodeId, long newNodeId, WfpRelateFormType relateFormType, Map<Long, Long> fieldMapping,Map<String,Object> otherParams, WeaUser operator);
    /**
     * 处理去掉历史遗留的布局参照关系
     *
     * @param layoutNodeRelations
     * @return
     */
    Boolean dealWithLayoutRefIdHistoricalData(List<WfNodeLayoutRelateDto> layoutNodeRelations);
}
