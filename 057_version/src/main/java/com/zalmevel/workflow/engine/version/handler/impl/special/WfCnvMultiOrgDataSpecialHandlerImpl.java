/*
 * Rewrites organization multi-select values in table rows during workflow conversion, changing
 * each row in place. handler returns early unless the injected WfCnvMultiOrgDataUtil says the
 * table needs handling. For the wfp_remind_config table it first runs handleRemindData, which
 * sends each row's create time, remind-user key and remind type to
 * MultiOrgUtil.multiDataToOrgData. Then, for each configured column, it replaces every positive
 * value with the result of MultiOrgUtil.copyData. rollBack does nothing.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.engine.version.util.WfCnvMultiOrgDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @describe: 组织多选数据处理
 */
@Component
@WfCnvSpecialImpl(tableNames = "all",level = WfCnvSpecialLevelEnum.DEFAULT, desc = "组织多选数据特殊处理实现类" )
public class WfCnvMultiOrgDataSpecialHandlerImpl implements WfCnvSpecialHandler {

    private static Logger log = LoggerFactory.getLogger(WfCnvMultiDataSpecialHandlerImpl.class);

    /**
     * @describe: 组织多选数据工具类
     */
    @Autowired
    private WfCnvMultiOrgDataUtil wfCnvMultiOrgDataUtil;

    /**
     * Used both by the remind conversion and for the per-value copy in the column loop.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    /**
     * @describe: 组织多选数据替换
     * @param: [requestParams]
     * @return: java.util.List<java.util.Map<java.lang.String,java.lang.Object>>
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        long oldWorkflowId = requestParams.getOldWorkflowId();
        String tableName = requestParams.getTableName();
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        if (!wfCnvMultiOrgDataUtil.needHandleMultiData(tableName)) {
            return oldDatas;
        }
        WeaUser user = requestParams.getUser();
        // Runs before the column loop, and even when no columns are configured, so it sees the row
        // values as they were before this call rewrote any column.
        if ("wfp_remind_config".equals(tableName)){
            handleRemindData(oldDatas,user);
        }
        //获取此表需处理列
        List<String> colNames = wfCnvMultiOrgDataUtil.getMultiCols(requestParams.getTableName());
        if (colNames != null && colNames.size() > 0) {
            for (String colName : colNames) {
                //获取多选数据处理场景
                MultiOrgSceneEnum scene = wfCnvMultiOrgDataUtil.getScene(tableName, colName);
                // The scene is used only for this null check; unlike the multi-data handler, it
                // does not steer how values are copied.
                if (scene == null) {
                    throw new Exception("dev=====WfCnvMultiOrgDataSpecialHandlerImpl流程存为新版，组织多选数据处理异常，获取场景枚举为空====表名："
                            + tableName + "===列名：" + colName + "===oldWorkflowId" + oldWorkflowId);
                }
                log.info("dev=====WfCnvMultiOrgDataSpecialHandlerImpl组织多选数据替换======开始======表名列名：" + tableName + "." + colName + "===oldWorkflowId" + oldWorkflowId);
                // Values that getLongValue turns into zero or less keep their original contents.
                for (Map<String, Object> oldData : oldDatas) {
                    long oldValue = DataTransUtil.getLongValue(oldData.get(colName));
                    if (oldValue > 0) {
                        // Copying depends only on the old value and the user; no id mapping from
                        // the request is involved.
                        long newValue = multiOrgUtil.copyData(oldValue, user);
                        log.info("dev=====WfCnvMultiOrgDataSpecialHandlerImpl组织多选数据替换："
                                + tableName + "." + colName + "=======oldValue："
                                + oldValue + "===newValue" + newValue + "===oldWorkflowId" + oldWorkflowId);
                        oldData.put(colName, newValue);
                    }
                }
                log.info("dev=====WfCnvMultiOrgDataSpecialHandlerImpl组织多选数据替换======结束======表名列名：" + tableName + "." + colName + "===oldWorkflowId" + oldWorkflowId);
            }
        }
        // Returns the same list the request holds, modified in place.
        return oldDatas;
    }

    private void handleRemindData(List<Map<String, Object>> oldDatas, WeaUser user){
        for (Map<String, Object> oldData : oldDatas) {
            // A missing create_time becomes an empty string through null2String before trimming.
            String createTimeStr = DataTransUtil.null2String(oldData.get("create_time")).trim();
            // The key is read as a string first and then converted to a long; it is passed on even
            // when it comes out as zero.
            long remindUserMultiKey = DataTransUtil.getLongValue(DataTransUtil.null2String(oldData.get("err_remind_user_multi_key")));
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parsing and re-formatting normalizes the text to the "yyyy-MM-dd HH:mm:ss"
                // layout. Single-digit fields get zero-padded and trailing text after a parsed
                // prefix is dropped. On a ParseException the error is logged and the trimmed
                // original string is used unchanged.
                createTimeStr = format.format(format.parse(createTimeStr)) ;
            } catch (ParseException e) {
                log.error(e.toString());
            }
            LocalDateTime createTime = DateTimeUtil.parse(createTimeStr);
            // The numeric err_remind_type is turned into the enum that multiDataToOrgData expects.
            int remindType = DataTransUtil.getIntValue(DataTransUtil.null2String(oldData.get("err_remind_type")));
            WfpErrRemindTypeEnum remindTypeEnum = WfpErrRemindTypeEnum.getRemindObjectType(remindType);
            // Called once per row with fixed scenes, REMIND_PERSON and WFP_REMIND_ERROR_SET; any
            // return value is ignored and the row map itself is not changed here.
            multiOrgUtil.multiDataToOrgData(createTime, remindUserMultiKey, remindTypeEnum, MultiDataSceneEnum.REMIND_PERSON, MultiOrgSceneEnum.WFP_REMIND_ERROR_SET, user);
        }
    }

    /**
     * @describe: 错误回退处理
     * @param: [requestParams]
     * @return: void
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
    }
}
