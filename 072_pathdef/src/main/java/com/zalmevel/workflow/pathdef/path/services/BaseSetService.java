package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpOperateTypeEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpCreateResultEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpUpdateResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 流程定义服务接口
 */
public interface BaseSetService {
	/**
	 * 新增一条记录
	 *
	 * @return 新增后的记录
	 */
	public WfpBaseInfoEntity addBaseInfo(WfpBaseInfoEntity record);

	/**
	 * 根据id获取某条记录
	 *
	 * @return 数据
	 */
	public WfpBaseInfoEntity getBaseInfo(long id);

	/**
	 * 根据id更新某条记录
	 *
	 * @return 更新后的记录
	 */
	public WfpBaseInfoEntity updateBaseInfo(WfpBaseInfoEntity record);


	// 以下为中间层

	/**
	 * 获取pc端流程信息主列表列表信息
	 *
	 * @return 数据
	 */
	public WeaTable<Map<String, Object>> getBaseInfoList(Map<String, Object> params);

	/**
	 * 获取pc端流程信息主列表树形（左侧树-首页、1级、2级分类树）
	 *
	 * @return 数据
	 */
	public WeaTree getBaseInfoLeftTree(Map<String, Object> params);

	/**
	 * 根据id获取form表单
	 *
	 * @return 数据
	 */
	public WeaForm getEditForm(long id, int type);

	/**
	 * 根据id获取form表单,编辑添加功能
	 *
	 * @return 数据
	 */
	public WeaForm getEditForm(long id, int type, Map<String, Object> params);

	/**
	 * 编辑获取新增form表单
	 *
	 * @return 数据
	 */
	public WeaForm getAddForm(int type, long workflowId, int demandOrNot, long groupId, Map<String, Object> params);

	/**
	 * 编辑保存表单
	 *
	 * @return 结果
	 */
	public Map<String, Object> editForm(WfpBaseSetFormDTO dto);

	/**
	 * 同步流程多语言标识
	 *
	 * @return 结果
	 */
	public Boolean syncWorkflowNameMultilang(Map<String, Object> params);

	/**
	 * 新增流程信息
	 *
	 * @return 结果
	 */
	public Map<String, Object> addForm(WfpBaseSetFormDTO dto);

	/**
	 * 获取查询支持（供客户端自行处理）
	 *
	 * @param type 类型
	 * @return 数据
	 */
	public WeaSearchCondition getSearchCondition(int type, String language);

	/**
	 * 获取指定状态的所有流程信息列表
	 *
	 * @param pathTypeEnum 流程类型
	 * @param param        查询条件
	 */
	List<WfpBaseInfoEntity> getBaseInfoByBelongType(WfpBelongType pathTypeEnum, Map<String, Object> param);

	/**
	 * 批量删除
	 *
	 * @param params Map<String, Object> ids 流程idList
	 * @return 提醒消息
	 */
	public Map<String, Object> deleteBatchByIds(Map<String, Object> params);

	/**
	 * 获取批量删除详细信息 ids 流程idList
	 *
	 * @param params Map<String, Object>
	 * @return 提醒消息
	 */
	public WeaTable<Map<String, Object>> getBatchDeleteList(Map<String, Object> params);

	/**
	 * 获取PC端流程管理列表详细信息
	 *
	 * @param params Map<String, Object>
	 * @return 提醒消息
	 */
	public Map<String, Object> getBaseInfoListTree(Map<String, Object> params);

	/**
	 * 根据流程id排序流程
	 *
	 * @param params Map<String, Object> prewId 流程id； nextId 流程id
	 * @return 提醒消息
	 */
	public Map<String, Object> sortPath(Map<String, Object> params);

	/**
	 * 根据流程分类id排序流程分类
	 *
	 * @param params Map<String, Object>
	 * @return 提醒消息
	 */
	public Map<String, Object> sortPathType(Map<String, Object> params);

	/**
	 * 获取操作更多
	 *
	 * @param groupId 分类id
	 * @return 操作list
	 */
	public Map<String, Object> getMoreBtns(long groupId);

