/*
 * Converts the context key list of one history-record row into a multi-data entry. The row is
 * loaded by id, its old and current multi keys are cleared, and its update time is refreshed.
 * Unless the key is only the request-name context, the other context names are turned into ids,
 * stored through MultiDataUtilNew, and the new key is saved on the row.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.historyrecord.HistoryRecordDao;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 历史追溯记录字段转换为项种id
 */
@Component
public class TransFormHisRecordUtil {

    @Autowired
    HistoryRecordDao historyRecordDao;

    @Autowired
    private WfpContextUtil wfpContextUtil;

    final String fieldRegex = "(-*[0-9]+)";

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    public WfpHistoryRecordEntity transFormHisRecordsToFK(String key, long id, long workFlowId, WeaUser user) {
        WfpHistoryRecordEntity record = historyRecordDao.selectByPrimaryKey(id);
        record.setOldContextMultiKey("");
        record.setContextMultiKey(null);
        record.setUpdateTime(DateTimeUtil.getCurrentDate());
        //只保留流程标题
        if (key.equals(SystemContext.REQ_REQUEST_NAME.getEtname())) {
            historyRecordDao.updateMultiByPrimaryKeySelective(record);
            return record;
        }
        // The request name becomes a space, trim removes it, and substring(1) drops the next
        // character. For example, N,X with N the request-name context gives X. substring(1) drops
        // a character even when the request name is absent, and throws if nothing is left.
        key = key.replace(SystemContext.REQ_REQUEST_NAME.getEtname(), " ").trim().substring(1);
        for (Map<String, Object> item : SystemContext.getHistoryApplyContexts()) {
            String name = item.get("etname").toString();
            int code = Integer.valueOf(item.get("id").toString());
            // Each context name is applied as a regular expression and replaced by its id; for
            // example, X with id 7 gives 7.
            key = key.replaceAll(name, String.valueOf(code));
        }
        Long newContextMultiKey = MultiDataUtilNew.addData(workFlowId, key, MultiDataSceneEnum.WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS, user);
        record.setContextMultiKey(newContextMultiKey);
        historyRecordDao.updateMultiByPrimaryKeySelective(record);
        return record;
    }

}
