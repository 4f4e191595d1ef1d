/*
 * On a workflow copy, gives each draft-opinion setting row a log-viewer key equal to its own id
 * and copies the share-range log-viewer permissions from its source row. handler finds the source
 * row id through the request's source id mapping, looked up by the row's new id. The rows
 * themselves are otherwise returned unchanged.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/***
 *@ClassName WfCnvDraftOpinionHandlerImpl
 *@Desc  处理拟签意见设置项中的特殊字段值
 *
 */
@Component
@WfCnvSpecialImpl(tableNames = {"wfp_draft_opinion_set"}, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "处理拟签意见设置项中的特殊字段值")
public class WfCnvDraftOpinionHandlerImpl implements WfCnvSpecialHandler {
    private static Logger logger = LoggerFactory.getLogger(WfCnvDraftOpinionHandlerImpl.class);

    /***
     * 复制审批流
     * @param requestParams 请求参数
     * @throws Exception 异常
     * @return List<Map<String, Object>> 表数据
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {

        String tableName = requestParams.getTableName();
        Map<Long, Long> sourceIdMapping = requestParams.getSourceIdMapping();
        List<Map<String, Object>> newDatas = requestParams.getTableDatas();
        // Null or empty input is logged and returned as is, before the mapping is touched.
        if (newDatas == null || newDatas.size() <= 0) {
            logger.info("{}审批流复制,type:{},没有需要处理的数据", requestParams.getOldWorkflowId(), requestParams.getSaveType());
            return newDatas;
        }
        if (NewVersionTableCfg.WFP_DRAFT_OPINION_SET.getTableName().equals(tableName)) {
            for (Map<String, Object> data : newDatas) {
                long sourceIdNew = DataTransUtil.getLongValue(data.get("id"));
                // The mapping is looked up with the new row id as key, giving the id of the row it
                // was copied from.
                long sourceIdOld = sourceIdMapping.get(sourceIdNew);
                //日志查看权限数据
                data.put("logviewer_multikey", sourceIdNew);
                // The copy result is only logged; a false result does not stop the loop or fail
                // the call.
                boolean copy = ServiceUtil.getService(ShareOrgRangeServiceImpl.class, requestParams.getUser()).copy(WfpShareOrgRangeTypeEnum.DRAFT_OPINION_LOGVIEWER, sourceIdOld, sourceIdNew);
                logger.info("复制日志查看权限，sourceIdOld:{},sourceIdNew:{} copy:{}", sourceIdOld, sourceIdNew, copy);
            }
        }
        return newDatas;
    }

    // Has no body, so permissions copied in handler are not reverted here.
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
