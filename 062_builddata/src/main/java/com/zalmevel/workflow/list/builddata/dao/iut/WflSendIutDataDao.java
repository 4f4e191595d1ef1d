package com.zalmevel.workflow.list.builddata.dao.iut;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.ofs.WflIutSend4CidQueryParamsDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;
import java.util.Map;

/**
 * 统一待办补偿推送: reads of the to-do/done rows (wfc_operate_todo / wfc_operate_done) and requests.
 */
@Mapper
public interface WflSendIutDataDao {

    /** Rows of the to-do and done tables that match the wrapper, as build cids. */
    List<RequestBuildDataCidEntity> getCurCids(@Param("params") WflIutSend4CidQueryParamsDto paramsDto, @Param("ew") QueryWrapper<RequestBuildDataCidEntity> ew);

    /** The operator rows of the given cids, to-do and done. */
    List<RequestFlowSendMsgDetailEntity> getOperateInfoByCids(@Param("cids") List<Long> cids, @Param("tenantKey") String tenantKey);

    /** For each agent cid: "agentcid" and the user ("userid") the agent acts for. */
    List<Map<String, Long>> getBeagentUserIds(@Param("cids") List<Long> agentCids);

    List<RequestFlowSendMsgDetailEntity> selTodoData4Iut(@Param("page") Page<RequestListDataEntity> page, @Param("ew") QueryWrapper<RequestFlowSendMsgDetailEntity> ew);

    List<RequestFlowSendMsgDetailEntity> selDoneData4Iut(@Param("page") Page<RequestListDataEntity> page, @Param("ew") QueryWrapper<RequestFlowSendMsgDetailEntity> ew);

    long getTodoDataCount(@Param("ew") QueryWrapper<Long> ew);

    long getDoneDataCount(@Param("ew") QueryWrapper<Long> ew);

    List<Long> getReqIds(@Param("page") Page<Long> page, @Param("ew") QueryWrapper<Long> ew, @Param("tableName") String tableName);

    List<Long> getTodoAndDoneReqIds(@Param("page") Page<Long> page, @Param("ew") QueryWrapper<Long> ew);
}
