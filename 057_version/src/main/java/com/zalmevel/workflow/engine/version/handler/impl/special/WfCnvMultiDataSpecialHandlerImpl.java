/*
 * Rewrites multi-select data references in a batch of table rows while a workflow is converted,
 * changing each row map in place and returning the same list. handler first asks the injected
 * WfCnvMultiDataUtil whether the table needs handling at all. For each configured column it
 * resolves a scene. For scenes that need replacement, it passes each positive value to
 * MultiDataUtilNew.copyData together with an id mapping from the request, chosen by the scene's
 * value type (node, link, form field or context). For other scenes, and for form fields on a
 * new-version save, copyData gets only the user and the new workflow id. rollBack does nothing.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.engine.version.util.WfCnvMultiDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @describe: 多选数据处理
 */
@Component
@WfCnvSpecialImpl(tableNames = "all",level = WfCnvSpecialLevelEnum.DEFAULT, desc = "多选数据特殊处理实现类" )
public class WfCnvMultiDataSpecialHandlerImpl implements WfCnvSpecialHandler {

    private static Logger log = LoggerFactory.getLogger(WfCnvMultiDataSpecialHandlerImpl.class);

    /**
     * @describe: 多选数据工具类
     */
    @Autowired
    private WfCnvMultiDataUtil wfCnvMultiDataUtil;

    /**
     * @describe: 多选数据替换
     * @param: [requestParams]
     * @return: java.util.List<java.util.Map<java.lang.String,java.lang.Object>>
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        // The old workflow id is used only in log lines and exception messages.
        long oldWorkflowId = requestParams.getOldWorkflowId();
        String tableName = requestParams.getTableName();
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        // Tables the util does not report are passed through untouched, as the same list object
        // the request holds.
        if (!wfCnvMultiDataUtil.needHandleMultiData(tableName)) {
            return oldDatas;
        }
        WeaUser user = requestParams.getUser();
        //获取此表需处理列
        List<String> colNames = wfCnvMultiDataUtil.getMultiCols(requestParams.getTableName());
        // A null or empty column list leaves every row unchanged.
        if (colNames != null && colNames.size() > 0) {
            for (String colName : colNames) {
                //获取多选数据处理场景
                MultiDataSceneEnum scene = wfCnvMultiDataUtil.getScene(tableName, colName);
                // A column without a scene aborts the whole call, but rows already rewritten for
                // earlier columns stay modified in place.
                if (scene == null) {
                    throw new Exception("dev=====WfCnvMultiDataSpecialHandlerImpl流程存为新版，多选数据处理异常，获取场景枚举为空====表名：" + tableName
                            + "===列名：" + colName + "===oldWorkflowId" + oldWorkflowId);
                }
                log.info("dev=====WfCnvMultiDataSpecialHandlerImpl多选数据替换=====开始====表名列名：" + tableName + "." + colName + "===oldWorkflowId" + oldWorkflowId);
                // Replacement scenes pick an id mapping by value type before rewriting; all other
                // scenes fall to the plain copy loop in the else branch.
                if (MultiDataUtilNew.needReplace(scene)) {
                    // This empty map is always replaced before the remapping loop runs: every
                    // branch either assigns a mapping, throws, or continues past the loop.
                    Map<Long, Long> dataMap = new HashMap<>();
                    MultiDataTypeEnum valueType = scene.getValueType();
                    switch (valueType) {
                        case PATH_NODE:
                            dataMap = requestParams.getNodeIdMapping();
                            break;
                        case PATH_LINK:
                            dataMap = requestParams.getLinkIdMapping();
                            break;
                        case FORM_FIELD:
                            //此处为表单控件多选数据处理,存为新版时直接复制数据
                            if (requestParams.getSaveType() == SaveTypeEnum.NEWVERSION) {
                                for (Map<String, Object> oldData : oldDatas) {
                                    long oldValue = DataTransUtil.getLongValue(oldData.get(colName));
                                    if (oldValue > 0) {
                                        long newValue = MultiDataUtilNew.copyData(oldValue, scene, user, requestParams.getNewWorkflowId());
                                        log.info("dev=====WfCnvMultiDataSpecialHandlerImpl多选数据替换："
                                                + tableName + "." + colName + "=======oldValue："
                                                + oldValue + "===newValue" + newValue + "===oldWorkflowId" + oldWorkflowId);
                                        oldData.put(colName, newValue);
                                    }
                                }
                                // continue skips both the shared remapping loop below and the
                                // closing log line for this column, because the rows were already
                                // rewritten above.
                                continue;
                            } else {
                                // For save types other than a new version, form-field values are
                                // remapped through the field id mapping of the request's form
                                // entity.
                                dataMap = requestParams.getWfCnvFormEntity().getFieldIdMapping();
                            }
                            break;
                        case CONTEXT_ID:
                            dataMap = requestParams.getContextIdMapping();
                            break;
                        // Any value type without a case here fails the conversion instead of
                        // leaving values unmapped.
                        default:
                            throw new Exception("dev=====WfCnvMultiDataSpecialHandlerImpl多选数据处理异常，多选数据类型找不到====表名："
                                    + tableName + "===列名：" + colName + "===oldWorkflowId" + oldWorkflowId);
                    }
                    // Values that DataTransUtil.getLongValue turns into zero or less are skipped.
                    // A row holding 0 keeps its original value, while a row holding 37 gets
                    // whatever copyData returns for 37 under this scene and mapping.
                    for (Map<String, Object> oldData : oldDatas) {
                        long oldValue = DataTransUtil.getLongValue(oldData.get(colName));
                        if (oldValue > 0) {
                            long newValue = MultiDataUtilNew.copyData(oldValue, scene, user, dataMap, requestParams.getNewWorkflowId());
                            log.info("dev=====WfCnvMultiDataSpecialHandlerImpl多选数据替换："
                                    + tableName + "." + colName + "=======oldValue："
                                    + oldValue + "===newValue" + newValue + "===oldWorkflowId" + oldWorkflowId);
                            // The new value is stored as a long, whatever type the column held
                            // before.
                            oldData.put(colName, newValue);
                        }
                    }
                } else {
                    // Scenes that need no replacement still go through copyData, but without any
                    // id mapping.
                    for (Map<String, Object> oldData : oldDatas) {
                        long oldValue = DataTransUtil.getLongValue(oldData.get(colName));
                        if (oldValue > 0) {
                            long newValue = MultiDataUtilNew.copyData(oldValue, scene, user, requestParams.getNewWorkflowId());
                            log.info("dev=====WfCnvMultiDataSpecialHandlerImpl多选数据替换："
                                    + tableName + "." + colName + "=======oldValue："
                                    + oldValue + "===newValue" + newValue + "===oldWorkflowId" + oldWorkflowId);
                            oldData.put(colName, newValue);
                        }
                    }
                }
                log.info("dev=====WfCnvMultiDataSpecialHandlerImpl多选数据替换=====结束====表名列名：" + tableName + "." + colName + "===oldWorkflowId" + oldWorkflowId);
            }
        }
        // Returns the list held by the request, now mutated, not a copy.
        return oldDatas;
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
