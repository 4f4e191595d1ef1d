/*
 * Carries the options an external data source uses to generate the SQL column list for a request
 * list. These are the alias and dimension, flags for OFS, current-node, plan-time and title
 * columns, extra system columns, ordering, the user, and whether the call comes from the left
 * tree. The static copy method builds a second instance from an existing one, so a caller can
 * change a variant's fields without touching the original's. Only needRequestNameTitle has a
 * non-default initializer (true); every other flag starts false and every reference null.
 */
package com.zalmevel.workflow.common.dto.list.wfldatasource;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * @description:外部数据源用于生成sql查询字段的参数封装
 */
public class WflGenerateSqlColumnParamDto implements Serializable {

    /**
     * Starts null, unlike the empty-string default in WflConvertConditionParamDto.
     */
    private String alias;

    private RequestListDimensionEnum dimension;

    private boolean needOfs;

    private boolean needCurNode;

    /**
     * Initialized to true, so both new instances and copy(null) report true here until the setter
     * changes it.
     */
    private boolean needRequestNameTitle =true;

    private List<RequestListSystemColumnEnum> complexColumns;

    private boolean needOnlyMineData;

    private WeaUser user;

    private List<RequestListOrderEntity> orderList;

    private boolean fromLeftTree;

    private boolean needPlanTimeColumn;

    /**
     * A null origin yields a new default instance instead of an exception; for example,
     * copy(null).isNeedRequestNameTitle() is true and every other flag false. Otherwise all eleven
     * fields are transferred, so a field added to this class must also be added here or copies
     * will lose it.
     */
    public static WflGenerateSqlColumnParamDto copy(WflGenerateSqlColumnParamDto origin){
        if(origin == null){
            return new WflGenerateSqlColumnParamDto();
        }else{
            WflGenerateSqlColumnParamDto copyed = new WflGenerateSqlColumnParamDto();
            copyed.setDimension(origin.getDimension());
            copyed.setAlias(origin.getAlias());
            // The copy is shallow: complexColumns, orderList and user are the same objects as in
            // origin, so mutating a list through one instance changes it for the other.
            copyed.setComplexColumns(origin.getComplexColumns());
            copyed.setNeedOfs(origin.isNeedOfs());
            copyed.setNeedCurNode(origin.isNeedCurNode());
            copyed.setFromLeftTree(origin.isFromLeftTree());
            copyed.setNeedOnlyMineData(origin.isNeedOnlyMineData());
            copyed.setNeedRequestNameTitle(origin.isNeedRequestNameTitle());
            copyed.setOrderList(origin.getOrderList());
            copyed.setUser(origin.getUser());
            copyed.setNeedPlanTimeColumn(origin.isNeedPlanTimeColumn());
            return copyed;
        }
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public boolean isNeedOfs() {
        return needOfs;
    }

    public void setNeedOfs(boolean needOfs) {
        this.needOfs = needOfs;
    }

    public boolean isNeedCurNode() {
        return needCurNode;
    }

    public void setNeedCurNode(boolean needCurNode) {
        this.needCurNode = needCurNode;
    }

    public List<RequestListSystemColumnEnum> getComplexColumns() {
        return complexColumns;
    }

    public void setComplexColumns(List<RequestListSystemColumnEnum> complexColumns) {
        this.complexColumns = complexColumns;
    }

    public boolean isNeedRequestNameTitle() {
        return needRequestNameTitle;
    }

    public void setNeedRequestNameTitle(boolean needRequestNameTitle) {
        this.needRequestNameTitle = needRequestNameTitle;
    }

    public boolean isNeedOnlyMineData() {
        return needOnlyMineData;
    }

    public void setNeedOnlyMineData(boolean needOnlyMineData) {
        this.needOnlyMineData = needOnlyMineData;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    public boolean isFromLeftTree() {
        return fromLeftTree;
    }

    public void setFromLeftTree(boolean fromLeftTree) {
        this.fromLeftTree = fromLeftTree;
    }

    public boolean isNeedPlanTimeColumn() {
        return needPlanTimeColumn;
    }

    public void setNeedPlanTimeColumn(boolean needPlanTimeColumn) {
        this.needPlanTimeColumn = needPlanTimeColumn;
    }
}
