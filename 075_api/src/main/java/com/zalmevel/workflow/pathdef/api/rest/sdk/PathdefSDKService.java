/*
 * Declares the contract that other modules call for workflow path definitions: creating, reading,
 * updating and deleting paths, plus their types, nodes, related forms, titles, numbering
 * definitions and permissions. Most lookups are scoped by a workflow id and a user, and the user
 * is passed as a long id, a SimpleEmployee or a WeaUser depending on the method. The browser
 * picker group takes a loose parameter map and may throw Exception. Paged picker queries take a
 * MyBatis-Plus Page and are paired with separate total-count methods. Relate keys link forms to
 * paths: getRelateKey yields one, and the create and relate-key lookup methods consume it.
 */
package com.zalmevel.workflow.pathdef.api.rest.sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.type.WfpTypeSetFormDTO;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.global.WfLinkBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfOperatorRuleBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathTypeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpDeleteResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.sql.WrapperTransEntity;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

public interface PathdefSDKService {


    /**
     * Takes the user as a plain long id. verifyUserCreateAuthority takes the same two values but
     * returns a boxed Boolean, so callers of that one must handle null.
     */
    public boolean hasCreateRight(long workflowId, long creator);

    /**
     * Returns a boxed Long, while createPath and createPathByWorkflowId take a primitive
     * relateKey. Passing a null result to them would throw NullPointerException on unboxing.
     */
    public Long getRelateKey(long contextId, long formId);


    /**
     * Identifies the user with a SimpleEmployee rather than the WeaUser used by most other
     * methods, so callers may need to convert between the two.
     */
    public boolean isFormRelatedWorkflow(long formId, SimpleEmployee user);

    public List<Long> getRelatedWorkflowIdsByForm(long formId, SimpleEmployee currentUser);

    /**
     * 创建流程
     * @param typeId 流程类型id
     * @param pathName 流程名称
     * @param relateKey 表单关联标识
     * @param belongType 流程类型：前台/后台
     * @param creator 创建人
     * @return
     */
    public long createPath(long typeId, String pathName, long relateKey, WfpBelongType belongType, long creator);
    /**
     * Takes the same values as createPath plus an explicit workflowId, with typeId moved to the
     * end. Several adjacent long parameters share one type, so a swapped argument still compiles.
     */
    public long createPathByWorkflowId(long workflowId, String pathName, long relateKey, WfpBelongType belongType, long typeId, long creator);

    /**
     * 获取用户创建权限下，流程类型
     * @param userId
     * @return
     */
    public List<WfpTypeInfoEntity> getTypeInfoList(long userId);

    /**
     * 获取用户所有开启分权或有创建流程权限流程
     * @param userId
     * @return
     */
    public List<Long> getHasAuthWorkflowIds(long userId);

    /**
     * 获取开启流转前签名验证
     * @param workflowId
     * @param user
     * @return
     */
    public boolean openSubmitConfirm(long workflowId, long user);

    /**
     * 查询流程创建干预节点
     * @param workflowId
     * @param userId
     * @return
     */
    public boolean initPathCreateOperator(long workflowId, long userId);

    /**
     * Returns a map keyed by Long instead of a list, so callers look entries up by key rather than
     * relying on the order of nodeids.
     */
    public Map<Long,WfpNodeBaseEntity> getNodeBaseListByNodeIds(List<Long> nodeids, long userId);
    /**
     * 根据节点id和流程id获取节点基础信息
     */
    public WfpNodeBaseEntity getNodeBaseById(long workflowId, long userId);

    /**
     * Reports its outcome as a loose Map, while batchDeleteWfpBaseInfo returns a typed
     * WfpDeleteResultEntity for several ids at once.
     */
    public Map<String, Object> deletePath(long workFlowId, boolean isDelBusiness2Section);
    public Map<String, Object> addForm(WfpBaseSetFormDTO formDTO, WeaUser user);

    /**
     * 删除workflow id 缓存
     * @param workflowId
     */
    void removeWfpBaseCacheById(long workflowId);

