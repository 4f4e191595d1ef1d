/*
 * Prepends a localized tab-name line to flow page tab configuration logs. Only the first detail
 * context is read. Its "dataid" is looked up through WfpFlowPageTabSetDao for the current user's
 * tenant, and the found entity's tab id is turned into a display name through WfpTabNameEnum.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程页签日志 显示处理类
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.WFP_FLOWPAGE_TABCONFIG)
public class WfpLogDetailFlowPageTabHandler implements WfpLogDetailTransHandler {

    private final Logger logger = LoggerFactory.getLogger(WfpLogDetailFlowPageTabHandler.class);

    @Autowired
    private WfpFlowPageTabSetDao wfpFlowPageTabSetDao;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        if (detailcontexts != null && detailcontexts.size() > 0) {
            Iterator iterator = detailcontexts.iterator();
            // An if rather than a loop, so at most one line is added per log however many details
            // exist.
            if (iterator.hasNext()) {
                Object detailcontext = iterator.next();
                long dataid = DataTransUtil.getLongValue(((Map) detailcontext).get("dataid"));
                String customLog = "【" + SystemEnv.getHtmlLabelName(97970L, "页签名称") + "】: ";
                try {
                    // The lookup is scoped to the current user's tenant key.
                    WfpFlowPageTabEntity wfpFlowPageTabEntity = wfpFlowPageTabSetDao.queryById(dataid, OrgUtil.getCurrentUser().getTenantKey());
                    // When no entity is found, the line is still added, holding only the label
                    // prefix.
                    if (null != wfpFlowPageTabEntity) {
                        // Any exception from the lookup or from name resolution is caught below.
                        customLog += WfpTabNameEnum.getWfpTabNameEnumByType(wfpFlowPageTabEntity.getTabId()).getName(OrgUtil.getCurrentUser());
                    }
                } catch (Exception e) {
                    logger.error("get tab name error", e);
                    // On failure nothing is added, so valueschanges stays as it was.
                    return;
                }
                // Index 0 puts the tab name ahead of the existing field change lines.
                valueschanges.add(0, customLog);
            }
        }
    }

}
