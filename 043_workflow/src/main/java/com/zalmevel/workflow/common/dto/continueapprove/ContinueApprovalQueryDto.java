/*
 * Carries the inputs for a continuous-approval lookup: the acting user, the list dimension, and
 * which rows to walk and in what order. The constructor chosen decides the shape of the query. One
 * shape is a request parameter map with a MyBatis-Plus QueryWrapper. The other is a ready SQL
 * condition string with a continueKey. Fields a constructor does not take stay null, so readers
 * must check which shape they were given. Setters store the passed references as they are, so a
 * map or list changed by its owner afterwards is seen here too.
 */
package com.zalmevel.workflow.common.dto.continueapprove;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description 连续处理信息传输实体
 **/
@ApiModel(description = "连续处理信息传输实体")
public class ContinueApprovalQueryDto implements Serializable {

    /**
     * Kept fixed so serialized instances still deserialize after recompiles; changing it makes
     * existing serialized data fail with InvalidClassException. Serialization also needs every
     * non-null field value, such as the user or the wrapper, to be serializable itself.
     */
    private static final long serialVersionUID = 6198874759784551787L;

    /**
     * user
     */
    private WeaUser user;
    /**
     * dimension
     */
    private RequestListDimensionEnum dimension;
    /**
     * params
     */
    private Map<String, Object> params;
    /**
     * queryWrapper
     */
    private QueryWrapper queryWrapper;
    /**
     * conditionSql
     */
    private String conditionSql;
    /**
     * formFilterSql
     */
    private String formFilterSql;
    /**
     * orderList
     */
    private List<RequestListOrderEntity> orderList;
    /**
     * continueKey
     */
    private String continueKey;

    /**
     * Wrapper shape: conditionSql and continueKey stay null. In the argument order, formFilterSql
     * comes before orderList.
     */
    public ContinueApprovalQueryDto(WeaUser user, RequestListDimensionEnum dimension, Map<String, Object> params, QueryWrapper queryWrapper, String formFilterSql,List<RequestListOrderEntity> orderList) {
        this.user = user;
        this.dimension = dimension;
        this.params = params;
        this.queryWrapper = queryWrapper;
        this.formFilterSql = formFilterSql;
        this.orderList = orderList;
    }

    /**
     * SQL-string shape: params and queryWrapper stay null. Apart from setContinueKey, this is the
     * only way continueKey gets a value.
     */
    public ContinueApprovalQueryDto(WeaUser user, RequestListDimensionEnum dimension, String conditionSql, String formFilterSql,
                                    List<RequestListOrderEntity> orderList, String continueKey) {
        this.user = user;
        this.dimension = dimension;
        this.conditionSql = conditionSql;
        this.formFilterSql = formFilterSql;
        this.orderList = orderList;
        this.continueKey = continueKey;
    }

    /**
     * Sets only user, dimension and params; the query, filter, order list and key are left null
     * for later setters.
     */
    public ContinueApprovalQueryDto(WeaUser user, RequestListDimensionEnum dimension, Map<String, Object> params) {
        this.user = user;
        this.dimension = dimension;
        this.params = params;
    }

    public ContinueApprovalQueryDto() {
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public QueryWrapper getQueryWrapper() {
        return queryWrapper;
    }

    public void setQueryWrapper(QueryWrapper queryWrapper) {
        this.queryWrapper = queryWrapper;
    }

    public String getConditionSql() {
        return conditionSql;
    }

    public void setConditionSql(String conditionSql) {
        this.conditionSql = conditionSql;
    }

    public String getFormFilterSql() {
        return formFilterSql;
    }

    public void setFormFilterSql(String formFilterSql) {
        this.formFilterSql = formFilterSql;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    public String getContinueKey() {
        return continueKey;
    }

    public void setContinueKey(String continueKey) {
        this.continueKey = continueKey;
    }
}