    /**
     * Keys the lookup by workflow id plus a module string. getMarkDefByFormId is the form-keyed
     * counterpart with the same string parameter.
     */
    List<MarkDefEntity> getMarkDefByWorkflowId(long workflowId,String module);

    /**
     * 新增表单上下文
     * @param pathId
     * @param formname
     * @param creator
     * @return
     */
    public long addFormContext(long pathId, long formId, String formname, WeaUser creator);

    /**
     * Returns an int rather than the inserted entities, so generated values are not handed back
     * through this call.
     */
    public int batchInsertDeftitleFormat(List<WfpDefTitleFormatEntity> deftitles);

    /**
     * Both input and result are untyped maps, so the expected keys are defined only by the
     * implementation.
     */
    Map<String, Object> saveRuleCondition(Map<String, Object> map, WeaUser weaUser);

    /**
     * Takes a WeaUser, while getAllVersionNodeIds does the same across several workflows and
     * groups its result per workflow id.
     */
    public List<Long> getAllVersionWfId(long workflowId, WeaUser weaUser);

    /**
     * Accepts a raw MyBatis-Plus wrapper over maps, so the caller's column names must match what
     * the implementation queries.
     */
    List<Long> getRangeNodeIds(QueryWrapper<java.util.Map<String, Object>> wrapper);


    /**
     * Paged through the MyBatis-Plus Page argument. The caller builds the filter directly as a
     * QueryWrapper over node entities.
     */
    List<WfpNodeBaseEntity> searchNodeByCondition(Page<WfpNodeBaseEntity> page, QueryWrapper<WfpNodeBaseEntity> queryWrapper);

    /**
     * 初始化流程浏览按钮
     * @param param 参数集合
     *
     * @Param langId 语言参数
     * @return
     */
    public WeaBrowserBaseBean initWorkflowPathBrowser(Map<String, Object> param) throws Exception;
    /**
     * 初始化权限数据
     * @param param 参数集合
     *
     * @Param langId 语言参数
     * @return
     */
    public Map<String, Object> getWorkflowPathBrowserPermissions(Map<String, Object> param) throws Exception;


    public Map<String, Object> getWorkflowPathBrowserLeftData(Map<String, Object> param) throws Exception;

    /**
     * Takes only a flag and returns nothing.
     */
    public void WorkflowPathBrowserIsMobile(boolean isMoblie);


    /**
     * 获取页面数据
     * @param param 参数集合
     *
     * @Param langId 语言参数
     * @return
     */
    public Map<String, Object> getWorkflowPathBrowserDetails(Map<String, Object> param) throws Exception;

    /**
     * Returns typed BrowserEntity items, whereas getWorkflowPathBrowserDetails returns the page
     * data as a map.
     */
    public List<BrowserEntity> getWorkflowPathBrowserEntities(Map<String, Object> param) throws Exception;


    /**
     * 获取高级搜索配置
     * @param param 参数集合
     *
     * @Param langId 语言参数
     * @return
     */
    public WeaBrowserSearchCondition getWorkflowPathBrowserAdvancedSearchLayoutSet(Map<String, Object> param) throws Exception;


    /**
     * 获取配置
     * @param param 参数集合
     *
     * @Param langId 语言参数
     * @return
     */
    public Map<String, Object> getWorkflowPathBrowserScopeDataSet(Map<String, Object> param) throws Exception;
    public Map<String, Object> getWorkflowPathBrowserDisplaysTabSet(Map<String, Object> param) throws Exception;


    /**
     * 保存浏览按钮历史数据
     * @param param 参数集合
     *
     * @Param langId 语言参数
     * @return
     */
    public Map<String, Object> saveWorkflowPathBrowserHistoryData(Map<String, Object> param) throws Exception;
    public Map<String, Object> getWfpBrowserTypeTemplate();
    public WeaSearchCondition getWorkflowPathBrowserConditionInfo(Map<String, Object> paramInfo) throws Exception;

    /**
     * Filters by WfpRelateFormType as well as by keys. getWorkflowIdsByRelateKey takes keys and a
     * user but no type.
     */
    List<Long> getWorkflowIdsByRelateKeys(List<Long> relateKeks,WfpRelateFormType type, WeaUser weaUser);



