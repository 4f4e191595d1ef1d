/*
 * Deletes a user's export records together with their stored files. execute requires a non-empty
 * id list and a user with a tenant key. It looks up the undeleted records matching those ids for
 * the user's creator id, tenant and current module, then sends all their file ids to the file
 * service in one call. Records are removed only after the file deletion succeeds, so a failed file
 * call leaves every record in place and returns false.
 */
package com.zalmevel.workflow.list.cmd.export;

import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.report.export.WfrReportExportRecordEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.export.WflReportExportRecordDao;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程列表-批量删除导出记录
 */
public class WflReportExportRemovesCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WflReportExportRecordDao wflReportExportRecordDao;

    @RpcReference
    private FileClientService fileClientService;

    /**
     * Ids chosen by the caller; the query keeps only those created by this user in this tenant and
     * module.
     */
    private List<Long> exportIds;

    private static final Logger logger = LoggerFactory.getLogger(WflReportExportRemovesCmd.class);


    public WflReportExportRemovesCmd(List<Long> exportIds, WeaUser user) {
        this.exportIds = exportIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Missing ids, a missing user or an empty tenant key return false before any query runs.
        if(Objects.isNull(exportIds) || exportIds.isEmpty()
                || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return false;
        }

        WfrReportExportRecordDTO queryDto = new WfrReportExportRecordDTO();
        queryDto.setIdList(exportIds);
        queryDto.setCreator(user.getUserId());
        queryDto.setTenantKey(user.getTenantKey());
        queryDto.setDeleteType(0);
        queryDto.setModuleType(ModuleUtil.getModule());

        List<WfrReportExportRecordEntity> wfrReportExportRecordEntities = wflReportExportRecordDao.selectListByCondition(queryDto);

        Boolean rtnSuccFlag = true;
        // When no record matches, nothing is deleted and the result stays true.
        if(wfrReportExportRecordEntities.size()>0) {

            // File ids are gathered from every matched record in query order.
            List<Long> fileIdList = wfrReportExportRecordEntities.stream().map(WfrReportExportRecordEntity::getFileId).collect(Collectors.toList());
            //先删除附件
            rtnSuccFlag = deleteFileObj(fileIdList);
            if(rtnSuccFlag){
                //删除本地记录
                wflReportExportRecordDao.deleteReportExportRecordById(exportIds,user.getUserId(),user.getTenantKey());
            }
        }
        return rtnSuccFlag;
    }


    /**
     * Wraps the remote delete; any exception is logged and turned into false, so execute never
     * sees it and skips the record deletion.
     */
    private Boolean deleteFileObj(List<Long> fileIdList){
        try{
            fileClientService.delete(fileIdList, 2);
        } catch (Exception e){
            logger.error("调度文档清理接口失败",e);
            return false;
        }
        return true;
    }
}