	/**
	 * Batch lookup by a list of workflow ids. The overload below has the same name and adds an
	 * untyped parameter map.
	 */
	List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> ids);

	/**
	 * Same lookup as the overload above, plus an untyped parameter map whose keys the compiler
	 * does not check.
	 */
	List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> ids, Map<String, Object> params);

	/**
	 * 获取移动端回收站流程列表
	 *
	 * @param searchEntity RequestListParamVoEntity
	 */
	public List<Map<String, Object>> getMobileRecycleList(RequestListParamVoEntity searchEntity);

	/**
	 * 回收站批量删除/还原
	 *
	 * @param operateTypeEnum WfpOperateTypeEnum
	 * @param params          Map<String, Object>
	 */
	public boolean operateRecycle(WfpOperateTypeEnum operateTypeEnum, Map<String, Object> params);

	/**
	 * 获取PC端流程回收站列表信息
	 *
	 * @param searchEntity RequestListParamVoEntity
	 * @return 数据
	 */
	public WeaTable<WfRecycleListDataBaseEntity> getPcRecycleList(RequestListParamVoEntity searchEntity);

	/**
	 * 获取PC端回收站总条目
	 *
	 * @param searchEntity RequestListParamVoEntity
	 * @return 数据
	 */
	public Map<String, Object> getRecycleListTotal(RequestListParamVoEntity searchEntity);

	/**
	 * 获取回收站表格列表权限信息（功能按钮、分部权限）
	 *
	 * @return 数据
	 */
	public WeaTableAsyncPermission getPcRecycleListCheck(String language);

	/**
	 * 获取回收站左侧树形信息（已删除、已删除的废弃）
	 *
	 * @return 数据
	 */
	public WeaTree getPcRecycleLeftTree(HttpServletRequest request);

	/**
	 * 判断流程是否存在流程操作，用于编辑流程根据流程id获取form表单
	 *
	 * @param workflowId 流程id
	 * @param isSubmit   線上/草稿
	 * @return 是否存在流程操作
	 */
	public boolean judgeHasHistory(long workflowId, boolean isSubmit);


	/**
	 * 表单选择“其关联表单”前的判断
	 *
	 * @param workflowId 流程id
	 */
	public Map<String, Object> getRelateForm(long workflowId);

	/**
	 * 获取流程信息根据流程名称
	 *
	 * @param workflowName 流程名称
	 * @return 流程信息
	 */
	public List<WfpBaseInfoEntity> getBaseInfoByWorkflowName(String workflowName);

	// 删除流程
	/**
	 * 删除逻辑流程
	 *
	 * @param workflowId 流程定义id
	 */
	public Map<String, Object> deletePath(long workflowId, boolean isThrowException);

	/**
	 * 删除某个版本的流程
	 *
	 * @param basicVersionId 流程版本id
	 */
	public Map<String, Object> deleteVersion(long basicVersionId);

	/**
	 * 删除逻辑流程的判断
	 *
	 * @param workflowId 流程定义id
	 */
	public Map<String, Object> deletePathCheck(long workflowId);

	/**
	 * 删除某个版本的流程的判断
	 *
	 * @param basicVersionId 流程版本id
	 */
	public Map<String, Object> deleteVersionCheck(long basicVersionId);

	/**
	 * 判断是否可以创建个人表单、用于新建流程增加个人表单、导入个人版本、表单设置个人版本
	 *
	 * @param workflowId 流程版本id
	 */
	public boolean canCreatePersonalForm(long workflowId);

	/**
	 * 获取流程下流程总数、生效版本总数、废弃总数、草稿总数
	 *
	 * @param workflowId 流程id
	 */
	public Map<String, Object> getTotalByWorkflowId(long workflowId);

	/**
	 * @param user   当前用户
	 * @param name   流程名称
	 * @param typeId 流程类型
	 * @return long 流程id
	 */
	long createPathBySDK(WeaUser user, String name, long typeId, WfpBelongType belongType, long formId, long subCompanyId);

	/**
	 * 保存流程信息
	 *
	 * @param entity    流程实体
	 * @param relateFormType 关联表单类型
	 * @return WfpCreateResultEntity 创建结果实体
	 */
	public WfpCreateResultEntity createPathBySDK(WfpBaseInfoEntity entity, long version, WfpRelateFormType relateFormType, WeaUser user);

	/**
	 * 通过权限判断
	 *
	 * @param workflowId 流程Id
	 * @param authType   权限类型
	 */
	public boolean judgePathAuth(long workflowId, WfpAuthTypeEnum authType);

	/**
	 * 云表单创建流程
	 *
	 * @param creator        当前用户id
	 * @param workflowId     流程Id
	 * @param belongType     流程类型
	 * @param createWfRecord 是否生成主数据
	 * @param createFormRel  是否保存关联表单设置记录
	 * @param params         其他信息
	 * @return WfpCreateResultEntity 创建结果实体
	 */
	public WfpCreateResultEntity createPathByCloudForm(String creator, long workflowId, WfpBelongType belongType, boolean createWfRecord, boolean createFormRel, Map<String, Object> params);

	/**
	 * 通过分类id获取流程信息
	 *
	 * @param typeId          long 流程类型id
	 * @param currentPage     int 当前页
	 * @param pageSize        int 每页条数
	 * @return List<WfpBaseInfoEntity>
	 */
	List<WfpBaseInfoEntity> getBaseInfoByTypeId(long typeId, int currentPage, int pageSize);

	/**
	 * 通过分类id获取流程信息
	 *
	 * @param typeId          long 流程类型id
	 * @param name            String 流程名称
	 * @param currentPage     int 当前页
	 * @param pageSize        int 每页条数
	 * @return List<WfpBaseInfoEntity>
	 */
	List<WfpBaseInfoEntity> getBaseInfoByTypeIdAndName(long typeId, String name, int currentPage, int pageSize);

	/**
	 * 判断流程或菜单权限
	 *
	 * @return boolean
	 */
	public boolean judgeMenuOrPathAuth();

	/**
	 * 判断是否有菜单管理权限权限
	 *
	 * @param menuId 菜单id
	 * @return boolean
	 */
	public boolean judgeMenuAuth(String menuId, String language);

	/**
	 * 判断是否来自流程菜单配置
	 *
	 * @return boolean
	 */
	public boolean judgePathMenuAuth();

	/**
	 * 根据流程id集合获取卡片信息列表
	 *
	 * @param params          Map<String, Object>
	 *                        page：当前页
	 *                        pageSize: 页条目数
	 *                        ids: 流程id集合 1到多个id
	 * @return Map<String, Object>
	 */
	Map<String, Object> getCardListByIds(Map<String, Object> params);

	/**
	 * 根据表单id集合获取卡片信息列表
	 *
	 * @param params          Map<String, Object>
	 *                        page：当前页
	 *                        pageSize： 页条目数
	 *                        formIds：表单id集合 1到多个id
	 * @return Map<String, Object>
	 */
	Map<String, Object> getCardListByFormIds(Map<String, Object> params);

	/**
	 * 分页获取流程及表单信息
	 *
	 * @param page          当前页
	 * @param pageSize      页条目数
	 * @return Map<String, Object>
	 */
	Map<String, Object> getPathAndFormInfo(int page, int pageSize);

	/**
	 * 判断流程Id是否存在
	 *
	 * @return boolean
	 */
	public boolean judgeExistByWorkflowId(long workflowId);

	/**
	 * 判断流程是否为自由流程
	 *
	 * @return boolean is true 自由流程 is false 不是自由流程
	 */
	public boolean judgeIsFree(long workflowId);

	/**
	 * 获取用户的全部权限流程id
	 */
	public List<Long> getHasAuthWorkflowIds();

	/**
	 * 判断当前人员是否有流程制作权限
	 */
	boolean judgeAuthByFormId(long formId);

	/**
	 * 根据流程类型获取这一级（一级 二级 三级）的卡片展示流程
	 *
	 * @param belongType 流程类型
	 * @param params     Map<String, Object>
	 *
	 *                   typeId：流程类型id
	 */

	HashMap<String, Object> getBaseInfoCardList(WfpBelongType belongType, Map<String, Object> params);

	/**
	 * 根据原始id获取流程主数据实体集合
	 */
	public List<WfpBaseInfoEntity> getBaseInfoByRelateKey(long relateKey);

	/**
	 * 根据流程分类从流程主数据查询对应的生效流程
	 *
	 * @return List<WfpBaseInfoEntity>
	 */
	List<WfpBaseInfoEntity> getAllVersionByTypeId(List<Long> typeIds, boolean isSubmit);

	/**
	 * 根据多个原始id获取流程主数据实体集合
	 *
	 * @return <Long, List<WfpBaseInfoEntity>>
	 */
	public Map<Long, List<WfpBaseInfoEntity>> getBaseInfoByRelateKye(List<Long> relateKeys, WeaUser user);

	/**
	 * Takes the same WfpBaseSetFormDTO type as addForm and editForm and, like them, returns an
	 * untyped Map.
	 */
	Map<String, Object> createPathByTemplate(WfpBaseSetFormDTO templateParams);

    /**
     * Unlike createPathByTemplate, returns a typed WfpCreateResultEntity. templateType is the same
     * WfpRelateFormType enum that createPathBySDK takes as relateFormType.
     */
    WfpCreateResultEntity createPathWithResult(WfpBaseInfoEntity pathBaseInfo,long templateId, WfpRelateFormType templateType);
    /**
     * Same arguments as the overload above, plus an untyped otherParams map.
     */
    WfpCreateResultEntity createPathWithResult(WfpBaseInfoEntity pathBaseInfo,long templateId, WfpRelateFormType templateType, Map<String, Object> otherParams);

	/**
	 * 判断流程是否具有流程制作权限或流程创建管理权限
	 */
	boolean judgePathEditAuth(long currentId);

	/**
	 * 判断流程id是否有效 用于版本比较
	 *
	 * @return List<Long>
	 */
	List<Long> getInvalidIds(Map<String, Object> params);

	/**
	 * 过滤id为有效id 用于版本比较
	 *
	 * @return List<Long>
	 */
	List<Long> filterIds(List<Long> ids, WfpBelongType currentTypeDto);

	// 版本比较
	List<WfpBaseInfoEntity> getBaseInfoByFixedIds(List<Long> fixedIds, Map<String, Object> param);

	/**
	 * Takes a SQL string together with currentPage and pageSize, and returns an untyped Map rather
	 * than entities.
	 */
	Map<String, Object> getBaseInfoByPage(String sql, int currentPage, int pageSize, Map<String, Object> params);

	/**
	 * Takes a SQL string like getBaseInfoByPage but has no paging arguments, and returns ids only.
	 */
	List<Long> getIdsByCustomSql(String sql);

	/**
	 * The result is keyed first by workflow id, then by an Integer key, and each entry holds a
	 * WfpMultiLangSetDto.
	 */
	Map<Long, Map<Integer, WfpMultiLangSetDto>> getAllWorkflowNameMultilang(List<Long> workflowIds);

    /**
     * 根据条件获取流程实体
     */
    List<WfpBaseInfoEntity> getBaseInfoCondition(WfpPathCondition pathCondition);

	/**
	 * 根据流程条件获取流程Id列表
	 */
	List<Long> getIdsByCondition(WfpPathCondition condition);

	/**
	 * 判断流程是否存在流转数据
	 */
    Boolean hasFlowData(long version);

	/**
	 * 变更流程关联表单前的判断
	 */
    WeaForm getChangeRelateForm(long version);

	/**
	 * 变更流程关联表单
	 */
    Map<String, Object> changeRelateForm(WfpBaseSetFormDTO changeRelateFormDto);

	/**
	 * 获取流程的全部版本
	 *
	 * @param currentIds 流程id集合
	 * @return 流程id与其全部版本id
	 */
	Map<Long, List<Long>> getAllVersionWfIdMap(List<Long> currentIds);

	/**
	 * 获取流程列表的更多操作按钮
	 * @param currentId 流程id
	 */
	Map<String, Object> getPathListMoreBtns(String currentId);

	/**
	 * 获取新建流程时的流程分类以及查看是否有流程制作权限
	 */
	public Map<String, Object> getPathAddPreInfo(String params);

	/**
	 * 判断流程是否具有流程制作权限或流程创建管理权限
	 * @return Map<Long, Boolean>
	 */
	Map<Long, Boolean> batchJudgePathEditAuth(List<Long> workflowIds, Map<String, Object> params);

   /**
	* 保存流程信息
	*
	* @param entity 流程
	* @param params 其他参数
	* @return 更新结果
	*/
	WfpUpdateResultEntity updateBaseInfoRpc(WfpBaseInfoEntity entity, Map<String, Object> params);
}
