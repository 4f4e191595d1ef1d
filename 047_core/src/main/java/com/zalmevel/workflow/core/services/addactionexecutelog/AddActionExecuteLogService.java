/*
 * Declares read access to the execution logs of actions attached after nodes: a detail lookup
 * returned as a map, the search form that filters those logs, and a table of log rows built from a
 * query value object.
 */
package com.zalmevel.workflow.core.services.addactionexecutelog;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogVO;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.ExecuteLogListGetVo;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.ExecuteLogListResVo;

import java.util.Map;

public interface AddActionExecuteLogService {
 /**获取节点后附加操作执行日志明细
 * @param param param
 * @return Map<String, Object>
 */
public Map<String, Object> getAddActionExecuteLog(AddActionExecuteLogVO param);

 /**明细日志搜索表组件
 * @return WeaForm
 */
public WeaForm getAddActionExecuteLogSearch();
 /**节点后附加操作执行日志列表
 * @param vo vo
 * @return WeaTable<ExecuteLogListResVo>
 */
public WeaTable<ExecuteLogListResVo> getAddActionExecuteLogList(ExecuteLogListGetVo vo);
}
