package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.requestlist.DoReadParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;

import java.util.List;

/**
 * 流程列表操作相关service
 */
public interface RequestListOperateService {

    /**
     * 归档
     *
     * @param sessionkey 会话id
     * @return {@link Boolean}
     */
    Boolean batchDealPrintListData(String sessionkey, RequestListPrintOperateEntity printOperate);

    /**
     * 检查归档文档
     *
     * @param printOperate 批量归档入参
     * @return {@link List}<{@link RequestListDataVoEntity}> 有权限的列表
     */
    List<RequestListDataVoEntity> checkBatchPrintWithForm(RequestListPrintOperateEntity printOperate);

    /**
     * table读取数据
     *
     * @param sessionkey 会话key
     * @return {@link Boolean}
     */
    Boolean initBatchPrintListData(String sessionkey);

    /**
     * 批量阅读
     *
     * @param params 选中的列表信息
     * @return {@link Boolean}
     */
    Boolean doBatchRead(List<DoReadParamsEntity> params);

    /**
     * 一键阅读
     *
     * @param paramVo
     * @return {@link Boolean}
     */
    Boolean doReadAll(RequestListParamVoEntity paramVo);

}
