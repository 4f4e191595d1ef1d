package com.zalmevel.workflow.list.api.rest.sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.entity.permission.WeaQueryParam;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestListInfoSDKEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 *  前端sdk信息服务
 */
public interface ListDataSDKService {

    /**
     *  获取代办列表数据
     * @param simpleEmployee    用户对象
     * @param pageNo            页数
     * @param pageSize          每页数据
     * @param withSub           是否监控
     * @param withRead          是否转已办
     * @param withOther         是否包含其他流程（红包，批量审批）
     */
    WeaResult<List<RequestListInfoSDKEntity>> getTodoRequestDatas(SimpleEmployee simpleEmployee, int pageNo, int pageSize, boolean withSub, boolean withRead, boolean withOther, RequestListConditionApiEntity baseEntity);


    /**
     *  获取已办列表数据
     * @param simpleEmployee    用户对象
     * @param pageNo            页数
     * @param pageSize          每页数据
     * @param withSub           是否监控
     * @param withRead          是否转已办
     * @param withOther         是否包含其他流程（红包，批量审批）
     */
    WeaResult<List<RequestListInfoSDKEntity>> getDoneRequestDatas(SimpleEmployee simpleEmployee, int pageNo, int pageSize, boolean withSub, boolean withRead, boolean withOther, RequestListConditionApiEntity baseEntity);

    /**
     *  获取我的请求数据
     * @param simpleEmployee    用户对象
     * @param pageNo            页数
     * @param pageSize          每页数据
     * @param withSub           是否监控
     * @param withRead          是否转已办
     * @param withOther         是否包含其他流程（红包，批量审批）
     */
    WeaResult<List<RequestListInfoSDKEntity>> getMineRequestDatas(SimpleEmployee simpleEmployee, int pageNo, int pageSize, boolean withSub, boolean withRead, boolean withOther, RequestListConditionApiEntity baseEntity);

    /**
     *  获取所有请求的数据
     * @param simpleEmployee    用户对象
     * @param pageNo            页数
     * @param pageSize          每页数据
     * @param withSub           是否监控
     * @param withRead          是否转已办
     * @param withOther         是否包含其他流程（红包，批量审批）
     */
    WeaResult<List<RequestListInfoSDKEntity>> getAllRequestDatas(SimpleEmployee simpleEmployee, int pageNo, int pageSize, boolean withSub, boolean withRead, boolean withOther, RequestListConditionApiEntity baseEntity);


    /**
     *  获取自定义列表数据
     * @param simpleEmployee    用户对象
     * @param pageNo            页数
     * @param pageSize          每页数据
     * @param id                自定义列表ID
     * @param withSub           是否监控
     * @param withRead          是否转已办
     * @param withOther         是否包含其他流程（红包，批量审批）
     */
    WeaResult<List<RequestListInfoSDKEntity>> getCustomRequestDatas(SimpleEmployee simpleEmployee, int pageNo, int pageSize, int id, boolean withSub, boolean withRead, boolean withOther, RequestListConditionApiEntity baseEntity);


    /**
     * Pages with pageIndex and pageSize, where the sibling methods name the page argument pageNo.
     * It takes withFlag and withOther but no withSub or withRead, so its flags do not line up one
     * to one with the other list methods.
     */
    WeaResult<List<RequestListInfoSDKEntity>> getSubTodoRequestDatas(SimpleEmployee simpleEmployee, int pageIndex, int pageSize, boolean withFlag, boolean withOther, RequestListConditionApiEntity baseEntity);


    /**
     * 获取创建新流程的数据
     *
     * @param simpleEmployee
     * @return
     */
    List<WfpBaseInfoEntity> getCreateWorkflowDatas(SimpleEmployee simpleEmployee);

	/**
	 * 数据共享-共享给相关人员
	 * @param shareDto
	 * @param user
	 * @return
	 */
	boolean addRequestShare(RequestAddShareDto shareDto, WeaUser user);

