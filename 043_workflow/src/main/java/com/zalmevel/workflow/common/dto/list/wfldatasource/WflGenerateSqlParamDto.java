/*
 * Carries the options that steer how a workflow request-list SQL query is put together: the
 * requesting user and list dimension, module and table choices, on/off flags for extra parts, sort
 * entries, and custom filter text or a MyBatis-Plus QueryWrapper. A caller fills the object
 * through its setters before handing it to the SQL builder, and readers see exactly what was
 * stored. Every setter stores its argument as given except setNeedOnlyMineData, which can only
 * switch its flag on. Nothing checks that fields are set, so any object-typed field may be null.
 */
package com.zalmevel.workflow.common.dto.list.wfldatasource;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.datasourcecomp.WflTableEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

public class WflGenerateSqlParamDto implements Serializable {

    private RequestListDimensionEnum dimension;

    private WeaUser user;

    /**
     * Primitive boolean flags start as false until a setter runs, so a builder reading them never
     * meets null.
     */
    private boolean needOfs;

    private String alias;

    //自定义过滤条件
    private String customSqlWhere;
    /**
     * Both custom where strings are kept verbatim; nothing here trims, escapes or checks them
     * before they reach the query builder.
     */
    private String customSqlWhere4OS;
    /**
     * Boxed Boolean, unlike the other flags, so it starts as null, a third "not set" state; code
     * that unboxes either getter's result without a null check throws NullPointerException.
     */
    private Boolean onlyNeedCustomSqlWhere4OS;
    /**
     * Raw QueryWrapper with no entity type; any conditions the caller added stay on the object it
     * passed in.
     */
    private QueryWrapper customQueryWrapper;
    //只需要我的流程，一旦置为true不再被改回
    private boolean needOnlyMineData;

    //是否需要当前节点
    private boolean needCurNode;

    //是否需要requestname
    private boolean needRequestNameTitle = true;

    //排序集合
    private List<RequestListOrderEntity> orderList;
    private boolean fromSinWf;
    private boolean fromLeftTree;
    //是否不需要belongTo
    private boolean disableBelongTo;
    //是否需要逻辑表
    private boolean needLogicTable;
    private boolean needLogicTableAlias;

    private ModuleType moduleType;

    private boolean needAgentInTodoCdt;

    private boolean fromSdkQuery;

    private WflTableEnum tableEnum;
    private boolean needPlanTimeColumn;

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public boolean isNeedOfs() {
        return needOfs;
    }

    public void setNeedOfs(boolean needOfs) {
        this.needOfs = needOfs;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCustomSqlWhere() {
        return customSqlWhere;
    }

    public void setCustomSqlWhere(String customSqlWhere) {
        this.customSqlWhere = customSqlWhere;
    }

    public QueryWrapper getCustomQueryWrapper() {
        return customQueryWrapper;
    }

    public void setCustomQueryWrapper(QueryWrapper customQueryWrapper) {
        this.customQueryWrapper = customQueryWrapper;
    }

    public boolean isNeedOnlyMineData() {
        return needOnlyMineData;
    }

    /**
     * Latch: the argument is written only while the flag is still false. Trace set(true) then
     * set(false): the second call sees true and skips, leaving true. Trace set(false) then
     * set(true): the flag ends true. Once on, no call on this object can clear it.
     */
    public void setNeedOnlyMineData(boolean needOnlyMineData) {
        if (!this.needOnlyMineData) {
            this.needOnlyMineData = needOnlyMineData;
        }
    }

    public String getCustomSqlWhere4OS() {
        return customSqlWhere4OS;
    }

    public void setCustomSqlWhere4OS(String customSqlWhere4OS) {
        this.customSqlWhere4OS = customSqlWhere4OS;
    }

    public boolean isNeedCurNode() {
        return needCurNode;
    }

    public void setNeedCurNode(boolean needCurNode) {
        this.needCurNode = needCurNode;
    }

    public boolean isFromSinWf() {
        return fromSinWf;
    }

    public void setFromSinWf(boolean fromSinWf) {
        this.fromSinWf = fromSinWf;
    }

    /**
     * Returns the boxed field itself, so null when neither overload of the setter has run; gives
     * the same value as getOnlyNeedCustomSqlWhere4OS.
     */
    public Boolean isOnlyNeedCustomSqlWhere4OS() {
        return onlyNeedCustomSqlWhere4OS;
    }

    /**
     * Primitive overload: a literal such as true picks this one and is autoboxed, so this path can
     * never store null.
     */
    public void setOnlyNeedCustomSqlWhere4OS(boolean onlyNeedCustomSqlWhere4OS) {
        this.onlyNeedCustomSqlWhere4OS = onlyNeedCustomSqlWhere4OS;
    }

    public boolean isFromLeftTree() {
        return fromLeftTree;
    }

    public void setFromLeftTree(boolean fromLeftTree) {
        this.fromLeftTree = fromLeftTree;
    }

    /**
     * Reads the same field as isOnlyNeedCustomSqlWhere4OS, offering it under a get-style name as
     * well.
     */
    public Boolean getOnlyNeedCustomSqlWhere4OS() {
        return onlyNeedCustomSqlWhere4OS;
    }

    /**
     * Boxed overload, chosen when a Boolean variable is passed; it is the only way to put null
     * back into the field.
     */
    public void setOnlyNeedCustomSqlWhere4OS(Boolean onlyNeedCustomSqlWhere4OS) {
        this.onlyNeedCustomSqlWhere4OS = onlyNeedCustomSqlWhere4OS;
    }

    public boolean isNeedRequestNameTitle() {
        return needRequestNameTitle;
    }

    /**
     * The field starts as true, so a caller must pass false explicitly to switch it off; a fresh
     * object has it on.
     */
    public void setNeedRequestNameTitle(boolean needRequestNameTitle) {
        this.needRequestNameTitle = needRequestNameTitle;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    public boolean isDisableBelongTo() {
        return disableBelongTo;
    }

    public void setDisableBelongTo(boolean disableBelongTo) {
        this.disableBelongTo = disableBelongTo;
    }

    public boolean isNeedLogicTable() {
        return needLogicTable;
    }

    public void setNeedLogicTable(boolean needLogicTable) {
        this.needLogicTable = needLogicTable;
    }

    public boolean isNeedLogicTableAlias() {
        return needLogicTableAlias;
    }

    public void setNeedLogicTableAlias(boolean needLogicTableAlias) {
        this.needLogicTableAlias = needLogicTableAlias;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public boolean isNeedAgentInTodoCdt() {
        return needAgentInTodoCdt;
    }

    public void setNeedAgentInTodoCdt(boolean needAgentInTodoCdt) {
        this.needAgentInTodoCdt = needAgentInTodoCdt;
    }

    public boolean isFromSdkQuery() {
        return fromSdkQuery;
    }

    public void setFromSdkQuery(boolean fromSdkQuery) {
        this.fromSdkQuery = fromSdkQuery;
    }

    public WflTableEnum getTableEnum() {
        return tableEnum;
    }

    public void setTableEnum(WflTableEnum tableEnum) {
        this.tableEnum = tableEnum;
    }

    public boolean isNeedPlanTimeColumn() {
        return needPlanTimeColumn;
    }

    /**
     * Stored as given; like every flag here, it has no effect until the SQL builder reads it.
     */
    public void setNeedPlanTimeColumn(boolean needPlanTimeColumn) {
        this.needPlanTimeColumn = needPlanTimeColumn;
    }
}
