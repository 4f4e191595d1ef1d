/*
 * Counts the current user's recycle-bin requests. The wrapper comes from the recycle factory,
 * advanced search uses the recycle-specific parser and other parameters use the shared parser. The
 * DAO count receives only the wrapper.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRecycleListTotalCmd extends AbstractRequestListTotalCmd {

    @Autowired
    RequestListTotalDao requestListTotalDao;

    /**
     * Stores batchOptType, though getListTotalFromDao here counts the same way for every type.
     */
    public GetRecycleListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType){
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    public GetRecycleListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user){
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        // The recycle dimension is passed to parseOtherParams.
        this.dimension = RequestListDimensionEnum.RECYCLE;
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        return RequestListQueryWrapperFactory.getRecycleListQueryWrapper(params, this.user, "t1");
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseRecycleSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user);
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    /**
     * 从对应的dao中获取数据
     *
     * @param queryWrapper 查询wrapper
     * @param formFilterSql 表单过滤sql
     * @return 列表总数
     */
    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // Only the wrapper is passed, so formFilterSql does not affect the recycle count.
        return requestListTotalDao.selectRecycleListTotal(queryWrapper);
    }
}