    public Map<String, Object> getWfpLinkBrowserTemplate();

    List<ConditionFieldEntity> getRuleConditionFieldList(Map<String, Object> params, WeaUser weaUser, ConditionSource conditionSource);

    WfpTitleConfigEntity selectTitleConfigByWorkflowId(Long workflowid, String createtype);

    WfpRelateFormEntity getRelateForm(long workflowId, WeaUser weaUser);

    /**
     * The data call takes a customSearchConSql string, but getPathLinkTotal takes only a condition
     * map. A count requested for the same page is therefore not handed that custom condition
     * through the signature.
     */
    List<WfLinkBrowserEntity> getPathLinkBrowserData(Page<WfLinkBrowserEntity> page, Map<String, Object> params, int linkType,String customSearchConSql);

    long getPathLinkTotal(Map<String, Object> condiyionmap);

    /**
     * pageType is an int selector. The matching count is exposed as getPathBrowserTotal, which
     * takes a parameter map rather than a WrapperTransEntity.
     */
    List<WfPathBrowserEntity> getPathBrowserData(Page<WfPathBrowserEntity> page,WrapperTransEntity params,int pageType,String customSearchConSql);

    /**
     * orderByType is an int selector. getPathTypeTotal counts from a plain map, so the caller
     * supplies the filter in two shapes.
     */
    List<WfPathTypeBrowserEntity> getPathTypeBrowserData(Page<WfPathTypeBrowserEntity> page, WrapperTransEntity wrapperTransEntity, int orderByType, String customSearchConSql);

    long getPathTypeTotal(Map<String , Object> params);

    Map<String, Object> saveWorkflowNodeBrowserHistoryData(Map<String, Object> param) throws Exception;

    int getWorkflowNodeBrowserTotal(Map<String, Object> param) throws Exception;

    /**
     * Initialises the node picker, pairing with saveWorkflowNodeBrowserHistoryData and
     * getWorkflowNodeBrowserTotal, which also take a parameter map and may throw Exception.
     */
    public WeaBrowserBaseBean workflowNodeBrowseInit(Map<String, Object> param) throws Exception;

    /**
     * Pairs with getPathNodeTotal, which takes the same WrapperTransEntity but no
     * customSearchConSql.
     */
    List<WfNodeBrowserEntity> getPathNodeBrowserData(Page<WfNodeBrowserEntity> page, WrapperTransEntity wrapperTransEntity, int orderByType, String customSearchConSql);

    long getPathNodeTotal(WrapperTransEntity params);

