/*
 * Saves a workflow-to-document config from a DTO. It inserts when no row with the DTO's id exists
 * in the tenant and updates otherwise. Before persisting, it derives four 0/1 document-type flags
 * from the docTypes strings and takes the save directory id from the first browser value. It also
 * stores the file-manager user ids as WFP_TODOC_HRM multi-data and writes the resulting key onto
 * the DTO. The DTO's id is returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc.WfpWorkflowToDocTypeEnum;
import com.zalmevel.workflow.common.dto.todoc.WfpWorkflowToDocDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveWorkflowToDocEsbConfigCmd extends AbstractCommonCommand<Long>  {
    @Autowired
    WfpWorkflowToDocDao wfpWorkflowToDocDao;
    private WfpWorkflowToDocDto wfpWorkflowToDocDto;
    public SaveWorkflowToDocEsbConfigCmd(WfpWorkflowToDocDto wfpWorkflowToDocDto, WeaUser user) {
        this.wfpWorkflowToDocDto = wfpWorkflowToDocDto;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // The existing row decides between insert and update, and it supplies the previous
        // multi-data key.
        WfpWorkflowToDocEntity oldValue=wfpWorkflowToDocDao.queryById(wfpWorkflowToDocDto.getId(), user.getTenantKey());
        // docTypes holds type codes as strings. Each flag becomes 1 when the enum's type, written
        // as a decimal string, is present. For example, a list holding only ONLINE's code sets
        // onlineHtml to 1 and the other three flags to 0.
        List<String> docTypeList=wfpWorkflowToDocDto.getDocTypes();
        // 在线html编辑
        wfpWorkflowToDocDto.setOnlineHtml(BoolTransUtil.toInt(docTypeList.contains(Integer.toString(WfpWorkflowToDocTypeEnum.ONLINE.getType()))));
        // 离线html
        wfpWorkflowToDocDto.setOfflineHtml(BoolTransUtil.toInt(docTypeList.contains(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINEHTML.getType()))));
        // 离线pdf
        wfpWorkflowToDocDto.setPdf(BoolTransUtil.toInt(docTypeList.contains(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINPDF.getType()))));
        // 表单附件
        wfpWorkflowToDocDto.setFormAttachment(BoolTransUtil.toInt(docTypeList.contains(Integer.toString(WfpWorkflowToDocTypeEnum.FORMATTACH.getType()))));

        List<Map<String, Object>> saveDirectoryBrowserValue=wfpWorkflowToDocDto.getSaveDirectoryBrowserValue();
        // Only the first browser entry is used. An empty list leaves saveDirectoryBrowser as the
        // DTO already had it.
        if (!saveDirectoryBrowserValue.isEmpty()){
            Map<String, Object> map=saveDirectoryBrowserValue.get(0);
            long directorId=DataTransUtil.getLongValue(map.get("id"));
            wfpWorkflowToDocDto.setSaveDirectoryBrowser(directorId);
        }
        //文件管理员改动
        List<BrowserDataDto> hrmsBrowserData = wfpWorkflowToDocDto.getFileManagerSelectBrowserValue();
        List<Long> hrmids = new ArrayList<>();
        // Each browser entry's string id is converted to a long. An empty selection yields an
        // empty list, which is still passed to the multi-data calls.
        for (BrowserDataDto usersBrowserData : hrmsBrowserData) {
            String id = usersBrowserData.getId();
            hrmids.add(Long.valueOf(DataTransUtil.getLongValue(id)));
        }
        //原来数据是否为空插入/修改
        long hrmMultiKey=-1;
        // With no existing row, a new multi-data set is created under the workflow path before the
        // insert, so the inserted row already holds its key.
        if(oldValue == null){
            hrmMultiKey=MultiDataUtilNew.addData(wfpWorkflowToDocDto.getWorkflowPath().longValue(),hrmids, MultiDataSceneEnum.WFP_TODOC_HRM,user);
            wfpWorkflowToDocDto.setFileManagerSelectBrowser(hrmMultiKey);
            wfpWorkflowToDocDao.insert(wfpWorkflowToDocDto);
        } else {
            Long oldHrmMultiKey = oldValue.getFileManagerSelectBrowser();
            // A positive existing key has its multi-data set updated. A null or non-positive key
            // gets a new set instead. In both cases the key is written to the DTO before
            // updateById.
            if (oldHrmMultiKey!=null&&oldHrmMultiKey>0) {
                hrmMultiKey=MultiDataUtilNew.updateData(wfpWorkflowToDocDto.getWorkflowPath(),oldHrmMultiKey,hrmids, MultiDataSceneEnum.WFP_TODOC_HRM,user);
            }   else  {
                hrmMultiKey=MultiDataUtilNew.addData(wfpWorkflowToDocDto.getWorkflowPath().longValue(),hrmids,MultiDataSceneEnum.WFP_TODOC_HRM,user);
            }
            wfpWorkflowToDocDto.setFileManagerSelectBrowser(hrmMultiKey);
            wfpWorkflowToDocDao.updateById(wfpWorkflowToDocDto);
        }
        // Returns the id held by the DTO after the insert or update call.
        return wfpWorkflowToDocDto.getId();
    }
}
