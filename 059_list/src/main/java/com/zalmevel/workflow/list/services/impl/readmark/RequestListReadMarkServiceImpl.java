/*
 * Adds read-mark data to workflow list rows by running a RequestListReadMarkCmd through the
 * inherited commandExecutor. The two methods differ only in which input they fill and which they
 * pass as null, and both pass the inherited user.
 */
package com.zalmevel.workflow.list.services.impl.readmark;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.readmark.RequestListReadMarkCmd;
import com.zalmevel.workflow.list.services.readmark.RequestListReadMarkService;

import java.util.List;

/**
 * 流程列表-已阅操作 服务
 *
 */
@Deprecated
public class RequestListReadMarkServiceImpl extends WeaService implements RequestListReadMarkService {
    /**
     * 流程列表已阅信息获取
     *
     * @param listDataVoEntities: 流程列表数据
     * @return 带已阅信息的流程列表数据
     */
    @Override
    public List<RequestListDataVoEntity> getReadMarkByListDataVt(List<RequestListDataVoEntity> listDataVoEntities) {
        // The rows are the input here, so the request id slot is null.
        return commandExecutor.execute(new RequestListReadMarkCmd(listDataVoEntities,null, user));
    }

    /**
     * 通过requestId获取流程的已阅未读属性
     *
     * @param requestIds 流程id集合
     */
    @Override
    public List<RequestListDataVoEntity> getReadMarkByRequestId(List<Long> requestIds) {
        // Bare request ids are the input here, so the row list slot is null.
        return commandExecutor.execute(new RequestListReadMarkCmd(null,requestIds, user));
    }


}
