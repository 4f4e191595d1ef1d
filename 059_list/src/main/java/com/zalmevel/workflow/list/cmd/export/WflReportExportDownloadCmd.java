/*
 * Returns the file details for one finished export so it can be downloaded. The record is looked
 * up by id within the current user, tenant and module, and details come back only when its status
 * code is 1 and its file id is not zero. In every other case, including an id of 0 or a user
 * without a tenant key, the result is null.
 */
package com.zalmevel.workflow.list.cmd.export;

import com.zalmevel.workflow.common.dto.report.export.WfrExportFileInfoDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.report.export.WfrReportExportRecordEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.export.WflReportExportRecordDao;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 *     下载文件
 *
 */
public class WflReportExportDownloadCmd extends AbstractCommand<WfrExportFileInfoDTO> {
    private long exportId;

    @Autowired
    private WflReportExportRecordDao wflReportExportRecordDao;
    /**
     * The user goes into the field inherited from the base command.
     */
    public WflReportExportDownloadCmd(long exportId, WeaUser weaUser) {
        this.exportId = exportId;
        this.user = weaUser;
    }

    @Override
    public WfrExportFileInfoDTO execute(CommandContext commandContext) {
        if (exportId == 0 || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())) {
            //导出文件id为0或用户信息无效
            return null;
        }
        // Because the lookup is scoped by user id, another user's export id finds no record and
        // returns null.
        WfrReportExportRecordEntity wfrReportExportRecordEntity = wflReportExportRecordDao.selectReportExportRecordById(exportId, user.getUserId(), user.getTenantKey(), ModuleUtil.getModule());
        // A file id of 0 is what the export command writes on a new record, so an export still in
        // progress is refused here.
        if (Objects.isNull(wfrReportExportRecordEntity) || WflCommonUtil.parseInt(wfrReportExportRecordEntity.getExportStatus()) != 1 || WflCommonUtil.parseLong(wfrReportExportRecordEntity.getFileId()) == 0) {
            return null;
        }
        WfrExportFileInfoDTO wfrExportFileInfoDTO = new WfrExportFileInfoDTO();
        wfrExportFileInfoDTO.setFileId(wfrReportExportRecordEntity.getFileId());
        wfrExportFileInfoDTO.setName(wfrReportExportRecordEntity.getFileName());
        wfrExportFileInfoDTO.setSize(wfrReportExportRecordEntity.getFileSize());
        wfrExportFileInfoDTO.setType(wfrReportExportRecordEntity.getFileType());
        return wfrExportFileInfoDTO;
    }

}