    /**
     * Returns a single form, while getRelateFormList returns every form related to the workflow.
     */
    WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser currentUser);

    List<WfpRelateFormEntity> getRelateFormList(long workflowId, WeaUser user);

    /**
     * Both this method and getOperatorRuleTotal take relatekey. Pass the same key and wrapper to
     * both so the total describes the rows being paged.
     */
    List<WfOperatorRuleBrowserEntity> getOperatorRuleBrowserData(Page<WfOperatorRuleBrowserEntity> page, WrapperTransEntity wrapperTransEntity, long relatekey);

    long getOperatorRuleTotal(WrapperTransEntity params, long relatekey);


    // sdk 方法
    public long createPathBySDK(WeaUser weaUser,String name, long labelId, WfpBelongType wfpBelongType, long relateKey, long wfLevelId);

    WfpImportApprovalSetEntity getWfpImportApprovalSetData(long pathId, WeaUser weaUser);

    WfpBaseInfoEntity getPathBaseInfo(long pathId, WeaUser weaUser);

    /**
     * Takes both the new entity and beforeNew, so the caller must supply the prior state. The
     * method receives no earlier copy on its own.
     */
    @ApiOperation(value = "更新流程设置基础信息")
    WfpBaseInfoEntity updateWfpBaseInfo(WfpBaseInfoEntity wfpBaseInfoEntity, WfpBaseInfoEntity beforeNew, WeaUser weaUser);


    @ApiOperation(value = "插入或更新流程类型设置信息")
    Map<String, Object> saveOrUpdateWfpTypeInfo(WfpTypeSetFormDTO typeSetFormDTO,WeaUser weaUser);


    /**
     * deleteType is a boxed Integer, so a null is accepted at compile time. The result is a boxed
     * Boolean.
     */
    @ApiOperation(value = "批量流程关联表单的删除状态")
    Boolean batchUpdateRelateFormDelState(List<Long> formKeys,Integer deleteType,WeaUser weaUser);


    /**
     * isDelete decides whether related forms are deleted as well. The typed result replaces the
     * Map returned by deletePath.
     */
    @ApiOperation("批量删除流程基本信息")
    WfpDeleteResultEntity batchDeleteWfpBaseInfo(List<Long> workflowIds, WeaUser weaUser, @ApiParam(value = "是否删除表单") boolean isDelete);


    @ApiOperation(value = "根据上下文id获取字段信息")
    WfpContextFieldEntity getContextField(long contextId,WeaUser weaUser);

    @ApiOperation(value = "根据krelateKey获取对应的workflowid")
    List<Long> getWorkflowIdsByRelateKey(List<Long> relateKeys,WeaUser weaUser);

    /**
     * Overloads the paged getPathBrowserData above. This one is chosen by its single map argument
     * and returns display data as a map.
     */
    @ApiOperation(value="获取路径浏览按钮展示数据")
    Map<String, Object> getPathBrowserData(Map<String, Object> param) throws Exception;

    @ApiOperation(value="获取路径浏览按钮数据总数")
    int getPathBrowserTotal(Map<String, Object> param) throws Exception;

    /**
     * Resolves selected values into display data for the multi-select path picker.
     */
    @ApiOperation(value = "获取路径浏览按钮选中数据")
    Map<String, Object> getPathMultBrowserDestData(Map<String, Object> params) throws Exception;

    @ApiOperation(value = "路径浏览按钮自动补全")
    Map<String, Object> pathBrowserAutoComplete(Map<String, Object> param) throws Exception;

    @ApiOperation(value = "获取流程节点浏览按钮数据")
    Map<String, Object> getNodeBrowserData(Map<String, Object> param) throws Exception;

    /**
     * appType and params further narrow the list. How they do so is left to the implementation.
     */
    @ApiOperation(value = "根据人员查询可以创建的流程列表(考虑代理，一人多岗的情况)")
    List<WfpBaseInfoEntity> getCreateWorkflowExcludeListByUserId(long userId, int appType, Map<String, Object> params);


    @ApiOperation(value = "根据id获取流程类型信息")
    List<WfpTypeInfoEntity> getWfpTypeInfoByIds(List<Long> typeIds,long weaUser);


    @ApiOperation(value = "根据表单id获取编号设置")
    List<MarkDefEntity> getMarkDefByFormId(long formId, String weaModule);

    @ApiOperation(value = "根据路径获取节点基础信息")
    List<WfpNodeBaseEntity> getWfpNodeBaseByWorkflowId(long workflowId);

    /**
     * Superseded by the overload below, which also takes a formId.
     */
    @ApiOperation(value = "获取拟签意见字段设置数据")
    @Deprecated
    List<WfpDraftOpinionWidgetRpcDTO> getDraftOpinionWidgets(long workflowId);


    @ApiOperation(value = "获取拟签意见字段设置数据")
    List<WfpDraftOpinionWidgetRpcDTO> getDraftOpinionWidgets(long workflowId,long formId);

    @ApiOperation(value = "根据路径ID和人员ID判断是否有创建权限")
    Boolean verifyUserCreateAuthority(long workflowId, long userId);

    /**
     * Returns a boxed Long, and formType is passed as a long. Callers must check the result for
     * null before unboxing.
     */
    @ApiOperation(value = "根据节点id和流程id获取指定表单的字段权限id")
    Long getNodeFormRelate(long workflowId, long nodeId, long formId,long formType);

    @ApiOperation(value = "根据workflowid和nodeid查询表单与节点的关联关系")
    WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long workflowId, long nodeId,long formId);


    @ApiOperation(value = "根据审批id查询扩展配置")
    WfpBaseFlowExt getBaseFlowExtByWorkflowId(long flowId, long workflowId);


    /**
     * The result is keyed by the WfpSysFieldType enum, so it holds at most one permission DTO per
     * field type.
     */
    @ApiOperation(value = "获取节点系统字段权限设置")
    Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionDtoSet(Long id, Long id1, WfpSysFieldPermissonSceneEnum wfpSysFieldPermissonSceneEnum, long formId);


    @ApiOperation(value = "更新节点布局引用关系")
    Boolean updateQuoteNode(WfNodeLayoutDto wfNodeLayoutDto, long portalId);


    /**
     * Returns a primitive boolean built from a layout id, a workflow id and a node id.
     */
    @ApiOperation(value = "判断模板是否被其他审批流强关联控件")
    boolean validateLayoutBeRelated(long id, long workflowId, long nodeId);


    @ApiOperation(value = "添加退回设置")
    WfpNodeRejectEntity addNodeRejectSetInfo(WfpNodeRejectEntity wfpNodeRejectEntity);


    /**
     * Counts rows for the given ids combined with wt_type_id, and returns an int.
     */
    @ApiOperation(value = "根据workflowId批量统计wfp_base表的总数")
    int getCountByWorkflowIds(List<Long> ids, long wt_type_id);

    /**
     * Keyed by workflow type id rather than workflow id. The extra workflow_delete string is
     * passed through as given.
     */
    @ApiOperation(value = "根据WORKFLOWTYPE更新WFP_BASE表的delete_type,eb使用，不是删除整个流程的含义")
    boolean deleteWorkflowByType(long workflowTypeId, int deleteType, String workflow_delete);


    /**
     * Counts with a caller-built MyBatis-Plus wrapper. getByCusCondition is the paged list for the
     * same kind of wrapper.
     */
    @ApiOperation(value = "根据自定义条件，统计总数")
    long countByCusCondition(QueryWrapper<WfpBaseInfoEntity> queryWrapper);


    /**
     * fields is a single String, the same shape getNodeBaseInfo uses.
     */
    @ApiOperation(value = "根据worflowIds批量获取 List<WfpBaseInfoEntity>")
    List<WfpBaseInfoEntity> getBaseInfoListByIds(List<Long> workflowIds, String fields);

