/*
 * Builds the settings form that controls how a workflow's data is saved as a document, and returns
 * it as a WeaForm with item widgets, current values and grouped layout rows. It first loads the
 * workflow's save-to-document configuration from the module cache or the DAO, falling back to an
 * empty entity. It then fills the items and data maps, using remote services to turn stored ids
 * into display values: the folder browser, the form's select, HR and file fields, HR display data,
 * and print templates. Next it appends layout groups that refer to those item keys by name.
 * Finally it passes the form through the layout filter for this module and card, and wraps any
 * failure in a RuntimeException.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.addaction.InternalActionEnum;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc.WfpWorkflowToDocDirectoryEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc.WfpWorkflowToDocTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop.WfpTodocDocPropDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @功能： 获取流程设置流程保存在文档数据
 **/
public class DoGetWorkflowToDocFromCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Used only in the catch block of execute, to log a failure before it is rethrown.
     */
    static Logger logger = LoggerFactory.getLogger(DoGetWorkflowToDocFromCmd.class);
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * Loads the stored configuration by workflow id and tenant when the module cache has no entry
     * for the workflow.
     */
    @Autowired
    WfpWorkflowToDocDao wfpWorkflowToDocDao;

    /**
     * Module-level cache that is checked before the DAO, keyed by the module cache key, the
     * "WORKFLOW_TO_DOC" segment and the workflow id as a string.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * Provides the related form's field list, the filter to HR resource fields, and the form
     * layout lookup used by getLayoutBrowserValue.
     */
    @Autowired
    private WfpFormUtil wfpFormUtil;

    /**
     * Supplies the first form related to the workflow; that form's relate key is the form id used
     * by every field query in execute.
     */
    @Autowired
    FormRelateUtil formRelateUtil;

    /**
     * Used only to tell whether the workflow has the internal save-to-document action bound, which
     * sets the "action" value.
     */
    @Autowired
    AddActionDao addActionDao;

    /**
     * Used only to test whether any document property rows exist for the current directory
     * setting; the rows themselves are not returned to the client.
     */
    @Autowired
    WfpTodocDocPropDao wfpTodocDocPropDao;

    /**
     * Resolves the stored folder id into browser display entities for the directory browser's
     * initial value.
     */
    @RpcReference
    private RemoteBrowserService remoteBrowserService;

    /**
     * Provides the current simple employee that is sent with the folder browser query.
     */
    @Autowired
    UserService userService;
    /**
     * Engine-side form service used in two places: listing the form's Select fields, and combining
     * filters to find file and document fields.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    /**
     * Engine-side print service, called only when a print layout is selected, to read the template
     * name for the stored layout id.
     */
    @RpcReference(group = "workflow_engine")
    private WfcPrintRest wfcPrintRest;

    /**
     * Set once by the constructor. It is the key for the cache, the DAO and the add-action
     * lookups, and it is also sent as a parameter to several browsers.
     */
    private Long workflowId;

    /**
     * The user is stored in the inherited field and supplies the tenant key and user id for every
     * lookup in execute, so execute needs it to be non-null.
     */
    public DoGetWorkflowToDocFromCmd(Long workflowId, WeaUser user) {
        this.user = user;
        this.workflowId = workflowId;
    }

    /**
     * Returns no business-log context, because this command only reads configuration.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Steps run in a fixed order: load the configuration, then fill items and data for each
     * setting, then fill the selected layout value, then build the layout groups, then filter. The
     * layout groups refer to item keys by string, so every key listed there must already exist in
     * items.
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        Map<String, Object> data = weaForm.getData();
        Map<String, WeaFormItem> items = weaForm.getItems();
        try{
            WfpWorkflowToDocEntity workflowToDocEntity;
            String tenantKey = user.getTenantKey();
            // On a hit, the cached object is cast straight to the entity. A cached value of
            // another type would fail here and surface as the wrapped RuntimeException.
            if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC", DataTransUtil.null2String(workflowId))) {
                Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC", DataTransUtil.null2String(workflowId));
                workflowToDocEntity = (WfpWorkflowToDocEntity) obj;
            } else {
                // On a miss, the DAO result is stored in the cache even when it is null. It is
                // keyed with the module cache key and the workflow id string.
                workflowToDocEntity = wfpWorkflowToDocDao.queryByWorkflowId(workflowId, tenantKey);
                baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), DataTransUtil.null2String(workflowId), workflowToDocEntity);
            }
            // Substitutes a blank entity so that every getter below can be called, and the form
            // renders with the entity's default values when nothing is stored.
            if (null == workflowToDocEntity) {
                workflowToDocEntity = new WfpWorkflowToDocEntity();
            }
            // The "action" item is a custom widget. Its value is true only when the DAO returns at
            // least one add-action entity for the WORKFLOW_TO_DOC internal action id; a null or
            // empty list gives false.
            WeaFormItem item=new WeaFormItem(WeaFormItemType.CUSTOM);
            items.put("action",item);
            List<Long> actionIds=new ArrayList<>();
            actionIds.add(InternalActionEnum.WORKFLOW_TO_DOC.getId());
            List<AddActionEntity> addActionEntityList = addActionDao.getAddActionEntityByActionIds(workflowId, user.getTenantKey(), actionIds);
            if(addActionEntityList!=null && addActionEntityList.size()>0){
                data.put("action",true);
            }else{
                data.put("action",false);
            }

            //存放目录
            WeaFormItem itemSaveDirectorySelectValue = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> itemSaveDirectorySelectOptions = new ArrayList<WeaFormOption>();
            itemSaveDirectorySelectOptions.add(new WeaFormOption(WfpWorkflowToDocDirectoryEnum.SELECT.getType() + "", SystemEnv.getHtmlLabelName(100471L, "固定目录")));
            itemSaveDirectorySelectOptions.add(new WeaFormOption(WfpWorkflowToDocDirectoryEnum.SELECTBYDISCT.getType() + "", SystemEnv.getHtmlLabelName(101573L, "根据选项选择目录")));
            itemSaveDirectorySelectValue.setOptions(itemSaveDirectorySelectOptions);
            items.put("saveDirectorySelect", itemSaveDirectorySelectValue);
            data.put("saveDirectorySelect", workflowToDocEntity.getSaveDirectorySelect() + "");

            //存放目录浏览框
            WeaFormItem saveDirectoryBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
            weaBrowserBean.setMultiple(false);
            weaBrowserBean.setType("folder");
            weaBrowserBean.setModule("doc");
            Map<String, String> browserAssociativeProps = new HashMap<>();
            browserAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
            weaBrowserBean.setBrowserAssociativeProps(browserAssociativeProps);
            // The same empty map instance is set as complete, data and destination params, so a
            // change through any one of these setters' maps is seen by all three.
            Map<String, Object> completeParams = new HashMap<>();
            weaBrowserBean.setCompleteParams(completeParams);
            weaBrowserBean.setHasAdvanceSearch(false);
            weaBrowserBean.setDataParams(completeParams);
            weaBrowserBean.setDestDataParams(completeParams);
            Map<String, String> commonParams = new HashMap<>();
            // Sends noUserName "1" as a common parameter to the folder browser.
            commonParams.put("noUserName", "1");
            weaBrowserBean.setCommonParams(commonParams);
            saveDirectoryBrowserItem.setBrowserBean(weaBrowserBean);

            weaForm.getItems().put("saveDirectoryBrowserValue", saveDirectoryBrowserItem);
            // The stored folder id doubles as the document-property probe further down. Only a
            // positive id triggers the remote lookup; 0 or a negative id leaves an empty list as
            // the value.
            long docId = workflowToDocEntity.getSaveDirectoryBrowser();
            List<BrowserEntity> saveDirectoryBrowserEntity = new ArrayList<BrowserEntity>();
            if (docId > 0) {
                // One browser param asks the DOCUMENT module, coming from workflow, for folder
                // entries with the single stored id and the current employee.
                List<BrowserParam> browserParams = new ArrayList<>();
                BrowserParam browserParam = new BrowserParam();
                browserParam.setModule("DOCUMENT");
                browserParam.setFromModule("workflow");
                browserParam.setBrowserType("folder");
                browserParam.setIds(Arrays.asList(docId));
                browserParam.setUser(userService.getCurrentSimpleEmployee());
                browserParams.add(browserParam);
                Map<String, List<BrowserEntity>> map = remoteBrowserService.queryBrowserByParam(browserParams);
                // The result map is keyed by browser type, so the folder entries are read under
                // "folder". When the map is empty, the initial empty list is kept.
                if (!map.isEmpty()) {
                    saveDirectoryBrowserEntity = map.get("folder");
                }
            }
            data.put("saveDirectoryBrowserValue", saveDirectoryBrowserEntity);

            //根据表单字段存放目录选中值
            WfpRelateFormEntity firstRelateForm = formRelateUtil.getFirstRelateForm(workflowId,user);
            long formId = firstRelateForm != null ? firstRelateForm.getRelateKey() : 0;
            WeaFormItem saveDirectoryOptionValueItem = new WeaFormItem(WeaFormItemType.SELECT);
            // Limits the query to the main form's Select components without complex fields. Each
            // field becomes an option with its id as a string and its name as the label; for
            // example, field 501 named "Dept" becomes option "501"/"Dept".
            FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
            formFieldSearchEntity.setSubFormId(null);
            formFieldSearchEntity.setFormId(formId);
            formFieldSearchEntity.setNeedComplexField(false);
            formFieldSearchEntity.setComponentKeyList(Arrays.asList("Select"));
            List<WfFormFieldEntity> fieldEntities= wfcFormRest.queryFieldAndSubFieldByFormId(formId,formFieldSearchEntity,user.getUserId());
            if(fieldEntities!=null) {
                List<WeaFormOption> options=new ArrayList<>();
                for(WfFormFieldEntity wfFormFieldEntity:fieldEntities){
                    options.add(new WeaFormOption(wfFormFieldEntity.getId()+"",wfFormFieldEntity.getName()));
                }
                saveDirectoryOptionValueItem.setOptions(options);
            }else{
                saveDirectoryOptionValueItem.setOptions(new ArrayList<>());
            }
            items.put("saveDirectoryOptionValue", saveDirectoryOptionValueItem);
            // The stored select-field id chooses which option is shown for the "choose directory
            // by option" mode.
            data.put("saveDirectoryOptionValue", workflowToDocEntity.getSaveDirectoryOptionValue() + "");

            //允许手动存为文档时选择目录
            WeaFormItem autoSelctItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("manuallyDirectory", autoSelctItem);
            data.put("manuallyDirectory", BoolTransUtil.toBool(workflowToDocEntity.getManuallyDirectory()));

            //文档负责人
            WeaFormItem fileManagerSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> fileManagerSelectOptions = new ArrayList<WeaFormOption>();
            fileManagerSelectOptions.add(new WeaFormOption(WfpWorkflowToDocDirectoryEnum.SELECT.getType() + "", SystemEnv.getHtmlLabelName(65209L, "指定人")));
            fileManagerSelectOptions.add(new WeaFormOption(WfpWorkflowToDocDirectoryEnum.SELECTBYDISCT.getType() + "", SystemEnv.getHtmlLabelName(100479L, "人力资源字段")));
            fileManagerSelectItem.setOptions(fileManagerSelectOptions);
            items.put("fileManagerSelect", fileManagerSelectItem);
            // A null owner mode is sent as "0"; any other value is sent as its string form.
            data.put("fileManagerSelect", workflowToDocEntity.getFileManagerSelect()==null? "0" : workflowToDocEntity.getFileManagerSelect() + "");

            //文档负责人选择框
            WeaFormItem personItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean personBrowser = new WeaBrowserBean();
            Map<String, String> browserAssociativeProp = new HashMap<>();
            browserAssociativeProp.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
            personBrowser.setBrowserAssociativeProps(browserAssociativeProp);
            personBrowser.setType("resource");
            personBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            personBrowser.setMultiple(false);
            personBrowser.setHasAdvanceSearch(true);
            personItem.setBrowserBean(personBrowser);
            Map<String, Object> completePrams = new HashMap<>();
            completePrams.put("workflowId", workflowId);
            personBrowser.setCompleteParams(completePrams);
            items.put("fileManagerSelectBrowserValue", personItem);
            // A positive stored value is an id that MultiDataUtilNew expands, under the
            // WFP_TODOC_HRM scene, into a list of user ids. HrmBrowserDataFormat then formats
            // those ids as resource display DTOs for the tenant. A null or non-positive value
            // gives an empty list.
            Long fileManagerSelectBrowserValue = workflowToDocEntity.getFileManagerSelectBrowser();
            if (fileManagerSelectBrowserValue != null && fileManagerSelectBrowserValue > 0) {
                List<Long> errRemindUserArrayList = MultiDataUtilNew.getData(fileManagerSelectBrowserValue, MultiDataSceneEnum.WFP_TODOC_HRM, user);
                List<BrowserDataDto> browserDataDtos = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, errRemindUserArrayList, user.getTenantKey());
                data.put("fileManagerSelectBrowserValue", browserDataDtos);
            } else {
                data.put("fileManagerSelectBrowserValue", new ArrayList<>());
            }

            //文档负责人取自人力资源字段
            List<WfFormFieldEntity> fieldListByRelateKey = wfpFormUtil.getFieldListByRelateKey(formId, 0, user.getUserId());
            List<WfFormFieldEntity> fieldEntityList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_HRMRESOURCE.getTag(), fieldListByRelateKey, user.getUserId());
            WeaFormItem fileManagerHrmSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> fileManagerHrmSelectOptions = new ArrayList<WeaFormOption>();
            // Each HR resource field becomes an option whose id is the field id as a string and
            // whose label is the field name.
            for (WfFormFieldEntity entity : fieldEntityList) {
                WeaFormOption weaFormOption = new WeaFormOption();
                weaFormOption.setId(entity.getId() + "");
                weaFormOption.setContent(entity.getName());
                fileManagerHrmSelectOptions.add(weaFormOption);
            }
            fileManagerHrmSelectItem.setOptions(fileManagerHrmSelectOptions);
            items.put("hrmResourceValue", fileManagerHrmSelectItem);
            Long fileManagerSelectFieldValue = workflowToDocEntity.getHrmResourceValue();
            // Defaults the selection when nothing positive is stored: it uses the first HR field,
            // or "-1" when there is none. For example, if nothing is stored and the fields are
            // [77, 90], the value is "77".
            if (fileManagerSelectFieldValue == null || fileManagerSelectFieldValue <= 0) {
                if (fieldEntityList.size() > 0) {
                    fileManagerSelectFieldValue = fieldEntityList.get(0).getId();
                } else {
                    fileManagerSelectFieldValue = -1L;
                }
            }
            data.put("hrmResourceValue", fileManagerSelectFieldValue + "");

            //保留签字意见
            WeaFormItem reservedSignatureCommentsItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("reservedSignatureComments", reservedSignatureCommentsItem);
            data.put("reservedSignatureComments", BoolTransUtil.toBool(workflowToDocEntity.getReservedSignatureComments()));

            //文档类型
            WeaFormItem docTypesItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
            List<WeaFormOption> docTypesOptions = new ArrayList<>();
            docTypesOptions.add(new WeaFormOption(Integer.toString(WfpWorkflowToDocTypeEnum.ONLINE.getType()), SystemEnv.getHtmlLabelName(101574L, "在线表单")));
            docTypesOptions.add(new WeaFormOption(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINEHTML.getType()), SystemEnv.getHtmlLabelName(101575L, "离线表单（HTML）")));
            docTypesOptions.add(new WeaFormOption(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINPDF.getType()), SystemEnv.getHtmlLabelName(101576L, "离线表单（PDF）")));
            docTypesItem.setOptions(docTypesOptions);
            items.put("docTypes", docTypesItem);

            //文档格式占位item
            WeaFormItem pdfItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            items.put("pdfItem", pdfItem);
            //文档类型
            boolean onlineHtml = BoolTransUtil.toBool(workflowToDocEntity.getOnlineHtml());
            boolean offlineHtml = BoolTransUtil.toBool(workflowToDocEntity.getOfflineHtml());
            boolean pdf = BoolTransUtil.toBool(workflowToDocEntity.getPdf());
            boolean formAttachment = BoolTransUtil.toBool(workflowToDocEntity.getFormAttachment());
            List<String> docTypeList = new ArrayList<>();
            if (onlineHtml) {
                docTypeList.add(Integer.toString(WfpWorkflowToDocTypeEnum.ONLINE.getType()));
            }
            if (offlineHtml) {
                docTypeList.add(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINEHTML.getType()));
            }
            if (pdf) {
                docTypeList.add(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINPDF.getType()));
            }
            if (formAttachment) {
                docTypeList.add(Integer.toString(WfpWorkflowToDocTypeEnum.FORMATTACH.getType()));
            }
            data.put("docTypes", docTypeList);

            //转换附件的来源
            WeaFormItem docSourceItem = new WeaFormItem(WeaFormItemType.RADIO);
            List<WeaFormOption> scopeOptions = new ArrayList<>();
            scopeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(90825L, "显示布局")));
            scopeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(103251L,"打印布局")));
            docSourceItem.setOptions(scopeOptions);
            Map<String, Object> formTypeOtherParams = new HashMap<>();
            // Sends canReversedChoose as false in the radio's other params.
            formTypeOtherParams.put("canReversedChoose", false);
            docSourceItem.setOtherParams(formTypeOtherParams);
            items.put("docSource", docSourceItem);
            data.put("docSource", workflowToDocEntity.getDocSource() + "");
            //选择布局
            WeaFormItem formLayoutItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean nodeLayoutBrowser = new WeaBrowserBean();
            nodeLayoutBrowser.setType("nodeLayoutBrowser");
            nodeLayoutBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            nodeLayoutBrowser.setMultiple(false);
            nodeLayoutBrowser.setHasAdvanceSearch(true);
            HashMap<String, Object> commParams = new HashMap<>();
            commParams.put("formId", formId + "");
            commParams.put("workflowId", workflowId + "");
            commParams.put("terminal", "PC");
            nodeLayoutBrowser.setCommonParams(commParams);
            formLayoutItem.setBrowserBean(nodeLayoutBrowser);
            items.put("formLayout", formLayoutItem);
            //打印布局
            WeaFormItem printLayoutItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean printLayoutBrowser = new WeaBrowserBean();
            printLayoutBrowser.setType("template");
            printLayoutBrowser.setModule("print");
            printLayoutBrowser.setMultiple(false);
            printLayoutBrowser.setHasAdvanceSearch(true);
            Map<Object, Object> dialogPropsParams = new HashMap<>();
            dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(175855L, "选择打印模板"));
            dialogPropsParams.put("icon", "Icon-Approval-process-o");
            printLayoutBrowser.setBrowserDialogProps(dialogPropsParams);
            HashMap<String, Object> printCommParams = new HashMap<>();
            printCommParams.put("targetId", workflowId + "");
            printCommParams.put("filterPermission", false);
            printCommParams.put("type", "designExcel");
            printCommParams.put("module", ModuleUtil.getModuleType().getEntityType().name());
            printLayoutBrowser.setCommonParams(printCommParams);
            printLayoutItem.setBrowserBean(printLayoutBrowser);
            items.put("printLayout", printLayoutItem);
            //详细布局
            this.getLayoutBrowserValue(data, workflowToDocEntity);
            //布局提示
            WeaFormItem layoutTipItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            items.put("layoutTip", layoutTipItem);
            //文档展现在表单字段中
            WeaFormItem displayInFormItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("displayInForm", displayInFormItem);
            data.put("displayInForm", BoolTransUtil.toBool(workflowToDocEntity.getDisplayInForm()));

            WeaFormItem pdfMergeAttachItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("pdfMergeAttach", pdfMergeAttachItem);
            data.put("pdfMergeAttach", BoolTransUtil.toBool(workflowToDocEntity.getPdfMergeAttach()));

            WeaFormItem fileFieldtItem = new WeaFormItem(WeaFormItemType.SELECT);
            Map<String, String> condition=new HashMap<>();
            // The filter condition under key "1" is the file-annex and document type tags joined
            // by a comma. It is applied to the unfiltered field list fetched for the HR fields.
            condition.put("1",WfFieldTypeTag.WF_FILE_ANNEX.getTag()+","+WfFieldTypeTag.WF_DOCUMENT.getTag());
            List<WfFormFieldEntity> fileFieldEntityList = wfcFormRest.combinedFilter(fieldListByRelateKey, condition, user.getUserId());
            List<WeaFormOption> fileOptions = new ArrayList<WeaFormOption>();
            for (WfFormFieldEntity entity : fileFieldEntityList) {
                // Fields that belong to detail tables are left out, so only main-table file and
                // document fields can be chosen.
                if (entity.isDetail()) continue;
                WeaFormOption weaFormOption = new WeaFormOption();
                weaFormOption.setId(entity.getId() + "");
                weaFormOption.setContent(entity.getName());
                fileOptions.add(weaFormOption);
            }
            fileFieldtItem.setOptions(fileOptions);
            items.put("fileCoverFieldValue", fileFieldtItem);
            long fileCoverFieldValue=workflowToDocEntity.getFileCoverFieldValue();
            // Uses the same default as the HR field: keep a positive stored id, otherwise take the
            // first option, otherwise use "-1".
            if(fileCoverFieldValue>0){
                data.put("fileCoverFieldValue", fileCoverFieldValue+ "");
            }else{
                if(fileOptions.size()>0) {
                    data.put("fileCoverFieldValue", fileOptions.get(0).getId() + "");
                }else{
                    data.put("fileCoverFieldValue", "-1");
                }
            }


            WeaFormItem fileCoverFieldItem = new WeaFormItem(WeaFormItemType.SWITCH);
            // The same localized tip (label 101584) is also set as the help tip of layout group
            // "11", so the switch and its group explain the overwrite rule in the same words.
            fileCoverFieldItem.setHelpfulTip(SystemEnv.getHtmlLabelName(101584L, "开启后，生成的文档显示会覆盖原表单字段值；不开启，若选择的字段类型是多附件上传或者多文档，则此流程生成的文档在原基础上添加显示；若选择的字段类型是单附件上传或者单文档，而该字段已有相应内容，则此审批生成的文档直接替换原有内容"));
            items.put("fileCoverField", fileCoverFieldItem);
            data.put("fileCoverField", BoolTransUtil.toBool(workflowToDocEntity.getFileCoverField()));

            WeaFormItem displayWaterMarkItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("displayWatermark", displayWaterMarkItem);
            data.put("displayWatermark", BoolTransUtil.toBool(workflowToDocEntity.getDisplayWatermark()));

            WeaFormItem docFlowPageItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            items.put("docFlowPage", docFlowPageItem);
            // Probe entity for the document-property DAO, built from the stored folder id,
            // workflow, tenant and directory mode. "docFlowPage" is true only when at least one
            // matching row comes back.
            WfpTodocDocPropEntity wfpTodocDocPropEntity=new WfpTodocDocPropEntity();
            wfpTodocDocPropEntity.setDocId(docId);
            wfpTodocDocPropEntity.setWorkflowId(workflowId);
            wfpTodocDocPropEntity.setTenantKey(user.getTenantKey());
            wfpTodocDocPropEntity.setOptionType(workflowToDocEntity.getSaveDirectorySelect());
            List<WfpTodocDocPropEntity> wfpTodocDocPropEntities= wfpTodocDocPropDao.queryAllByCondition(wfpTodocDocPropEntity);
            if(wfpTodocDocPropEntities!=null && wfpTodocDocPropEntities.size()>0){
                data.put("docFlowPage",true);
            }else{
                data.put("docFlowPage",false);
            }

            //动作执行节点/出口布局构建
            List<WeaFormLayout> layoutByAction = new ArrayList<>();
            WeaFormLayout itemGroupLayoutByAction = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(100469L, "动作执行节点/出口"), "gAuto", new String[]{"action"});
            layoutByAction.add(itemGroupLayoutByAction);
            layout.add(layoutByAction);
            //保存目录布局构建
            List<WeaFormLayout> layoutBySave = new ArrayList<>();
            // Groups the directory mode together with both possible value widgets: the
            // fixed-folder browser and the option-field select.
            WeaFormLayout itemGroupLayoutBySave = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(100470L, "存放目录"), "gAuto", new String[]{"saveDirectorySelect", "saveDirectoryBrowserValue", "saveDirectoryOptionValue"});
            layoutBySave.add(itemGroupLayoutBySave);
            layout.add(layoutBySave);
            //允许手动存为文档时选择目录
            List<WeaFormLayout> autoSelctLayout = new ArrayList<>();
            WeaFormLayout itemGroupLayoutByAutoSelct = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(100472L, "允许手动存为文档时选择目录"), "gAuto", new String[]{"manuallyDirectory"});
            autoSelctLayout.add(itemGroupLayoutByAutoSelct);
            layout.add(autoSelctLayout);
            //文档负责人布局
            List<WeaFormLayout> layoutByHrm = new ArrayList<>();
            // Groups the owner mode with both owner sources: the person browser and the HR field
            // select.
            WeaFormLayout itemGroupLayoutByHrm = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(100473L, "文档负责人"), "gAuto", new String[]{"fileManagerSelect", "fileManagerSelectBrowserValue", "hrmResourceValue"});
            layoutByHrm.add(itemGroupLayoutByHrm);
            layout.add(layoutByHrm);
            //保留签字意见
            List<WeaFormLayout> layoutByRemark = new ArrayList<>();
            WeaFormLayout itemGroupLayoutByRemark = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(100474L, "保留签字意见"), "gAuto", new String[]{"reservedSignatureComments"});
            layoutByRemark.add(itemGroupLayoutByRemark);
            layout.add(layoutByRemark);
            //文档附件布局
            List<WeaFormLayout> layoutByDocAttachment = new ArrayList<>();
            WeaFormLayout layoutDocAttachment = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(100475L, "文档附件"), "gAuto", new String[]{"docTypes"});
            layoutByDocAttachment.add(layoutDocAttachment);
            layout.add(layoutByDocAttachment);
            //文档格式占位布局
            List<WeaFormLayout> layoutByFileFormat = new ArrayList<>();
            WeaFormLayout layoutfileForamt = new WeaFormLayout("6", "", "gAuto", new String[]{"pdfItem"});
            layoutByFileFormat.add(layoutfileForamt);
            layout.add(layoutByFileFormat);
            //转换附件的来源布局
            List<WeaFormLayout> layoutByDocSource = new ArrayList<>();
            WeaFormLayout layoutByDocSourceValue = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(101578L, "转换附件的来源"), "gAuto", new String[]{"docSource"});
            layoutByDocSource.add(layoutByDocSourceValue);
            layout.add(layoutByDocSource);
            //构建显示布局
            List<WeaFormLayout> layoutByFormLayout = new ArrayList<>();
            // The formlayout and printlayout groups share title label 105552 and the layoutTip
            // item. They differ only in their class names and their browser items.
            WeaFormLayout formlayoutLayout = new WeaFormLayout("formlayout", SystemEnv.getHtmlLabelName(105552L, "选择布局"), "gAuto", new String[]{"formLayout","layoutTip"});
            formlayoutLayout.setClassName("wfpps-advanced-todoc-formlayout");
            layoutByFormLayout.add(formlayoutLayout);
            layout.add(layoutByFormLayout);
            //构建打印布局
            List<WeaFormLayout> layoutByPrintLayout = new ArrayList<>();
            WeaFormLayout printlayoutLayout = new WeaFormLayout("printlayout", SystemEnv.getHtmlLabelName(105552L, "选择布局"), "gAuto", new String[]{"printLayout","layoutTip"});
            layoutByPrintLayout.add(printlayoutLayout);
            // The class name is set after the group is added to the list. The list holds the same
            // object, so the setting still takes effect.
            printlayoutLayout.setClassName("wfpps-advanced-todoc-printlayout");
            layout.add(layoutByPrintLayout);

            //构建pdf合并附件布局
            List<WeaFormLayout> layoutByPdfMergeAttach = new ArrayList<>();
            WeaFormLayout pdfMergeAttachLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(101579L, "离线表单(PDF)与表单附件合并生成PDF"), "gAuto", new String[]{"pdfMergeAttach"});
            layoutByPdfMergeAttach.add(pdfMergeAttachLayout);
            layout.add(layoutByPdfMergeAttach);
            //构建文档关联到表单字段中
            List<WeaFormLayout> layoutByDisplayInForm = new ArrayList<>();
            WeaFormLayout displayInFormLayout = new WeaFormLayout("9", SystemEnv.getHtmlLabelName(100476L, "文档关联到表单字段中显示"), "gAuto", new String[]{"displayInForm"});
            layoutByDisplayInForm.add(displayInFormLayout);
            layout.add(layoutByDisplayInForm);
            //构建表单字段
            List<WeaFormLayout> layoutByfileCoverField = new ArrayList<>();
            // Group ids "10" and "11" show the target field and its overwrite switch. Group "12"
            // adds a help tip saying that rich-text watermark content appears as plain text in
            // PDF.
            WeaFormLayout fileCoverFieldLayout = new WeaFormLayout("10", SystemEnv.getHtmlLabelName(57960L, "表单字段"), "gAuto", new String[]{"fileCoverFieldValue"});
            layoutByfileCoverField.add(fileCoverFieldLayout);
            layout.add(layoutByfileCoverField);
            //构建覆盖表单字段值
            List<WeaFormLayout> layoutByFileCover = new ArrayList<>();
            WeaFormLayout fileCoverLayout = new WeaFormLayout("11", SystemEnv.getHtmlLabelName(103029L, "文档覆盖表单字段值"), "gAuto", new String[]{"fileCoverField"});
            fileCoverLayout.setHelpTip(SystemEnv.getHtmlLabelName(101584L, "开启后，生成的文档显示会覆盖原表单字段值；不开启，若选择的字段类型是多附件上传或者多文档，则此流程生成的文档在原基础上添加显示；若选择的字段类型是单附件上传或者单文档，而该字段已有相应内容，则此审批生成的文档直接替换原有内容"));
            layoutByFileCover.add(fileCoverLayout);
            layout.add(layoutByFileCover);
            //构建文档显示审批水印
            List<WeaFormLayout> layoutBywaterMark = new ArrayList<>();
            WeaFormLayout waterMarkLayout = new WeaFormLayout("12", SystemEnv.getHtmlLabelName(100477L, "文档显示审批水印"), "gAuto", new String[]{"displayWatermark"});
            waterMarkLayout.setHelpTip(SystemEnv.getHtmlLabelName(101587L, "富文本格式的水印内容，在PDF中水印仅显示纯文本。"));
            layoutBywaterMark.add(waterMarkLayout);
            layout.add(layoutBywaterMark);

            //构建文档属性页设置
            List<WeaFormLayout> layoutByDocFlowPage = new ArrayList<>();
            WeaFormLayout docFlowPageLayout = new WeaFormLayout("13", SystemEnv.getHtmlLabelName(100478L, "文档属性页设置"), "gAuto", new String[]{"docFlowPage"});
            layoutByDocFlowPage.add(docFlowPageLayout);
            layout.add(layoutByDocFlowPage);

            // The assembled form is passed through the layout filter for the current module type
            // and the WORKFLOW_TO_DOC card, and the filter's result is what the caller receives.
            return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.WORKFLOW_TO_DOC, weaForm);
        } catch (Exception e) {
            // Any failure in building the form is logged with its stack trace and rethrown as a
            // RuntimeException, so the caller gets either the whole form or an exception.
            logger.error(e.toString(), e);
            throw new RuntimeException(e);
        }
    }
    /**
     * 获取布局浏览框的值
     */
    private void getLayoutBrowserValue(Map<String, Object> data, WfpWorkflowToDocEntity workflowToDocEntity) {
            long layoutId = workflowToDocEntity.getLayoutId();
            if (DataTransUtil.getLongValue(layoutId) > 0) {
                //获取布局
                if(workflowToDocEntity.getDocSource()==0){
                    WfpFormLayoutEntity formLayoutEntity=wfpFormUtil.getMultipleLayoutById(layoutId,user);
                    // A null layout or one whose id is 0 leaves "formLayout" absent from data.
                    if (formLayoutEntity!=null && formLayoutEntity.getId() != 0) {
                        ArrayList<WfNodeLayoutDto> browserValues = new ArrayList<>();
                        WfNodeLayoutDto layoutBrowserValue = new WfNodeLayoutDto();
                        layoutBrowserValue.setLayoutName(formLayoutEntity.getLayoutName());
                        layoutBrowserValue.setName(formLayoutEntity.getLayoutName());
                        layoutBrowserValue.setDefault(formLayoutEntity.getDefault());
                        layoutBrowserValue.setId(formLayoutEntity.getId());
                        layoutBrowserValue.setLayoutId(formLayoutEntity.getId());
                        browserValues.add(layoutBrowserValue);
                        data.put("formLayout", browserValues);
                    }
                }else{
                    Map<String,Object> templateInfo= wfcPrintRest.getTemplateById(layoutId,user.getUserId());
                    // The print layout value is written only when the returned template map
                    // contains the "templateName" key. A missing name leaves "printLayout" absent
                    // from data.
                    if(templateInfo.containsKey("templateName")){
                        String templateName= DataTransUtil.null2String(templateInfo.get("templateName"));
                        Map<String,Object> printLayoutBrowserValue= new HashMap<>();
                        printLayoutBrowserValue.put("id",layoutId+"");
                        printLayoutBrowserValue.put("name",templateName);
                        data.put("printLayout", Arrays.asList(printLayoutBrowserValue));
                    }

                }

            }
    }
}
