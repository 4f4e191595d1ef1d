/*
 * Runs the layout historical data upgrade as one timed step: it calls
 * dealWithLayoutRefIdHistoricalData with a null argument and uses that call's boolean as the
 * success flag, adding the elapsed time to the log text. The params map is not read.
 */
package com.zalmevel.workflow.pathdef.handler.upgrade;

import org.springframework.stereotype.Component;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeResultEntity;
import com.zalmevel.workflow.common.util.WfStopWatch;
import com.zalmevel.workflow.pathdef.form.util.DealWithLayoutRefIdUtil;
import com.zalmevel.workflow.pathdef.global.annotation.WfUpgradeTask;
import com.zalmevel.workflow.pathdef.global.handler.WfpUpgradeTaskBaseHandler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 工作流布局管理-布局数据重构-历史数据重构
 */
@Component
@WfUpgradeTask(task = WfUpgradeTaskEnum.WFP_LAYOUT_HISTORICALDATA,desc = "工作流布局管理历史数据升级任务")
public class WfLayoutHistoricalDataUpgradeHandle extends WfpUpgradeTaskBaseHandler{

    private static Logger log = LoggerFactory.getLogger(WfLayoutHistoricalDataUpgradeHandle.class);

    @Autowired
    private DealWithLayoutRefIdUtil dealWithLayoutRefIdUtil;

    @Override
    public WfpUpgradeResultEntity execute(Map<String, Object> params) {
        WfpUpgradeResultEntity result = new WfpUpgradeResultEntity();
        try{
            WfStopWatch stopWatch = WfStopWatch.initAndStart("layout historical data");
            // The outcome rests only on this return value; if this call throws, the stopwatch is
            // never stopped and no timing text is written.
            boolean res = dealWithLayoutRefIdUtil.dealWithLayoutRefIdHistoricalData(null);
            stopWatch.stopWatch();
            result.setSuccess(res);
            result.setLogInfo("layout historical data processing is complete, spend time:" + stopWatch.prettyPrint());
        }catch (Exception e){
            // Any exception is logged and turned into a failed result carrying e.toString(), so
            // the caller gets a result object instead of the exception.
            log.error("Exception", e);
            result.setSuccess(false);
            result.setLogInfo("layout historical data processing is failed:" + e.toString());
        }
        return result;
    }
}
