/*
 * Declares the contract for converting requests into documents and tracking the execution results.
 * Conversions can run manually, per workflow node, or into cloud-doc storage. Results are stored
 * in batch and queried as a form, a paged table or per-request flags.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface WfcTodocExecResultService {

    /**
     * Returns the stored execution result rows for one request.
     */
    List<WfcTodocExecResultEntity> queryByRequestId(Long requestId);

    int insertBatch(@Param("entities") List<WfcTodocExecResultEntity> list);

    /**
     * Manual conversion for one request, taking the workflow id as a String and the request id as
     * Long, and returning a list of strings.
     */
    List<String> workflowTodocByManual(String workflowid,Long requestid, WeaUser user);
    
    /**
	 * 流程关联转文档执行结果查询
	 * @param id 表单id
	 * @param user 用户信息
	 */
	boolean getResultByRequestId(long id, WeaUser user);

	/**
	 * 根据执行结果表单id查询接口数据详情
	 */
	WeaForm getFormData(int saveType, Long id, WeaUser user);
    
    
    /**
	 * 执行结果列表查询
	 * @param id 表单id
	 * @param pageNo 第几页
	 * @param pageSize 页面大小
	 * @param user 用户信息
	 */
	WeaTable getPageDataByRequestId(long id, int pageNo, int pageSize, WeaUser user);

	/**
     * @Description: 批量查询流程是否有流程转文档执行结果
     * @Param [requestIds, user]
     * @return java.util.Map<java.lang.Long,java.lang.Boolean>
     **/
    Map<Long, Boolean> getDocResultByRequestIds(List<Long> requestIds, WeaUser user);
    
    /**
     * 流程关联转文档生成结果
     * @param user 用户信息
     */
    Long workFlowTodoc(long workflowid, long requestid, long nodeid, Long modeid, int docKeepShow, WeaUser user);

    /**
     * 云doc存储生成结果
     */
	WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto paramDto, WeaUser user);
   
    

    /**
     * Batch manual conversion: request ids arrive as a single String rather than a list, together
     * with a target folder id, and the outcome comes back as a String-keyed map.
     */
    Map<String , Object> workflowTodocByManualNew(String requestIds, Long folderId, WeaUser user);
}
