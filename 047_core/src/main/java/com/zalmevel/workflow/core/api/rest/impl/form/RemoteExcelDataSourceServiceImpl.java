/*
 * Serves the excel formula data source RPC by passing each call to the workflow's data source
 * service, which it fetches from ServiceUtil on every call. getModuleData converts dataId to a
 * long and sets it as the request sharding key around the delegated call, then removes the key in
 * a finally block. getModuleDataList passes its paging and keyword arguments through with no
 * sharding key.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.zalmevel.excel.formula.core.rpc.RemoteExcelDataSourceService;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelPage;
import com.zalmevel.excel.formula.entity.parameter.standard.FormulaDataSource;
import com.zalmevel.excel.formula.entity.standard.execute.ExcelDataEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.services.WfcRemoteExcelDataSourceService;
import com.zalmevel.workflow.core.services.impl.WfcRemoteExcelDataSourceServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

public class RemoteExcelDataSourceServiceImpl implements RemoteExcelDataSourceService {

    @Override
    public ExcelDataEntity getModuleData(String dataId, SimpleEmployee currentEmployee) {
        try{
            // The string dataId is converted with DataTransUtil.getLongValue before being used as
            // the sharding key; the delegate still gets the original string.
            RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(dataId));
            return getService().getModuleData(dataId, currentEmployee);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public ExcelPage<FormulaDataSource> getModuleDataList(String dataSourceId, String keyWord, int pageNumber, int pageSize, SimpleEmployee currentEmployee) {
        return getService().getModuleDataList(dataSourceId, keyWord, pageNumber, pageSize, currentEmployee);
    }

    /**
     * Fetched on each call instead of held in a field.
     */
    private WfcRemoteExcelDataSourceService getService() {
        return ServiceUtil.getService(WfcRemoteExcelDataSourceServiceImpl.class);
    }
}