	/**
	 * 数据共享-共享给全员
	 * @param queryParam
	 * @param user
	 * @return
	 */
	WeaResult shareAllCommon(WeaQueryParam queryParam, WeaUser user);

    /**
     * Returns an untyped Map of String to Object. Callers must know the keys and cast the values
     * themselves, and the compiler cannot check either.
     */
    Map<String, Object> getCustomSet(GetCustomSetParamsEntity params, WeaUser user);



    /**
     * Has no return value. Any effect can only show through the arguments it is handed or through
     * state outside this interface, so callers should not expect a new list back.
     */
    void transferUnUserRequestListData(List<RequestListDataVoEntity> requestListEntities, List<WeaTableColumnEntity> requestListTableEntities, WeaUser user, WeaTableEntity browserEntity, RequestListDimensionEnum dimensionEnum);

    /**
     *  处理流程中心基础查询条件运行参数
     * @param dimensionEnum
     * @param conditionParams
     * @param user
     * @param alias
     * @return
     * @param <T>
     */
    <T> QueryWrapper<T> getBaseQueryWrapper(RequestListDimensionEnum dimensionEnum, Map<String,Object> conditionParams, WeaUser user,String alias,int filterType);

    /**
     *
     * @param param  入参数据
     * @param cfgEntity 原始配置
     * @param enumType
     * @return
     */
    FlowCenterAppCfgEntity convertFlowCenterParams(FlowCenterRequestListParamEntity param, FlowCenterAppCfgEntity cfgEntity, RequestListDimensionEnum enumType);

    <T> QueryWrapper<T> handleFlowCenterAppCondition(FlowCenterAppCfgEntity appEntity, WeaUser user, QueryWrapper<T> wrapper);

    /**
     * Looks up configuration by menuKey alone, with no user argument. The result cannot vary by
     * caller through this parameter list.
     */
    PortalConfigEntity getPortalConfig(String menuKey);


    <T> QueryWrapper<T> handleBatchOptCondition(QueryWrapper<T> wrapper, RequestListBatchOptTypeEnum batchOptType, WeaUser user,String alias);

    /**
     * querySetId is a boxed Long, so the type allows null; the returned ids are also boxed Long.
     * Compare them with equals rather than ==, since == on two Long objects compares references
     * outside the small cached range.
     */
    List<Long> getSetWfIdsByQueryId(Long querySetId, WeaUser user);

    /**
     * 根据条件接触浏览按钮对应的名值对
     * @param browsers
     * @return
     */
    Map<String,List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browsers);

    /**
     *  获取指定监控设置关联的审批流范围
     * @param setId
     * @param queryId
     * @return
     */
    @ApiOperation("获取指定监控设置关联的审批流范围")
    List<Long> getRequestMonitorWfid(long setId, long queryId);

    /**
     *  根据同行share创建的更新状态
     * @param userId
     * @param reqIdList
     * @param deleteType
     * @param user
     */
    @ApiOperation("根据requestid批量更新代办表的delteType状态")
    void updateUserDataToTempOfTodo(Long userId, List<Long> reqIdList, int deleteType, WeaUser user);

    /**
     *  根据同行share创建的更新状态
     * @param userId
     * @param reqIdList
     * @param deleteType
     * @param user
     */
    @ApiOperation("根据requestid批量更新表的delteType状态")
    void updateUserDataToTempOfDone(Long userId, List<Long> reqIdList, int deleteType, WeaUser user);


    /**
     *  根据同行share创建的更新状态
     * @param reqIdList
     * @param deleteType
     * @return
     */
    @ApiOperation("根据requestid批量更新代办表的delteType状态")
     boolean updateTodoDeleteTypeByRequestIds(List<Long> reqIdList, int deleteType, String requestId);

    /**
     *  根据同行share创建的更新状态
     * @param reqIdList
     * @param deleteType
     * @return
     */
    @ApiOperation("根据requestid批量更新代办表的delteType状态")
    boolean updateDoneDeleteTypeByRequestIds(List<Long> reqIdList, int deleteType, String requestId);
}
