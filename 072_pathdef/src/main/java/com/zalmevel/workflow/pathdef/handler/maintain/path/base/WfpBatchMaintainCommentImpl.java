/*
 * Batch-maintenance handler for the basic comment settings of a workflow path, registered under
 * PATH_BASE_COMMENT_SET. doGetCfg maps form item names to columns of wfp_comment_set keyed by
 * workflowid. doGetLayout runs GetCommentSetFormCmd and keeps the comment-related items from its
 * "commentSet" form. doSaveLayout turns the reply display choice into a flag, derives
 * relateRangeValue from the relateRangeBrowser selection and prepares the upload catalog field,
 * then calls the base save and deletes the PATH_COMMENT_SET cache entry so later reads do not see
 * the old settings.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignDisplayEnum;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.pathdef.path.cmd.comment.GetCommentSetFormCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @desc 基础设置-评论设置，批量维护实现类
 **/
@Component
@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.PATH_BASE_COMMENT_SET,
        enable = true,
        desc = "基础设置-评论设置，批量维护实现类"
)
public class WfpBatchMaintainCommentImpl extends WfpBatchMaintainBaseHandler{
    @Autowired
    private WfpBatchMaintainUtil maintainUtil;
    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;
    @Autowired
    private WfpBatchMaintainUtil wfpBatchMaintainUtil;
    /**
     * Used only after a save, to delete the module-level comment settings entry.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * relateRangeBrowser has no column here; its selection reaches the table only through
     * relateRangeValue, which doSaveLayout derives from it. requestParams is not read.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_comment_set");
        Map<String,String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("commentSetTypeDTO","comment_set_type");
        dbFieldMap.put("enableComment","enable_comment");
        dbFieldMap.put("commentdisplayTypeDTO","comment_display_type");
        dbFieldMap.put("displayReplyDTO","display_reply");
        dbFieldMap.put("defaultDisplayComment","default_display_comment");
        dbFieldMap.put("allowCommentRelate","allow_relate_matter");
        dbFieldMap.put("relateRangeSelect","relate_range_select");
        dbFieldMap.put("relateRangeValue","relate_range_value");
        dbFieldMap.put("uploadCatalogBrowser","upload_catalog");
        dbFieldMap.put("allowUpload","allow_upload");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    /**
     * Builds the comment settings form through GetCommentSetFormCmd with the current user, -1L and
     * a WfpSignCommentSetCommentEntity made from fixed arguments, then keeps only the items listed
     * below.
     */
    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // 表单数据
        Map<String,WeaForm> reaultMap = CommandExecutorUtil.execute(new GetCommentSetFormCmd(OrgUtil.getCurrentUser(),-1L,
                new WfpSignCommentSetCommentEntity(false,0,false,false,true)));
        // The command returns a map of forms; only the "commentSet" entry is used.
        WeaForm oldForm = reaultMap.get("commentSet");
        // relateRangeBrowser is shown so a range can be picked, but it is stored as
        // relateRangeValue rather than under its own name.
        String[] itemNames = {
                "commentSetTypeDTO", //评论表单展现方式
                "enableComment", //启用评论功能
                "commentdisplayTypeDTO", //流转意见默认显示方式
                "displayReplyDTO",//回复默认显示方式
                "defaultDisplayComment", //默认显示常用评论
                "allowCommentRelate", // 开启评论关联文档流程
                "relateRangeSelect", // 评论关联范围
                "relateRangeBrowser",
                "uploadCatalogBrowser", // 评论上传附件的目录
                "allowUpload" // 允许评论上传附件
        };
        return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // The map is changed in place so the base save reads the converted values.
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // Turns the selected checkbox values into one flag: 1 when the list holds the string form
        // of SignDisplayEnum.DISPLAY.getIsDisplay(), otherwise 0. A list holding that string gives
        // 1, an empty list gives 0, and a missing key is left unchanged.
        if(formDatas.get("displayReplyDTO")!=null){
            List<String> displayReplyDTOs = (List<String>) formDatas.get("displayReplyDTO");
            if(displayReplyDTOs.contains(Integer.toString(SignDisplayEnum.DISPLAY.getIsDisplay()))){
                formDatas.put("displayReplyDTO",1);
            }else{
                formDatas.put("displayReplyDTO",0);
            }
        }
        // A present value must be a list of maps. When it is absent, relateRangeValue is not
        // written, so that column keeps whatever the form sent.
        List<Map<String, String>> relateRangeBrowser = (List<Map<String, String>>) formDatas.get("relateRangeBrowser");
        if (null != relateRangeBrowser) {
            // relateMatterSetUtil turns the browser's list into the single value stored in
            // relate_range_value.
            formDatas.put("relateRangeValue", relateMatterSetUtil.getRelateMatterValue(relateRangeBrowser));
        }
        // 处理评论上传附件目录树字段
        wfpBatchMaintainUtil.handleUploadCatalogSetData(formDatas, "uploadCatalogBrowser");
        // Held so it can be returned after the cache entry is removed.
        Map<String, Object> result = super.doSaveLayout(layoutDataEntity, layoutConfig);
        // Clears the cached comment settings under the module cache key. This runs after the base
        // save writes the row.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_COMMENT_SET");
        return result;
    }
}
