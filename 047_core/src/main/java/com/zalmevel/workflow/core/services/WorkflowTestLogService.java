package com.zalmevel.workflow.core.services;

import com.zalmevel.common.component.table.WeaTable;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Workflow test logs. saveOrUpdate takes a boxed Long logId and an int status. Batch download
 * takes Long ids, unlike test info deletion, which takes string ids.
 */
public interface WorkflowTestLogService {
    /**
     * 获取测试日志信息
     * @param params  参数
     * @param otherParams  其它参数
     * @return 返回结果
     */
    public List<String> getWorkflowTestLogInfo(Map<String, Object> params ,Map<String, Object> otherParams);

    /**
     * 添加更新日志
     * @param logId  日志Id
     * @param workflowId  流程Id
     * @param requestId  请求Id
     * @param filePath  路径
     * @param genTime  生成时间
     * @param compTime  比较时间
     * @param createPerson  创建人
     * @param status  状态
     * @return 返回结果
     */
    public Boolean saveOrUpdateWorkflowTestLogInfo(Long logId, Long workflowId, Long requestId, String filePath, LocalDateTime genTime,
                                                   LocalDateTime compTime, Long createPerson, int status);

    /**
     * 获取测试日志列表
     * @param params  参数
     * @return 返回结果
     */
    public WeaTable<Map<String, Object>> getWorkflowTestLogList(Map<String, Object> params);

    /**
     * 批量下载测试日志
     * @param logIds  日志Id
     * @return 返回结果
     */
    public Map<String, Object> doBatchDownLoadTestLog(List<Long> logIds);
}
