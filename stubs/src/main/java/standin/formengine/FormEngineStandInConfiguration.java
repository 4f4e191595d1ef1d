// Stand-in beans for the form engine and the other platform services (file upload, print, signing centre) that the
// bridge to the form engine (042_form) and its neighbours inject; not this product's code.
// This package is deliberately outside com.zalmevel (the program's component scan): the class is loaded as an
// auto-configuration (stubs' META-INF/spring.factories, EnableAutoConfiguration), so it is evaluated after the
// scanned beans, and each @ConditionalOnMissingBean below gives way to a project class (e.g. of 039/047) that
// registers a bean of the same type (or, for freeFormService, of the same name).
package standin.formengine;

import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.FreeFormServiceImpl;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.invoice.FormDataInvoiceService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutMultipleServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.FdLinkageApiService;
import com.zalmevel.common.form.setting.fdlinkage.FdLinkageApiServiceImpl;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageApiService;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageApiServiceImpl;
import com.zalmevel.common.form.fieldpermission.FieldPermissionServiceImpl;
import com.zalmevel.common.form.fieldpermission.convert.FieldPermissionConvertService;
import com.zalmevel.common.form.formapi.FormDataExportAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.formdataexport.html.FormDataExportHtmlService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.seclevel.FormSecLevelService;
import com.zalmevel.common.form.setting.effect.service.FdEffectValueService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageCopyService;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageCopyService;
import com.zalmevel.common.form.store.*;
import com.zalmevel.common.form.browser.service.config.BrowserConfigService;
import com.zalmevel.common.form.browserconfig.BrowserConfigExtendService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.formmanage.service.FormManageService;
import com.zalmevel.common.form.formmanage.service.impl.FormManageServiceImpl;
import com.zalmevel.common.form.setting.api.FormSettingApiService;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.print.mvc.service.export.PrintExportService;
import com.zalmevel.signcenter.api.rest.SignContractRest;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class FormEngineStandInConfiguration {

    /**
     * The platform's base FreeFormService, under the name its callers ask for ("freeFormService"). 047's
     * BaseFreeFormServiceImpl ("workflow_FreeFormService") extends it and stands beside it, as on the platform.
     */
    @Bean
    @ConditionalOnMissingBean(name = "freeFormService")
    public FreeFormService freeFormService() {
        return new FreeFormServiceImpl();
    }

    /** The platform's base field-permission service (047's WfBaseFieldPermissionServiceImpl extends it). */
    @Bean
    @ConditionalOnMissingBean
    public FieldPermissionService fieldPermissionService() {
        return new FieldPermissionServiceImpl();
    }

    /** The platform's base form-layout service (039's "workflow_FormLayoutMultipleService" extends it). */
    @Bean
    @ConditionalOnMissingBean
    public FormLayoutMultipleService formLayoutMultipleService() {
        return new FormLayoutMultipleServiceImpl();
    }

    /** The platform's base field-linkage service (042/039's workflow linkage services extend it). */
    @Bean
    @ConditionalOnMissingBean
    public FdLinkageApiService fdLinkageApiService() {
        return new FdLinkageApiServiceImpl();
    }

    /** The platform's base view-linkage service (042/039's workflow view-linkage services extend it). */
    @Bean
    @ConditionalOnMissingBean
    public FormViewLinkageApiService formViewLinkageApiService() {
        return new FormViewLinkageApiServiceImpl();
    }

    @Bean
    @ConditionalOnMissingBean
    public BusinessService businessService(FormEngineStore store) {
        return new BusinessServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public EmployeeShareService employeeShareService() {
        return new EmployeeShareServiceStandIn();
    }

    @Bean
    @ConditionalOnMissingBean
    public FdEffectValueService fdEffectValueService(FormEngineStore store) {
        return new FdEffectValueServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FdLinkageCopyService fdLinkageCopyService(FormEngineStore store) {
        return new FdLinkageCopyServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FieldOptionService fieldOptionService(FormEngineStore store) {
        return new FieldOptionServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FieldPermissionConvertService fieldPermissionConvertService(FormEngineStore store) {
        return new FieldPermissionConvertServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FileUploadService fileUploadService(FormEngineStore store) {
        return new FileUploadServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public com.zalmevel.file.ud.api.FileDownloadService fileDownloadService(FormEngineStore store) {
        return new FileDownloadServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormBaseSettingService formBaseSettingService(FormEngineStore store) {
        return new FormBaseSettingServiceStandIn(store);
    }

    /** Named: callers inject it by @Resource(name = "formDataDetailService"). */
    @Bean
    @ConditionalOnMissingBean
    public FormDataDetailService formDataDetailService(FormEngineStore store) {
        return new FormDataDetailServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormDataExportAPIService formDataExportAPIService(FormEngineStore store) {
        return new FormDataExportAPIServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormDataExportHtmlService formDataExportHtmlService(FormEngineStore store) {
        return new FormDataExportHtmlServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormDataInvoiceService formDataInvoiceService(FormEngineStore store) {
        return new FormDataInvoiceServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormDataLayoutRelevanceService formDataLayoutRelevanceService(FormEngineStore store) {
        return new FormDataLayoutRelevanceServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormDataLogService formDataLogService(FormEngineStore store) {
        return new FormDataLogServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormDataOptionService formDataOptionService(FormEngineStore store) {
        return new FormDataOptionServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormFieldAPIService formFieldAPIService(FormEngineStore store) {
        return new FormFieldAPIServiceStandIn(store);
    }

    /** Named: callers inject it by @Resource(name = "formFieldManageService"). */
    @Bean
    @ConditionalOnMissingBean
    public FormFieldManageService formFieldManageService(FormEngineStore store) {
        return new FormFieldManageServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormFolderRefService formFolderRefService(FormEngineStore store) {
        return new FormFolderRefServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormSecLevelService formSecLevelService(FormEngineStore store) {
        return new FormSecLevelServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormViewLinkageCopyService formViewLinkageCopyService(FormEngineStore store) {
        return new FormViewLinkageCopyServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormViewRelateConfigService formViewRelateConfigService(FormEngineStore store) {
        return new FormViewRelateConfigServiceStandIn(store);
    }

    /** Named: callers inject it by @Resource(name = "printExportService"). */
    @Bean
    @ConditionalOnMissingBean
    public PrintExportService printExportService() {
        return new PrintExportServiceStandIn();
    }

    @Bean
    @ConditionalOnMissingBean
    public SignContractRest signContractRest(FormEngineStore store) {
        return new SignContractRestStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormTableFieldService formTableFieldService(FormEngineStore store) {
        return new FormTableFieldServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormViewLinkageService formViewLinkageService(FormEngineStore store) {
        return new FormViewLinkageServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormAttachmentConfigService formAttachmentConfigService(FormEngineStore store) {
        return new FormAttachmentConfigServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public FormSettingApiService formSettingApiService(FormEngineStore store) {
        return new FormSettingApiServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public BrowserConfigService browserConfigService(FormEngineStore store) {
        return new BrowserConfigServiceStandIn(store);
    }

    @Bean
    @ConditionalOnMissingBean
    public BrowserConfigExtendService browserConfigExtendService(FormEngineStore store) {
        return new BrowserConfigExtendServiceStandIn(store);
    }

    /** The platform's base form-manage service, under the name its callers ask for ("formManageService"). */
    @Bean("formManageService")
    @ConditionalOnMissingBean(name = "formManageService")
    public FormManageService formManageService() {
        return new FormManageServiceImpl();
    }

    /** The remote browser (picker) data service, until a part's own implementation is in the program. */
    @Bean
    @ConditionalOnMissingBean
    public com.zalmevel.common.component.browser.rest.RemoteBrowserService remoteBrowserService() {
        return new com.zalmevel.common.component.browser.rest.RemoteBrowserServiceStandIn();
    }
}
