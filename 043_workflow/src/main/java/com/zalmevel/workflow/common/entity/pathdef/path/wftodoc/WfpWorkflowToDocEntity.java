/*
 * Holds one set of save-as-document settings as plain fields behind getters and setters, with no
 * logic of its own. Most switches are ints or Integers carrying 0 or 1. Ids are longs, and a few
 * of them, along with some ints, are written to JSON as strings by Jackson's ToStringSerializer.
 * Several numeric ids have a matching String field holding text for display or logging, and
 * setting one never updates the other, so callers must fill both. Two lists carry nested browser
 * data and property entities next to the flat values.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.wftodoc;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The class-level ElogTransform names the table string wfp_todoc_config and a label id. Each field
 * annotation adds its own name and label id. The 0/1 switches also carry a valuesKVPairs JSON
 * object that pairs each stored value with a label id, so a stored value other than 0 or 1 has no
 * entry there.
 */
@ElogTransform(name="流程存为文档",labelId = 101545,tablename = "wfp_todoc_config")
public class WfpWorkflowToDocEntity extends BaseEntity implements Serializable{

    /**
     * Kept fixed so that serialized instances stay readable across compatible class changes.
     * Changing a field's type, for example int to Integer, is still incompatible under Java
     * serialization even with the same id.
     */
    private static final long serialVersionUID = 289333847898042245L;
    /**
     * 审批流id
     */
    @ApiModelProperty(value = "审批流id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="审批流id" ,labelId=72879,ignore = true)
    private long workflowId;

    /**
     * 存放目录0/1  0固定目录  1选择目录
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "存放目录",labelId = 100470,valuesKVPairs = "{\"0\":\"100471\",\"1\":\"105212\"}")
    private Integer saveDirectorySelect=0;

    /**
     * 目录文件夹id
     */
    @ApiModelProperty(value = "固定目录")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="目录固定目录",labelId = 100471,ignore = true)
    private long saveDirectoryBrowser;

    /**
     * 是否允许手动存目录
     */

    @ApiModelProperty(value = "允许手动存为文档时选择目录")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="允许手动存为文档时选择目录",labelId = 100472,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int manuallyDirectory;

    /**
     * 人力字段 0/1
     */

