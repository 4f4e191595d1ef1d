package com.zalmevel.workflow.list.api.defimpl.listData;

import com.zalmevel.workflow.common.dto.list.listdata.WflFinanceDataQueryDto;
import com.zalmevel.workflow.common.entity.finance.WflFinanceEntity;
import com.zalmevel.workflow.list.api.rest.listData.WflListOfFinanceRest;

import java.util.List;

/**
 * Default implementation of WflListOfFinanceRest. Neither method reads the query list, the paging
 * values or the keywords.
 */
public class WflListOfFinanceDefImplRest implements WflListOfFinanceRest {

    /**
     * 根据流程列表条件查询财务台账记录
     * @param wflFinanceDataQueryParam  查询条件
     * @param tenantKey                 租户Key
     * @param userId                    登录用户ID
     * @param pageSize                  分页条数
     * @param pageNo                    页码
     * @param keywords                  流程管理器中查询关键字  （同流程列表查询关键字）
     * @return 查询环节汇总的数量
     */
    @Override
    public int getWfListCountByFields(List<WflFinanceDataQueryDto> wflFinanceDataQueryParam, String tenantKey, long userId, int pageSize, int pageNo, String keywords) {
        // Always 0 for any pageSize and pageNo, including zero or negative values.
        return 0;
    }

    /**
     * 穿透查询财务台账数据
     * @param wflFinanceDataQueryParam  穿透查询条件
     * @param tenantKey                 租户Key
     * @param userId                    登陆用户ID
     * @param pageSize                  分页条数
     * @param pageNo                    页码
     * @param keywords                  流程管理器中查询关键字  （同流程列表查询关键字）
     * @return
     */
    @Override
    public List<WflFinanceEntity> getWfListDataByFields(List<WflFinanceDataQueryDto> wflFinanceDataQueryParam, String tenantKey, long userId, int pageSize, int pageNo, String keywords) {
        // Returns null rather than an empty page, so paging loops must check for null before
        // iterating.
        return null;
    }
}
