/*
 * After-save hook for the "and" and "or" remark titles of a conformance setting. When either
 * title's language data is saved, CopyMultiLangDataCmd copies it onto the other title under the
 * same target id. Exceptions are logged with a tips message, and true is returned in every case.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.cmd.CopyMultiLangDataCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 合规且/或说明标题的多语言保存后处理器，互相同步多语言数据
 */
@WfpMultiLangSaveExtendAnno(value = {WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title, WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title})
public class WfpConformanceRemarkAndOrMultiSaveHandler implements WfpMultiLangSaveExtendHandler {

    private static Logger log = LoggerFactory.getLogger(WfpConformanceRemarkAndOrMultiSaveHandler.class);

    @Override
    public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
        try {
            // Source and destination share targetId and differ only in field. Only the and-title
            // copies into the or-title. Every other field, the or-title included, copies into the
            // and-title through the else branch.
            if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title) {
                CommandExecutorUtil.execute(new CopyMultiLangDataCmd(targetId, tablefield, targetId, WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title, user));
            } else {
                CommandExecutorUtil.execute(new CopyMultiLangDataCmd(targetId, tablefield, targetId, WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title, user));
            }
        } catch (Exception e) {
            log.error("节点字段校验合规提示信息：", e);
        }
        // True is returned even when the copy command threw and was logged.
        return true;
    }

}