    @ApiModelProperty(value = "文档负责人")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="文档负责人",labelId =100473,valuesKVPairs = "{\"0\":\"65209\",\"1\":\"100479\"}")
    private Integer fileManagerSelect=0;

    /**
     * 人力资源浏览框值
     */

    @ApiModelProperty(value = "文档负责人浏览按钮")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="文档负责人浏览按钮",labelId =105213,ignore = true)
    private Long fileManagerSelectBrowser;

    /**
     * 保留签字意见位置
     */

    @ApiModelProperty(value = "保留签字意见")
    @ElogTransform(name="保留签字意见",labelId =100474,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int reservedSignatureComments;

    /**
     * 文档关联到表单字段中显示
     */

    @ApiModelProperty(value = "文档关联到表单字段中显示")
    @ElogTransform(name="文档关联到表单字段中显示", labelId =100476,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int displayInForm;

    /**
     * 文档显示审批水印
     */

    @ApiModelProperty(value = "文档显示审批水印")
    @ElogTransform(name="文档显示审批水印", labelId =100477,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int displayWatermark;

    /**
     * 文档属性页设置
     */

    @ApiModelProperty(value = "文档属性页设置外键")
    @ElogTransform(name="文档属性页设置外键", labelId =111,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long documentPropertySet;

    /**
     * 选择目录 存入表单字段id
     */
    @ApiModelProperty(value = "选择目录-存表单字段id")
    @ElogTransform(name="选择目录", labelId =105227,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long saveDirectoryOptionValue;

    /**
     * 选择目录 显示值
     */
    @ApiModelProperty(value = "选择目录")
    @ElogTransform(name="选择目录", labelId =105227)
    private String saveDirectoryOptionShowValue;

    /**
     *人力资源字段值
     */
    @ApiModelProperty(value = "人力资源字段值")
    @ElogTransform(name="人力资源字段值", labelId =105224,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long hrmResourceValue;

    /**
     *人力资源字段值
     */
    @ApiModelProperty(value = "人力资源字段值")
    @ElogTransform(name="人力资源字段值",labelId = 100473)
    @JsonSerialize(using = ToStringSerializer.class)
    private String hrmResourceShowValue;

    /**
     *指定人显示值
     */
    @ApiModelProperty(value = "指定人")
    @ElogTransform(name="指定人",labelId = 65209)
    @JsonSerialize(using = ToStringSerializer.class)
    private String designeeShowValue;



    /**
     *在线表单 (0、1)
     */

    @ApiModelProperty(value = "在线表单")
    @ElogTransform(name="在线表单", labelId =101574,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int onlineHtml;

    /**
     * 离线表单
     */
    @ApiModelProperty(value = "离线表单")
    @ElogTransform(name="离线表单", labelId =101575,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int offlineHtml;

    /**
     * pdf
     */

    @ApiModelProperty(value = "pdf")
    @ElogTransform(name="pdf", labelId =101576,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int pdf;

    /**
     *       表单附件
     */

    @ApiModelProperty(value = "表单附件")
    @ElogTransform(name="表单附件",labelId =101577,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int formAttachment;


    /**
     * Holds 0 or 1, as listed in valuesKVPairs. With no JsonSerialize, this plain int reaches JSON
     * as a number, unlike offlineContainAttach and landscapePdf further down.
     */
    @ApiModelProperty(value = "转换附件的来源0显示布局 1打印布局")
    @ElogTransform(name="转换附件的来源0显示布局 1打印布局",labelId =101578,valuesKVPairs = "{\"0\":\"90825\",\"1\":\"103251\"}")
    private int docSource;

    /**
     * layoutId and layoutIdLogName share label id 105552. Only the id carries ignore = true, the
     * same pairing used for saveDirectoryOptionValue and its show value. Without JsonSerialize,
     * this long is written to JSON as a number.
     */
    @ElogTransform(name="选择布局",labelId =105552,ignore = true)
    private long layoutId;

    /**
     * Text counterpart of layoutId, null until set. setLayoutId never touches it.
     */
    @ElogTransform(name="选择布局",labelId =105552)
    private String layoutIdLogName;

    /**
     * 离线表单(pdf) 附件
     */


    @ApiModelProperty(value = "离线表单(PDF)与表单附件合并")
    @ElogTransform(name="离线表单(PDF)与表单附件合并",labelId =101579 ,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int pdfMergeAttach;

    /**
     * 文档关联显示的表单字段
     */
    @ApiModelProperty(value = "表单字段")
    @ElogTransform(name="表单字段",labelId = 57960,ignore = true)
    private long displayInFormValue;
    /**
     * Switch that goes with fileCoverFieldValue, the field id, and fileCoverFieldShowValue, the
     * text. It shares label id 103029 with the show value rather than with the id.
     */
    @ApiModelProperty(value = "文档覆盖表单字段")
    @ElogTransform(name="文档覆盖表单字段",labelId = 103029,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int fileCoverField;

    /**
     * A primitive long, so it reads 0 until set. Jackson writes it as a JSON string, for example
     * 12 becomes "12".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "表单字段")
    @ElogTransform(name="表单字段" ,labelId=57960,ignore = true)
    private long fileCoverFieldValue;

    /**
     * Null until set. It has no JsonSerialize, so it is written as a plain JSON string.
     */
    @ApiModelProperty(value = "文档覆盖表单字段值")
    @ElogTransform(name="文档覆盖表单字段值", labelId =103029)
    private String fileCoverFieldShowValue;

    /**
     * Has no access modifier, so it is package-private, and it has no annotations. It stays null
     * until the setter runs, so readers must handle null as well as an empty list.
     */
    List<BrowserDataDto> hrmResourceBroswerValue;

    /**
     * Package-private and null by default like the list above. It holds nested property entities
     * rather than the flat documentPropertySet id.
     */
    List<WfpTodocDocPropEntity> wfpTodocDocPropEntityList;

    /**
     * ToStringSerializer on an int makes the JSON value the string "0" or "1", not a number. Its
     * valuesKVPairs uses different label ids from the other 0/1 switches.
     */
    @ApiModelProperty(value = "离线表单(HTML)包含表单附件")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="离线表单(HTML)包含表单附件", labelId =260706,valuesKVPairs = "{\"0\":\"58775\",\"1\":\"58774\"}" )
    private int offlineContainAttach;

    /**
     * Also an int written as the JSON string "0" or "1". It defaults to 0 like every primitive int
     * here.
     */
    @ApiModelProperty(value = "离线表单(PDF)生成横版")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="离线表单(PDF)生成横版", labelId =260714,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}" )
    private int landscapePdf;

    /**
     * A plain int with ignore = true and no ApiModelProperty. It reads 0 until set.
     */
    @ElogTransform(name = "场景",ignore = true)
    private int scene;

    /**
     * A boxed Long, so it is null until set, while workflowId defaults to 0. Non-null values go to
     * JSON as strings, and null is written as JSON null.
     */
    @ElogTransform(name = "工作流",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowPath;


    /**
     * Returns a primitive, so 0 stands for both "never set" and "set to 0".
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Can return null even though the field starts at 0, because the setter accepts null. Unboxing
     * that result into an int then throws NullPointerException.
     */
    public Integer getSaveDirectorySelect() {
        return saveDirectorySelect;
    }

    /**
     * Accepts null and overwrites the default 0.
     */
    public void setSaveDirectorySelect(Integer saveDirectorySelect) {
        this.saveDirectorySelect = saveDirectorySelect;
    }

    /**
     * 0 until set. JSON carries it as a string.
     */
    public long getSaveDirectoryBrowser() {
        return saveDirectoryBrowser;
    }

    public void setSaveDirectoryBrowser(long saveDirectoryBrowser) {
        this.saveDirectoryBrowser = saveDirectoryBrowser;
    }

    public int getManuallyDirectory() {
        return manuallyDirectory;
    }

    public void setManuallyDirectory(int manuallyDirectory) {
        this.manuallyDirectory = manuallyDirectory;
    }

    /**
     * Same null caveat as getSaveDirectorySelect: starts at 0 but may be replaced by null.
     */
    public Integer getFileManagerSelect() {
        return fileManagerSelect;
    }

    public void setFileManagerSelect(Integer fileManagerSelect) {
        this.fileManagerSelect = fileManagerSelect;
    }

    /**
     * Boxed Long with no default, so it returns null until set.
     */
    public Long getFileManagerSelectBrowser() {
        return fileManagerSelectBrowser;
    }

    public void setFileManagerSelectBrowser(Long fileManagerSelectBrowser) {
        this.fileManagerSelectBrowser = fileManagerSelectBrowser;
    }

    /**
     * Returns the flat id only. The nested entities come from getWfpTodocDocPropEntityList.
     */
    public long getDocumentPropertySet() {
        return documentPropertySet;
    }

    public void setDocumentPropertySet(long documentPropertySet) {
        this.documentPropertySet = documentPropertySet;
    }

    public long getSaveDirectoryOptionValue() {
        return saveDirectoryOptionValue;
    }

    public void setSaveDirectoryOptionValue(long saveDirectoryOptionValue) {
        this.saveDirectoryOptionValue = saveDirectoryOptionValue;
    }

    /**
     * Boxed Long, so it returns null until set. Unboxing a null result throws
     * NullPointerException.
     */
    public Long getHrmResourceValue() {
        return hrmResourceValue;
    }

    public void setHrmResourceValue(Long hrmResourceValue) {
        this.hrmResourceValue = hrmResourceValue;
    }

    public int getDocSource() {
        return docSource;
    }

    public void setDocSource(int docSource) {
        this.docSource = docSource;
    }

    public long getFileCoverFieldValue() {
        return fileCoverFieldValue;
    }

    public void setFileCoverFieldValue(long fileCoverFieldValue) {
        this.fileCoverFieldValue = fileCoverFieldValue;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this entity.
     */
    public List<BrowserDataDto> getHrmResourceBroswerValue() {
        return hrmResourceBroswerValue;
    }

    /**
     * Stores the caller's reference, so later changes the caller makes to that list show up here.
     */
    public void setHrmResourceBroswerValue(List<BrowserDataDto> hrmResourceBroswerValue) {
        this.hrmResourceBroswerValue = hrmResourceBroswerValue;
    }

    public String getSaveDirectoryOptionShowValue() {
        return saveDirectoryOptionShowValue;
    }

    public void setSaveDirectoryOptionShowValue(String saveDirectoryOptionShowValue) {
        this.saveDirectoryOptionShowValue = saveDirectoryOptionShowValue;
    }

    /**
     * Text only. setHrmResourceValue does not derive or refresh it.
     */
    public String getHrmResourceShowValue() {
        return hrmResourceShowValue;
    }

    public void setHrmResourceShowValue(String hrmResourceShowValue) {
        this.hrmResourceShowValue = hrmResourceShowValue;
    }

    public String getDesigneeShowValue() {
        return designeeShowValue;
    }

    public void setDesigneeShowValue(String designeeShowValue) {
        this.designeeShowValue = designeeShowValue;
    }

    public String getFileCoverFieldShowValue() {
        return fileCoverFieldShowValue;
    }

    public void setFileCoverFieldShowValue(String fileCoverFieldShowValue) {
        this.fileCoverFieldShowValue = fileCoverFieldShowValue;
    }

    /**
     * Returns the live list reference, or null when the setter was never called.
     */
    public List<WfpTodocDocPropEntity> getWfpTodocDocPropEntityList() {
        return wfpTodocDocPropEntityList;
    }

    /**
     * Keeps the given reference without copying it.
     */
    public void setWfpTodocDocPropEntityList(List<WfpTodocDocPropEntity> wfpTodocDocPropEntityList) {
        this.wfpTodocDocPropEntityList = wfpTodocDocPropEntityList;
    }

    public int getReservedSignatureComments() {
        return reservedSignatureComments;
    }

    public void setReservedSignatureComments(int reservedSignatureComments) {
        this.reservedSignatureComments = reservedSignatureComments;
    }

    public int getDisplayInForm() {
        return displayInForm;
    }

    public void setDisplayInForm(int displayInForm) {
        this.displayInForm = displayInForm;
    }

    public int getDisplayWatermark() {
        return displayWatermark;
    }

    public void setDisplayWatermark(int displayWatermark) {
        this.displayWatermark = displayWatermark;
    }

    public int getOnlineHtml() {
        return onlineHtml;
    }

    public void setOnlineHtml(int onlineHtml) {
        this.onlineHtml = onlineHtml;
    }

    /**
     * 0 or 1 as listed in valuesKVPairs. Written as a JSON number.
     */
    public int getOfflineHtml() {
        return offlineHtml;
    }

    public void setOfflineHtml(int offlineHtml) {
        this.offlineHtml = offlineHtml;
    }

    public int getPdf() {
        return pdf;
    }

    public void setPdf(int pdf) {
        this.pdf = pdf;
    }

    public int getFormAttachment() {
        return formAttachment;
    }

    public void setFormAttachment(int formAttachment) {
        this.formAttachment = formAttachment;
    }

    /**
     * 0 or 1, read on its own. Nothing here checks it against pdf or formAttachment.
     */
    public int getPdfMergeAttach() {
        return pdfMergeAttach;
    }

    public void setPdfMergeAttach(int pdfMergeAttach) {
        this.pdfMergeAttach = pdfMergeAttach;
    }

    public long getDisplayInFormValue() {
        return displayInFormValue;
    }

    public void setDisplayInFormValue(long displayInFormValue) {
        this.displayInFormValue = displayInFormValue;
    }

    /**
     * The 0/1 switch. The target id and text come from the two separate accessors below.
     */
    public int getFileCoverField() {
        return fileCoverField;
    }

    public void setFileCoverField(int fileCoverField) {
        this.fileCoverField = fileCoverField;
    }

    /**
     * Returns the id, not the name. Read getLayoutIdLogName for the text.
     */
    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public String getLayoutIdLogName() {
        return layoutIdLogName;
    }

    public void setLayoutIdLogName(String layoutIdLogName) {
        this.layoutIdLogName = layoutIdLogName;
    }

    /**
     * The int itself. Only JSON output turns it into a string.
     */
    public int getOfflineContainAttach() {
        return offlineContainAttach;
    }

    public void setOfflineContainAttach(int offlineContainAttach) {
        this.offlineContainAttach = offlineContainAttach;
    }

    public int getLandscapePdf() {
        return landscapePdf;
    }

    public void setLandscapePdf(int landscapePdf) {
        this.landscapePdf = landscapePdf;
    }

    /**
     * 0 until set. No range is enforced, so any int is stored as given.
     */
    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * May return null, independently of getWorkflowId.
     */
    public Long getWorkflowPath() {
        return workflowPath;
    }

    /**
     * Accepts null. workflowId is a separate field and stays unchanged.
     */
    public void setWorkflowPath(Long workflowPath) {
        this.workflowPath = workflowPath;
    }
}
