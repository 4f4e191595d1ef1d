package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.WfLayoutSyncDto;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormLayoutCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.WfCnvLayoutDto;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * The two batchCopyLayout variants are deprecated. New callers use
 * batchCopyLayout4SaveAsNewWithOtherParam, which takes a WeaUser and returns a WfCnvLayoutDto
 * instead of a plain old-to-new id map.
 */
public interface WfcFormLayoutRest {
    /**
     * 当删除的节点是某个布局的参照布局,那么原来引用的布局也要处理参照关系
     *
     * @param layoutId
     * @param updateValue
     * @param userId
     */
    void updateNodeLayoutDelete(Long layoutId, Integer updateValue, long userId);
    /**
     * 干掉布局的节点关联，并且要同步处理参照布局关系
     *
     * @param nodeId
     * @param layoutId
     * @param updateValue
     * @param user
     */
    void updateNodeLayoutDelete(Long nodeId, Long layoutId, Integer updateValue, WeaUser user);
    /**
     * 复制布局
     *
     * @param layoutId       源布局id
     * @param newName        新布局名称
     * @param newProcessName
     * @param newNodeIds
     * @param params
     * @param userId
     * @return
     */
    Long copyLayout(Long layoutId, String newName, String newProcessName, List<Long> newNodeIds, Map<String, Object> params, long userId);
    /**
     * 批量复制布局并且同时切换表单
     *
     * @param oldFormId   复制布局一的表单ID
     * @param layoutIds   需要复制布局的ID
     * @param params      参数列表
     * @param operationId 有可能是新表单Id(self =true),可能是老节点ID (self = false 时作为新表单Id)
     * @return 返回布局旧布局,新布局 <br/>
     *         {@param WfCnvCopyFormDto } copyFormDto <br/>
     *         {@param List} layoutIds <br/>
     *         {@param boolean} self 是否跟据历史替换明细布局 <br/>
     *         {@param boolean} oldLinkEngineForm 老布局是否关联智能化表单 **
     */
    @Deprecated
    Map<Long, Long> batchCopyLayout(long oldFormId, List<Long> layoutIds, Map<String, Object> params, long operationId);
    /**
     *
     * @param newFormId
     * @param formLayoutIds
     * @param reqParams
     * @param currentUserId
     * @return
     */
    @Deprecated
    Map<Long, Long> batchCopyLayout4SaveAsNew(long newFormId, List<Long> formLayoutIds, Map<String, Object> reqParams, long currentUserId);
    /**
     *
     * @param newFormId
     * @param formLayoutIds
     * @param reqParams
     * @param user
     * @return
     */
    WfCnvLayoutDto batchCopyLayout4SaveAsNewWithOtherParam(long newFormId, List<Long> formLayoutIds, Map<String, Object> reqParams, WeaUser user);
    /**
     * 快速搜索
     *
     * @param searchEntity
     * @param page
     * @param currentUserId
     * @return
     */
    Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity searchEntity, Page<FormLayoutMultiple> page, long currentUserId);
    /**
     * 根据Id获取布局信息+查询布局基本信息交给不需要布局树
     *
     * @param layoutId
     * @param currentUserId
     * @return
     */
    WfFormLayoutEntity getFormLayoutInfoById(Long layoutId, long currentUserId);

    /**
     * 根据查询条件查询布局
     *
     * @param condition
     * @return
     */
    List<WfFormLayoutEntity> getFormLayoutByCondition(WfFormLayoutCondition condition, long currentUserId);

    /**
     * 复制布局及布局的样式 并且返回布局信息
     *
     * @param formId
     * @param layoutIds
     * @param params
     * @param currentUserId
     * @return
     */
    List<WfLayoutSyncDto> layoutSyncBatchCopy(long formId, List<Long> layoutIds, Map<String, Object> params, long currentUserId);
    /**
     * 使用formId获取各种终端类型的默认布局
     *
     * @param formId
     * @param operator
     * @return
     */
    Map<WfpTerminalTypeEnum, Long> getDefaultLayoutId(Long formId, WeaUser operator);

    /**
     * Same as the formId overload but also takes parentFormId. It returns a map from terminal type
     * to default layout id.
     */
    Map<WfpTerminalTypeEnum,Long> getDefaultLayoutId(Long formId, Long parentFormId,WeaUser operator);

    /**
     * 使用formId获取各种终端类型的默认布局
     *
     * @param formType
     * @param formId
     * @param operator
     * @return
     */
    Map<WfpTerminalTypeEnum, Long> getDefaultLayoutId(WfpRelateFormType formType, long formId, WeaUser operator);

    /**
     * Takes the layout id, the reference id to store and the operator. It shares a signature with
     * updateRefIdById below, so pick the method by name.
     */
    void updateLayoutRefId(Long layoutId, Long refId, WeaUser operator);

    void updateRefIdById(Long layoutId, Long refId, WeaUser operator);

    /**
     * 初始化字段信息
     * @param fields
     * @param layoutType
     * @param operator
     * @return
     */
    List<LayoutComponentEntity> initComponent(List<Component> fields, LayoutType layoutType,SimpleEmployee operator);

    /**
     * 获取布局信息
     * @param searchEntity
     * @param operator
     * @return
     */
    List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity searchEntity, SimpleEmployee operator);

    /**
     * Takes no operator, unlike getDefaultByFormId below.
     */
    FormLayoutMultiple getById(Long id);
    
    FormLayoutMultiple getDefaultByFormId(Long formId,SimpleEmployee operator);

    /**
     * The ApiOperation text names FormLayoutVersionService as the source of this method. It
     * returns the FormLayoutVersion for the given form id.
     */
    @ApiOperation("com.zalmevel.common.form.layout.FormLayoutVersionService中方法")
    FormLayoutVersion getByFormId(Long id);

    /**
     * 根据形态版本查询布局信息
     * @param formType        表单类型
     * @param formId          表单ID
     * @param versionTypes    版本类型
     * @param currentVersion  当前版本
     * @param user            当前用户
     */
    List<FormLayoutMultiple> listFormLayoutMultipleInfoByEntity(WfpRelateFormType formType, long formId, List<Long> versionTypes, int currentVersion, WeaUser user);
}
