package com.zalmevel.workflow.list.cmd.continueapprove.config;

import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueConditionDto;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态配置属性
 */
public abstract class AbstractContinueConfig {
    public final ContinueConditionDto getContinueCondition(WeaUser user, String tableAlias){
        ContinueConditionDto conditionDto = new ContinueConditionDto();
        conditionDto.setConditionSql(setSqlWhere(user, tableAlias));
        conditionDto.setDimensionStr(setDimension());
        conditionDto.setFormFilterSql(setFormSql(user));
        conditionDto.setSortParams(setSortParams(user));
        return conditionDto;
    }

    /**
     * 设置查询对应的条件sql（固定使用别名t1）
     */
    public String setSqlWhere(WeaUser user, String tableAlias) {
        // The tableAlias argument is not used, and the clause always names alias t1. It keeps only
        // the user's rows for their tenant key and user id, with module '0' and delete_type '0'. A
        // row with flowstatus 0 is kept only when its trigger_source is outside the listed set or
        // its isremark is in the listed set.
        return " 1=1 and ((t1.flowstatus <> 0 " +
                "or (t1.flowstatus = 0 and (t1.trigger_source not in (0, 101, 103, 102) or\n" +
                "                                                               t1.isremark in (40, 41, 80, 81, 20, 21, 60, 61)))) AND\n" +
                "                t1.tenant_key = '" + user.getTenantKey() + "' AND t1.module = '0' AND t1.delete_type = '0' AND\n" +
                "                t1.userid = " + user.getUserId() + " )";
    }

    /**
     * 设置来源（待办）
     */
    protected final String setDimension() {
        return "todo";
    }

    /**
     * 表单的条件
     */
    protected String setFormSql(WeaUser user) {
        // An empty string means no extra form filter is applied.
        return "";
    }
    /**
     * 排序方式
     */
    protected List<RequestListSortParamEntity> setSortParams(WeaUser user) {
        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(setDimension());
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(dimensionEnum, user, DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimensionEnum.getDimension())), new ArrayList<>());
        List<RequestListSortParamEntity> resOrderLIst = new ArrayList<>();
        for (RequestListOrderEntity orderEntity : orderList) {
            // Each order entry becomes one sort param, keeping its order key, with direction "asc"
            // when isAsc is true and "desc" otherwise.
            resOrderLIst.add(new RequestListSortParamEntity(orderEntity.getOrderKey(), orderEntity.isAsc() ? "asc" : "desc"));
        }

        return resOrderLIst;
    }
}
