package com.zalmevel.workflow.application.form.service;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormLayoutCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.version.WfCnvLayoutDto;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单布局接口方法
 **/
public interface WfFormLayoutService {

    /**
     * 根据表单ID查询默认的表单布局
     * @param formId 表单ID
     * @param user
     * @return 表单布局
     * @deprecated 废弃，使用getFormLayoutByCondition替代
     */
    @Deprecated
    FormLayoutMultiple getDefaultByFormId(Long formId,WeaUser user);

    /**
     * 布局复制
     *
     * @param layoutId 布局ID
     * @param name     名称
     * @param code     标识
     * @param params   参数keys
     * @param nodeIds  关联节点ID
     * @param user     复制操作用户
     * @return 新布局ID
     */
    Long copyLayout(Long layoutId, String name, String code, List<Long> nodeIds, Map<String, Object> params, WeaUser user);

    /**
     * 批量布局复制(另存为用)
     *
     * @param layoutIds 原布局ID集合
     * @param params   参数
     * @param user     复制操作用户
     * @return map:key-原布局ID，values-新布局ID
     * @deprecated 废弃
     */
    @Deprecated
    Map<Long, Long> batchCopyLayout(long workflowId,List<Long> layoutIds, Map<String, Object> params, WeaUser user);

    /**
     * 批量布局复制(另存为用)
     * @param layoutIds 原布局ID集合
     * @param params 参数
     * @param user
     * @return
     * @deprecated 废弃 请使用 batchCopyLayout4SaveAndSync 方法
     */
    @Deprecated
    Map<Long,Long> batchCopyLayout4SaveAsNew(long workflowId,List<Long> layoutIds, Map<String,Object> params, WeaUser user);

    /**
     * 批量布局复制(另存为用),并返回参数
     * @param layoutIds 原布局ID集合
     * @param params 参数
     * @param user
     * @return
     */
    WfCnvLayoutDto batchCopyLayout4SaveAsNewWithCustomParam(long workflowId, List<Long> layoutIds, Map<String, Object> params, WeaUser user);

    /**
     * 批量布局复制并返回原新布局映射
     * @param layoutIds 原布局ID集合
     * @param params 参数
     * @param user
     * @return map:key-原布局ID，values-新布局ID
     */
    IdentityHashMap<Long, Long> batchCopyLayout4SaveAndSync(long workflowId, List<Long> layoutIds, Map<String, Object> params, WeaUser user);

    /**
     * 根据布局ID查询表单布局
     * @param id
     * @param user
     * @return
     */
    FormLayoutVersion getByLayoutIdAndType(Long id, LayoutType layoutType, SimpleEmployee user);


    /**
     * 分页查询表单布局
     */
    public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity searchEntity, Page<FormLayoutMultiple> page, WeaUser user);

    /**
     * 根据布局ID单个获取
     * @param id
     * @param user
     * @return
     */
    WfFormLayoutEntity getFormLayoutInfoById(Long id, WeaUser user);

    /**
     * 根据条件获取布局
     * @param condition
     * @return
     */
    List<WfFormLayoutEntity> getFormLayoutByCondition(WfFormLayoutCondition condition, WeaUser user);

    /**
     * Despite the name, this returns the whole WfpNodeFormRelateEntity, not just a layout ID.
     * nodeId and fromState are boxed Longs, so a caller may pass null.
     */
    WfpNodeFormRelateEntity getLayoutIdByNodeId(Long nodeId, Long fromState, WeaUser weaUser);

    /**
     * Same lookup as the overload above, with an extra primitive int nodeType argument.
     */
    WfpNodeFormRelateEntity getLayoutIdByNodeId(Long nodeId, Long fromState, int nodeType, WeaUser weaUser);


    /**
     * Workflow-level lookup that returns one default layout ID for each WfpTerminalTypeEnum key.
     */
    Map<WfpTerminalTypeEnum,Long> getAllTerminalDefaultLayoutId(long workflowId, WeaUser weaUser);

    /**
     * Node-level form of the workflow lookup above. It takes an extra primitive long nodeId, so
     * the node cannot be null.
     */
    Map<WfpTerminalTypeEnum,Long> getAllTerminalDefaultLayoutId(long workflowId, long nodeId, WeaUser weaUser);
}