//-----------------------------------------------------node------------------------------
    @ApiOperation(value = "获取节点信息")
    WfpNodeBaseEntity getNodeBaseInfo(long nodeId, long workflowId, String fields);

    /**
     * Returns one creation node, whereas getWfpEndNodeBaseByWorkflowId returns a list because a
     * workflow can have several end nodes.
     */
    @ApiOperation(value = "根据workflowId获取创建节点信息")
    WfpNodeBaseEntity getWfpCreateNodeBaseByWorkflowId(long workflowId, long weaUser);


    @ApiOperation(value = "根据workflowId获取归档节点信息，归档节点可以有多个")
    List<WfpNodeBaseEntity> getWfpEndNodeBaseByWorkflowId(long workflowId, long weaUser);


    /**
     * Takes formid first and has no node id parameter. Keep this order in mind, since a call with
     * a swapped formid and workflowId compiles without error.
     */
    @ApiOperation(value = "根据workflowid和nodeid查询表单与节点的关联关系")
    WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long formid, long workflowId, WeaUser user);


    //nodeService
    public Map<Long, List<Long>> getAllVersionNodeIds(List<Long> wfIds, WeaUser weaUser);

    /**
     * Returns the custom levels of a workflow as RPC DTOs.
     */
    List<WfpCustomLevelRpcDto> getCustomLevelList(long workflowId);

    WfpNodeConsultSetEntity getNodeConsultSet(long nodeId, WeaUser user);

    List<WfpBaseInfoEntity> getByCusCondition(Page<WfpBaseInfoEntity> page, QueryWrapper<WfpBaseInfoEntity> queryWrapper);

    /**
     * Takes a list of parent ids, so one call fetches the sign-group templates for several
     * parents.
     */
    List<WfpSigngroup> getSignGroupMould(List<Long> signParentIds, WeaUser weaUser);
}
