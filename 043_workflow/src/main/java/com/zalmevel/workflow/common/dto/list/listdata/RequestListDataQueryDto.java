/*
 * Holds the inputs for a request-list data query: SQL where fragments for form permissions, data
 * permissions, agents and no-disturb rules, plus ordering, paging, IUT and SDK flags,
 * batch-operation type, subscription id lists and the viewer passed to the base class. The
 * constructors each forward a user and a tenant key to the parent and fill a different subset of
 * fields. Fields a constructor skips stay null, false or zero until a setter fills them. Some
 * constructors build a fresh RequestOrderDaoParams while others store the caller's instance, null
 * included. The SQL fragments are kept as plain strings, and the accessors neither check nor
 * change them.
 */
package com.zalmevel.workflow.common.dto.list.listdata;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.dto.list.RequestListBaseQueryDto;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuery4ListQueryInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * 查询请求列表数据入参
 *
 */
public class RequestListDataQueryDto extends RequestListBaseQueryDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible and the value is left unchanged.
     */
    private static final long serialVersionUID = 2353397506283801431L;

    /**
     * Leaves every field at its default: orderDaoParams and all lists null, flags false,
     * resourceId 0, and enableMultiSubmitRangLimit "0".
     */
    public RequestListDataQueryDto() {
    }

    public RequestListDataQueryDto(String formFilterSql, String ofsSqlStr,
                                   List<RequestListOrderEntity> orderList, boolean isNeedOfs, WeaUser currUser) {
        // The tenant key is read from currUser, so currUser must be non-null here and in the next
        // two constructors; the base class receives both values.
        super(currUser, currUser.getTenantKey());
        this.formFilterSql = formFilterSql;
        this.ofsSqlStr = ofsSqlStr;
        this.orderList = orderList;
        this.isNeedOfs = isNeedOfs;
        // This constructor allocates a new RequestOrderDaoParams, so getOrderDaoParams is non-null
        // right after it; constructors that take orderDaoParams store whatever is passed, null
        // included.
        this.orderDaoParams = new RequestOrderDaoParams();
    }

    /**
     * Same inputs as the five-argument paging constructor, but it also records ofsDefOrderKey and
     * keeps the caller's orderDaoParams instead of creating one.
     */
    public RequestListDataQueryDto(String formFilterSql, String ofsSqlStr, List<RequestListOrderEntity> orderList,
                                   boolean isNeedOfs, WeaUser currUser, String ofsDefOrderKey, RequestOrderDaoParams orderDaoParams) {
        super(currUser, currUser.getTenantKey());
        this.formFilterSql = formFilterSql;
        this.ofsSqlStr = ofsSqlStr;
        this.orderList = orderList;
        this.isNeedOfs = isNeedOfs;
        this.ofsDefOrderKey = ofsDefOrderKey;
        this.orderDaoParams = orderDaoParams;
    }
    /**
     * Adds showOtherUserDatas to the seven-argument form; every other constructor leaves it false.
     */
    public RequestListDataQueryDto(String formFilterSql, String ofsSqlStr, List<RequestListOrderEntity> orderList,
                                   boolean isNeedOfs, WeaUser currUser, String ofsDefOrderKey, RequestOrderDaoParams orderDaoParams,
                                   boolean showOtherUserDatas) {
        super(currUser, currUser.getTenantKey());
        this.formFilterSql = formFilterSql;
        this.ofsSqlStr = ofsSqlStr;
        this.orderList = orderList;
        this.isNeedOfs = isNeedOfs;
        this.ofsDefOrderKey = ofsDefOrderKey;
        this.orderDaoParams = orderDaoParams;
        this.showOtherUserDatas = showOtherUserDatas;
    }

    public RequestListDataQueryDto(WeaUser currUser, String tenantKey, String formFilterSql,
                                   List<RequestListOrderEntity> orderList, RequestOrderDaoParams orderDaoParams, String fromModule) {
        // The tenant key is taken as given rather than from currUser, so a caller can pass a
        // tenant other than currUser's own.
        super(currUser, tenantKey);
        this.formFilterSql = formFilterSql;
        this.orderList = orderList;
        this.orderDaoParams = orderDaoParams;
        // Only this constructor sets fromModule; with the others it stays null until setFromModule
        // is called.
        this.fromModule = fromModule;
    }

    /**
     * Like the constructor above without fromModule; ofsSqlStr stays null and isNeedOfs false.
     */
    public RequestListDataQueryDto(WeaUser currUser, String tenantKey, String formFilterSql,
                                   List<RequestListOrderEntity> orderList, RequestOrderDaoParams orderDaoParams) {
        super(currUser, tenantKey);
        this.formFilterSql = formFilterSql;
        this.orderList = orderList;
        this.orderDaoParams = orderDaoParams;
    }

    /**
     * 流程监控使用的
     */
    public RequestListDataQueryDto(WeaUser currUser, String tenantKey, String formFilterSql,
                                   List<RequestListOrderEntity> orderList) {
        super(currUser, tenantKey);
        this.formFilterSql = formFilterSql;
        this.orderList = orderList;
        // A fresh RequestOrderDaoParams is created here, and this is the parent constructor
        // RequestListDataMonitorQueryDto calls.
        this.orderDaoParams = new RequestOrderDaoParams();
    }

    /**
     * Sets the data-permission fragment and the paging flag but not formFilterSql, which stays
     * null.
     */
    public RequestListDataQueryDto(WeaUser currUser, String tenantKey, String ofsSqlStr,
                                   List<RequestListOrderEntity> orderList, boolean isNeedOfs, RequestOrderDaoParams orderDaoParams) {
        super(currUser, tenantKey);
        this.ofsSqlStr = ofsSqlStr;
        this.orderList = orderList;
        this.isNeedOfs = isNeedOfs;
        ofsDefOrderKey = ofsDefOrderKey;
        this.orderDaoParams = orderDaoParams;
    }

    /**
     * 自定义数据查询的where条件(create主表的流程表单的权限关联条件)
     */
    private String formFilterSql;
    /**
     * 自定义数据查询的where条件(my,handle,inherent的数据权限)
     */
    private String ofsSqlStr;
    /**
     * wfmonitor 表名
     */
    private String wfpSchema;

    /**
     * 覆盖distinct
     */
    private boolean isNeedIut;

    /**
     * 排序条件
     */
    private List<RequestListOrderEntity> orderList;
    /**
     * 是否分页
     */
    private boolean isNeedOfs;
    /**
     * 批量操作类型 todo or done
     */
    private RequestListBatchOptTypeEnum batchOptType;
    /**
     * 批量提交有限范围处理 todo or done
     */
    private String enableMultiSubmitRangLimit = "0";
    /**
     * 是否启用SDK待办事宜
     */
    private boolean isNeedSdk;
    /**
     * sdk模块条件
     */
    private List<Long> sdkModules;
    /**
     * Set only through the constructors that take ofsDefOrderKey as a parameter, or through the
     * setter; otherwise null.
     */
    private String ofsDefOrderKey;
    /**
     * 列表id
     */
    private long resourceId;
    /**
     * table类型和排序字段
     */
    private RequestOrderDaoParams orderDaoParams;
    /**
     * 不同用户看同一个列表时，所看见的流程不一样，根据resource_id会去fn_wfl_listcolumnsubscribe找到流程ids，加入数据权限
     */
    private List<Long> resourceSubIdList;
    /**
     * 取消同上
     */
    private List<Long> resourceUnSubIdList;
    private String fromModule;
    /**
     * 是否查看他人列表
     */
    private boolean showOtherUserDatas;

    /**
     * 自定义列表使用 查询适应信息
     */
    private CustomQuery4ListQueryInfoEntity queryInfo;
    /**
     * 查他人列表 接收人id
     */
    private List<Long> belongtoUserMasterIds;
    /**
     * 分部门处理 子门户 二次查询过滤id 选填 不为空则过滤
     */
    private String subDimensionId;

    public boolean isAgentInTodo() {
        return agentInTodo;
    }

    public void setAgentInTodo(boolean agentInTodo) {
        this.agentInTodo = agentInTodo;
    }

    /**
     * noDisturbSmartSqlStr is also set only through its setter and, unlike the agent fields, is
     * not printed by toString.
     */
    public String getNoDisturbSmartSqlStr() {
        return noDisturbSmartSqlStr;
    }

    public void setNoDisturbSmartSqlStr(String noDisturbSmartSqlStr) {
        this.noDisturbSmartSqlStr = noDisturbSmartSqlStr;
    }

    private String noDisturbSmartSqlStr;
    // 节点在当前流程是否存在代理
    private boolean agentInTodo;
    // 被代理人集合
    private String agentSqlWhere;
    // 代理人在对应流程上的待办累计
    private String todoCommonSqlWhere4Agent;
    public String getTodoCommonSqlWhere4Agent() {
        return todoCommonSqlWhere4Agent;
    }

    public void setTodoCommonSqlWhere4Agent(String todoCommonSqlWhere4Agent) {
        this.todoCommonSqlWhere4Agent = todoCommonSqlWhere4Agent;
    }

    public String getAgentSqlWhere() {
        return agentSqlWhere;
    }

    public void setAgentSqlWhere(String agentSqlWhere) {
        this.agentSqlWhere = agentSqlWhere;
    }

    public String getWfpSchema() {
        return wfpSchema;
    }

    public void setWfpSchema(String wfpSchema) {
        this.wfpSchema = wfpSchema;
    }

    public RequestListBatchOptTypeEnum getBatchOptType() {
        return batchOptType;
    }

    public void setBatchOptType(RequestListBatchOptTypeEnum batchOptType) {
        this.batchOptType = batchOptType;
    }

    /**
     * Starts as the string "0", so it reads back non-null unless a caller sets null.
     */
    public String getEnableMultiSubmitRangLimit() {
        return enableMultiSubmitRangLimit;
    }

    public void setEnableMultiSubmitRangLimit(String enableMultiSubmitRangLimit) {
        this.enableMultiSubmitRangLimit = enableMultiSubmitRangLimit;
    }

    public String getFormFilterSql() {
        return formFilterSql;
    }

    public void setFormFilterSql(String formFilterSql) {
        this.formFilterSql = formFilterSql;
    }

    public String getOfsSqlStr() {
        return ofsSqlStr;
    }

    public void setOfsSqlStr(String ofsSqlStr) {
        this.ofsSqlStr = ofsSqlStr;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    /**
     * The boolean field isNeedOfs is exposed as the property needOfs through isNeedOfs and
     * setNeedOfs; isNeedIut and isNeedSdk follow the same naming.
     */
    public boolean isNeedOfs() {
        return isNeedOfs;
    }

    public void setNeedOfs(boolean needOfs) {
        isNeedOfs = needOfs;
    }

    /**
     * resourceId is a primitive long, so an unset list id reads as 0.
     */
    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The subscribe and unsubscribe id lists are null until set; no constructor fills them.
     */
    public List<Long> getResourceSubIdList() {
        return resourceSubIdList;
    }

    public void setResourceSubIdList(List<Long> resourceSubIdList) {
        this.resourceSubIdList = resourceSubIdList;
    }

    public List<Long> getResourceUnSubIdList() {
        return resourceUnSubIdList;
    }

    public void setResourceUnSubIdList(List<Long> resourceUnSubIdList) {
        this.resourceUnSubIdList = resourceUnSubIdList;
    }

    public String getOfsDefOrderKey() {
        return ofsDefOrderKey;
    }

    public void setOfsDefOrderKey(String ofsDefOrderKey) {
        this.ofsDefOrderKey = ofsDefOrderKey;
    }

    public RequestOrderDaoParams getOrderDaoParams() {
        return orderDaoParams;
    }

    /**
     * Stores the caller's instance itself, so later changes to that object show through this query
     * object.
     */
    public void setOrderDaoParams(RequestOrderDaoParams orderDaoParams) {
        this.orderDaoParams = orderDaoParams;
    }

    public String getFromModule() {
        return fromModule;
    }

    public void setFromModule(String fromModule) {
        this.fromModule = fromModule;
    }

    public boolean isShowOtherUserDatas() {
        return showOtherUserDatas;
    }

    public void setShowOtherUserDatas(boolean showOtherUserDatas) {
        this.showOtherUserDatas = showOtherUserDatas;
    }

    public boolean isNeedIut() {
        return isNeedIut;
    }

    public void setNeedIut(boolean needIut) {
        isNeedIut = needIut;
    }

    public boolean isNeedSdk() {
        return isNeedSdk;
    }

    public void setNeedSdk(boolean needSdk) {
        isNeedSdk = needSdk;
    }

    public List<Long> getSdkModules() {
        return sdkModules;
    }

    public void setSdkModules(List<Long> sdkModules) {
        this.sdkModules = sdkModules;
    }

    public CustomQuery4ListQueryInfoEntity getQueryInfo() {
        return queryInfo;
    }

    public void setQueryInfo(CustomQuery4ListQueryInfoEntity queryInfo) {
        this.queryInfo = queryInfo;
    }

    public List<Long> getBelongtoUserMasterIds() {
        return belongtoUserMasterIds;
    }

    public void setBelongtoUserMasterIds(List<Long> belongtoUserMasterIds) {
        this.belongtoUserMasterIds = belongtoUserMasterIds;
    }

    public String getSubDimensionId() {
        return subDimensionId;
    }

    public void setSubDimensionId(String subDimensionId) {
        this.subDimensionId = subDimensionId;
    }

    /**
     * Concatenates the raw SQL fragments and lists, calling toString on orderList, orderDaoParams
     * and queryInfo. wfpSchema, batchOptType, enableMultiSubmitRangLimit, noDisturbSmartSqlStr and
     * the base-class fields do not appear in the result.
     */
    @Override
	public String toString() {
		return "RequestListDataQueryDto{" +
				"formFilterSql='" + formFilterSql + '\'' +
				", ofsSqlStr='" + ofsSqlStr + '\'' +
				", orderList=" + orderList +
				", isNeedOfs=" + isNeedOfs +
				", isNeedIut=" + isNeedIut +
				", isNeedSdk=" + isNeedSdk +
				", sdkModules=" + sdkModules +
				", ofsDefOrderKey='" + ofsDefOrderKey + '\'' +
				", resourceId=" + resourceId +
				", orderDaoParams=" + orderDaoParams +
				", resourceSubIdList=" + resourceSubIdList +
				", resourceUnSubIdList=" + resourceUnSubIdList +
				", fromModule='" + fromModule + '\'' +
				", showOtherUserDatas=" + showOtherUserDatas +
				", queryInfo=" + queryInfo +
				", belongtoUserMasterIds=" + belongtoUserMasterIds +
				", subDimensionId='" + subDimensionId + '\'' +
				", agentInTodo=" + agentInTodo +
				", agentSqlWhere='" + agentSqlWhere + '\'' +
				", todoCommonSqlWhere4Agent='" + todoCommonSqlWhere4Agent + '\'' +
				'}';
	}
}
