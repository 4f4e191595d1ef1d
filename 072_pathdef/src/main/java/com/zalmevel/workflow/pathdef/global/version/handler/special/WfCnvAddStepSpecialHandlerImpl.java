/*
 * Rewrites node ids in rows of three tables when the workflow being converted is a free workflow,
 * editing each row map in place and returning the same list. The free-workflow check gates every
 * change. Add-step rows are matched on nodeid alone, while the two receiver-range tables also
 * require scene 9, and every matched row gets nodeid 99999.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpAddStepSetUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 自由工作流加签设置另存为、存为版本特殊处理实现类
 * */
@Component
@WfCnvSpecialImpl(
        tableNames = {"wfp_node_addstep","wfp_receiver_range","wfp_receiver_range_ad"},
        level = WfCnvSpecialLevelEnum.DEFAULT,
        desc = "自由工作流加签设置另存为、存为版本特殊处理实现类"
)
public class WfCnvAddStepSpecialHandlerImpl implements WfCnvSpecialHandler {

    @Autowired
    private WfpAddStepSetUtil wfpAddStepSetUtil;

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {

        // 源数据
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        long oldWorkflowId = requestParams.getOldWorkflowId();

        // When the old workflow is not a free workflow, no row is touched and the list comes back
        // exactly as it was passed in.
        if(wfpAddStepSetUtil.isFreeWk(oldWorkflowId)){
            // 是否自由工作流
            String tableName = requestParams.getTableName();
            if("wfp_node_addstep".equals(tableName)){
                for(Map<String, Object> line:tableDatas){
                    if(DataTransUtil.getLongValue(line.get("nodeid")) == -1){
                        line.put("nodeid", 99999L);
                    }
                }
            }

            if("wfp_receiver_range".equals(tableName)
                    || "wfp_receiver_range_ad".equals(tableName)){
                for(Map<String, Object> line:tableDatas){
                    // Both conditions must hold here: a row with nodeid -1 and scene 3 keeps -1,
                    // whereas an add-step row is rewritten on nodeid alone.
                    if(DataTransUtil.getLongValue(line.get("nodeid")) == -1
                            &&  DataTransUtil.getIntValue(line.get("scene")) == 9){
                        line.put("nodeid", 99999L);
                    }
                }
            }
        }

        return tableDatas;
    }

    // There is nothing to undo, since the handler only edits the passed-in row maps.
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception { }
}
