/*
 * Stores and reads the watermark configuration of each workflow, and saveWaterMarkConfig is the
 * main path. Before saving, it serializes the image list and rewrites both the text and the
 * original HTML text through ContextAndFieldUtil, using the related form. It also keeps a
 * tag-stripped copy of the original text for logging. It then loads the existing record: with
 * none, it writes an add log and inserts; otherwise it copies the old id onto the new entity, logs
 * an update only when a compared field differs, and updates. The simpler methods each run one
 * command through the inherited commandExecutor.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.cmd.watermark.DoAddWaterMarkCmd;
import com.zalmevel.workflow.engine.pathset.cmd.watermark.DoGetWaterMarkFieldsCmd;
import com.zalmevel.workflow.engine.pathset.cmd.watermark.DoUpdateWaterMarkCmd;
import com.zalmevel.workflow.engine.pathset.cmd.watermark.GetWaterMarkCmd;
import com.zalmevel.workflow.engine.pathset.cmd.watermark.GetWaterMarkPreviewCmd;
import com.zalmevel.workflow.engine.pathset.cmd.watermark.GetWfpWaterMarkFormCmd;
import com.zalmevel.workflow.engine.pathset.service.WaterMarkService;
import com.zalmevel.workflow.engine.pathset.util.ContextAndFieldUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.springframework.beans.factory.annotation.Autowired;

public class WaterMarkServiceImpl extends WeaService implements WaterMarkService {

    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    ContextAndFieldUtil contextAndFieldUtil;
    @Autowired
    private FormRelateUtil formRelateUtil;

    /**
     * Matches a dollar sign followed by optional minus signs and digits, for example "$12" or
     * "$-3". It is applied to the plain wmText.
     */
    final String strRegex = "\\$(-*[0-9]+)";      //仅仅替换带$的内容
    /**
     * Matches a data-id attribute with a numeric value, for example data-id="12". It is applied to
     * the HTML held in wmOriginText.
     */
    final String pattern = "data-id=\"(-*[0-9]+)\"";

    @Override
    public WfpWaterMarkEntity insert(WfpWaterMarkEntity record) {
        // Passes the service's inherited user field rather than a user supplied by the caller.
        return commandExecutor.execute(new DoAddWaterMarkCmd(record,user));
    }

    @Override
    public WfpWaterMarkEntity selectByWorkflowId(Long workflowId) {
        return commandExecutor.execute(new GetWaterMarkCmd(workflowId,user));
    }

    @Override
    public WfpWaterMarkEntity updateByPrimaryKeySelective(WfpWaterMarkEntity record) {
        return commandExecutor.execute(new DoUpdateWaterMarkCmd(record,user));
    }

    @Override
    public WeaForm selectFormByWorkflowId(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetWfpWaterMarkFormCmd(workflowId,user));
    }

    @Override
    public WfpWaterMarkEntity saveWaterMarkConfig(WfpWaterMarkEntity wfpWaterMarkEntity, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_WATER_MARK_CONFIG);
        long workflowId = wfpWaterMarkEntity.getWorkflowId();
        // The target id is the workflow id concatenated into a string, so 1001 becomes "1001".
        logEntity.setTargetId(workflowId + "");
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, this.user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(59279L, "水印设置"));
        List<Map> wmImg = wfpWaterMarkEntity.getWmImg();
        //直接赋值
        if (wmImg != null) {
            // The image list is stored as its JSON string. A null list leaves wmImgShowValue as it
            // was.
            wfpWaterMarkEntity.setWmImgShowValue(JSON.toJSONString(wmImg));
        }

        String wmText = wfpWaterMarkEntity.getWmText();
        //获取关联表单的id
        boolean isNoForm = formRelateUtil.isNoFormByWfId(workflowId);
        // -1 is what formatContextStrs receives when the workflow has no form; otherwise it is
        // replaced by a real form id.
        long relateFormId = (long) -1;
        if (isNoForm == false) {
            // Only the first related form is used to resolve field references.
            relateFormId = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user).getId();
        }
        // Null, empty or whitespace-only text skips formatting and is saved as given.
        if (StringUtils.isNotBlank(wmText)) {

            // Each $-prefixed id in the plain text is rewritten through strRegex for the watermark
            // scene.
            String wmText4DB = contextAndFieldUtil.formatContextStrs(Long.valueOf(workflowId), relateFormId, wmText, strRegex, user, ContextUsageScene.WATERMARK_SET);

            wfpWaterMarkEntity.setWmText(wmText4DB);

        }
        //对于wmOriginText的处理
        String wmOriginText = wfpWaterMarkEntity.getWmOriginText();
        //处理日志信息,先把这些信息放在另外一个字段,在插入和更新直接写入日志
        if (!DataTransUtil.null2String(wmOriginText).equals("")) {
            // This value is computed from the raw submitted HTML, before that HTML is rewritten
            // below. As a result, the log and hasChange see the text as entered, with its tags
            // removed.
            wfpWaterMarkEntity.setWmTextLogValue(replaceHtmlTag(wmOriginText));
        }
        if (StringUtils.isNotBlank(wmOriginText)) {

            // Here the HTML form of the text is rewritten by its data-id attributes instead of by
            // $ markers.
            String wmOriginText4Db = contextAndFieldUtil.formatContextStrs(Long.valueOf(workflowId), relateFormId, wmOriginText, pattern, user, ContextUsageScene.WATERMARK_SET);

            wfpWaterMarkEntity.setWmOriginText(wmOriginText4Db);
        }

        // 1、判断是否存在记录
        WfpWaterMarkEntity wfpWaterMarkEntityOld = commandExecutor.execute(new GetWaterMarkCmd(workflowId, this.user));
        // No stored record means a first save: the log records no old values and the entity is
        // inserted.
        if (wfpWaterMarkEntityOld == null) {
            // 添加日志
            logEntity.setOperateType(WfLogOperateType.ADD);
            logEntity.setOldValues(null);
            logEntity.setNewValues(wfpWaterMarkEntity);
            WfpLogCommonUtil.writeLog(logEntity, user);


            return commandExecutor.execute(new DoAddWaterMarkCmd(wfpWaterMarkEntity, this.user));
        } else {
            // 2、存在则更新
            if (!DataTransUtil.null2String(wfpWaterMarkEntityOld.getWmOriginText()).equals("")) {
                // The stored record also gets a tag-stripped log text, so the old values in the
                // log and the comparison below include it.
                wfpWaterMarkEntityOld.setWmTextLogValue(replaceHtmlTag(wfpWaterMarkEntityOld.getWmOriginText()));
            }
            // Carrying over the stored id makes the update command target the existing row.
            wfpWaterMarkEntity.setId(wfpWaterMarkEntityOld.getId());

            // 添加日志
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOldValues(wfpWaterMarkEntityOld);
            logEntity.setNewValues(wfpWaterMarkEntity);
            // hasChange returns true when every compared field is equal, so the update log is
            // written only when at least one field differs. The update itself runs in either case.
            if (!hasChange(wfpWaterMarkEntityOld, wfpWaterMarkEntity)) {
                WfpLogCommonUtil.writeLog(logEntity, user);
            }

            return commandExecutor.execute(new DoUpdateWaterMarkCmd(wfpWaterMarkEntity, this.user));
        }

    }

    /**
     * @Description 将水印中的域配置项转换为真实域
     * @Param wmJson 水印
     * @Param fieldsMaps 域配置
     * @Param user 操作用户
     * @return String
     */
    private String appendWmJson(String wmJson, List<Map<String, Object>> fieldsMaps, WeaUser user) {
        // Delegates to replaceCustomConfig with the field configurations. The user parameter is
        // not passed on.
        wmJson = contextAndFieldUtil.replaceCustomConfig(wmJson, fieldsMaps);
        return wmJson;
    }


    @Override
    public List<Map<String, Object>> waterMarkFields(long workflowId, WeaUser user, String wmText) {
        return commandExecutor.execute(new DoGetWaterMarkFieldsCmd(workflowId, user));
    }

    @Override
    public String getPreviewText(long workflowId, String text, WeaUser user) {
        return commandExecutor.execute(new GetWaterMarkPreviewCmd(workflowId, text, user));
    }

    private boolean hasChange(WfpWaterMarkEntity oldValue, WfpWaterMarkEntity newValue) {
        // Returns true only when the water type and the enabled flag match, and when the null-safe
        // string forms of wmClassify, wmHeight, wmWidth, wmNoTransparent, wmRotate and the log
        // text are all equal. Null and "" are treated as equal.
        return oldValue.getWaterType() == newValue.getWaterType() &&
                oldValue.isEnabledValue() == newValue.isEnabledValue() &&
                DataTransUtil.null2String(oldValue.getWmClassify()).equals(DataTransUtil.null2String(newValue.getWmClassify())) &&
                DataTransUtil.null2String(oldValue.getWmHeight()).equals(DataTransUtil.null2String(newValue.getWmHeight())) &&
                DataTransUtil.null2String(oldValue.getWmWidth()).equals(DataTransUtil.null2String(newValue.getWmWidth())) &&
                DataTransUtil.null2String(oldValue.getWmNoTransparent()).equals(DataTransUtil.null2String(newValue.getWmNoTransparent())) &&
                DataTransUtil.null2String(oldValue.getWmRotate()).equals(DataTransUtil.null2String(newValue.getWmRotate())) &&
                //水印内容只比较去除标签后的文本,图片不参与比较
                DataTransUtil.null2String(oldValue.getWmTextLogValue()).equals(DataTransUtil.null2String(newValue.getWmTextLogValue()));
    }


    /**
     * Strips all markup, keeping only text, and turns &nbsp; entities into plain spaces, e.g.
     * "<b>A</b>&nbsp;B" becomes "A B".
     */
    private String replaceHtmlTag(String title) {
        //去除html标签,只保留纯文本
        String titleText = Jsoup.clean(title, Safelist.none());
        // Jsoup.clean returns escaped HTML, so a non-breaking space comes back as the &nbsp;
        // entity. Other entities, such as &amp;, stay escaped.
        titleText = titleText.replace("&nbsp;", " ");
        return titleText;
    }
}
