package com.zalmevel.workflow.list.dao.monitorlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountMonitorQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataMonitorQueryDto;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeMonitorQueryDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalMonitorQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestMonitorListDao {

    List<RequestListDataVoEntity> getMonitorBatchDeleteListData(@Param("ew") Wrapper<RequestListDataVoEntity> ew, @Param("page") IPage<Map<String,Object>> page, @Param("queryDto") RequestListDataMonitorQueryDto queryDto, @Param("module") int module);

    List<RequestListDataVoEntity> getMonitorBatchArchiveListData(@Param("ew") Wrapper<RequestListDataVoEntity> ew, @Param("page") IPage<Map<String,Object>> page, @Param("queryDto") RequestListDataMonitorQueryDto queryDto, @Param("module") int module);

    List<RequestListDataVoEntity> getMonitorBatchShareListData(@Param("ew") Wrapper<RequestListDataVoEntity> ew, @Param("page") IPage<Map<String,Object>> page, @Param("queryDto") RequestListDataMonitorQueryDto queryDto, @Param("module") int module);

    List<RequestListDataVoEntity> getMonitorBatchInterventionListData(@Param("ew") Wrapper<RequestListDataVoEntity> ew, @Param("page") IPage<Map<String,Object>> page, @Param("queryDto") RequestListDataMonitorQueryDto queryDto, @Param("module") int module);

    List<RequestListDataVoEntity> getMonitorListData(@Param("ew") Wrapper<RequestListDataVoEntity> ew, @Param("page") IPage<Map<String,Object>> page, @Param("queryDto") RequestListDataMonitorQueryDto queryDto, @Param("p") String p, @Param("module") int module);

    List<RequestListTreeDataEntity> getMonitorListTree(@Param("ew") Wrapper<RequestListTreeDataEntity> ew, @Param("treeQueryDto") RequestListTreeMonitorQueryDto treeQueryDto, @Param("module") int module);

    long getMonitorBatchDeleteListTotal(@Param("ew") Wrapper<Long> ew, @Param("queryDto") RequestListTotalMonitorQueryDto queryDto, @Param("module") int module);

    long getMonitorBatchArchiveListTotal(@Param("ew") Wrapper<Long> ew, @Param("queryDto") RequestListTotalMonitorQueryDto queryDto, @Param("module") int module);

    long getMonitorBatchShareListTotal(@Param("ew") Wrapper<Long> ew, @Param("queryDto") RequestListTotalMonitorQueryDto queryDto, @Param("module") int module);

    long getMonitorBatchInterventionListTotal(@Param("ew") Wrapper<Long> ew, @Param("queryDto") RequestListTotalMonitorQueryDto queryDto, @Param("module") int module);

    long getMonitorListTotal(@Param("ew") Wrapper<Long> ew, @Param("queryDto") RequestListTotalMonitorQueryDto queryDto, @Param("p") String p, @Param("module") int module);

    List<RequestListTreeCountEntity> getMonitorListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountMonitorQueryDto countQueryDto, @Param("module") int module);
}
