/*
 * Collects the options for turning a workflow request into document files. These are the request
 * and node, the layout type and id, a reference document, and a target folder. It also holds
 * output switches for online HTML, offline HTML and PDF, with their file names and orientation,
 * which page areas to hide, and whether to keep signatures. It is a mutable bean with no
 * validation or defaults of its own. Boxed fields start null, booleans start false, and layoutType
 * starts at 0. Any rule combining these options must live in the code that reads them.
 */
package com.zalmevel.workflow.common.dto.todoc;

import java.io.Serializable;
import java.util.Map;

public class WfToDocFileParamDto implements Serializable {
    private Long requestId;
    private Long nodeId;
    /**
     * layoutType is a primitive int that reads 0 when unset. layoutId is a Long that reads null,
     * so the two differ in how "not given" appears.
     */
    private int layoutType;
    private Long layoutId;
    private Long refDocId;
    private Long folderId;
    private boolean keepSign;//保留签章
    private boolean hideSysArea;//隐藏系统区域
    private boolean hideRelateMatterArea;//隐藏相关事项区域
    private boolean onlineHtml;//是否生成在线查看文件
    private boolean offlineHtml;//是否生成离线查看文件
    private boolean pdf;//是否转为pdf
    private boolean isStartThread;//是否开启新线程进行转换
    private String pdfFileName; // 转为pdf文件名
    /**
     * The setter keeps the caller's map reference, so later changes to that map show through this
     * object. Under Java serialization, every value placed in it must itself be serializable, or
     * writing the object fails.
     */
    private Map<String, Object> otherParams;// 其他参数
    /**
     * This is boxed and left null unless a caller picks a type; this class applies no default.
     */
    private Integer convertToPdfType;// 转to pdf类型
    private boolean isUseArchiveNodeLayout;// 是否是使用归档环节版式
    /**
     * As a Boolean this has three states: true, false and null (not specified). Readers should not
     * unbox it without a null check.
     */
    private Boolean offlineContainAttach;  // 离线查看是否同时包含附件
    private boolean landscapePdf;  //生成pdf是否需要横向排版
    private String onlineFileName;// 在线查看文件名
    private boolean createDoc;//创建正文
    private String sourceModule;//来源模块
    /**
     * This is boxed like the field above, so null is possible and unboxing it directly would
     * throw.
     */
    private Boolean tempFileFlag;//临时文件标识
    private Long tempFileTime;
    /**
     * The accessors are isThrow and setThrow, so bean introspection names this property throw. The
     * setter parameter is aThrow because throw is a reserved word.
     */
    private boolean isThrow;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Long getRefDocId() {
        return refDocId;
    }

    public void setRefDocId(Long refDocId) {
        this.refDocId = refDocId;
    }

    public boolean isKeepSign() {
        return keepSign;
    }

    public void setKeepSign(boolean keepSign) {
        this.keepSign = keepSign;
    }

    public boolean isOnlineHtml() {
        return onlineHtml;
    }

    public void setOnlineHtml(boolean onlineHtml) {
        this.onlineHtml = onlineHtml;
    }

    public boolean isOfflineHtml() {
        return offlineHtml;
    }

    public void setOfflineHtml(boolean offlineHtml) {
        this.offlineHtml = offlineHtml;
    }

    public boolean isPdf() {
        return pdf;
    }

    public void setPdf(boolean pdf) {
        this.pdf = pdf;
    }

    public boolean isHideSysArea() {
        return hideSysArea;
    }

    public void setHideSysArea(boolean hideSysArea) {
        this.hideSysArea = hideSysArea;
    }

    public boolean isHideRelateMatterArea() {
        return hideRelateMatterArea;
    }

    public void setHideRelateMatterArea(boolean hideRelateMatterArea) {
        this.hideRelateMatterArea = hideRelateMatterArea;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    public void setPdfFileName(String pdfFileName) {
        this.pdfFileName = pdfFileName;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * isStartThread/setStartThread expose the property as startThread, not isStartThread.
     */
    public boolean isStartThread() {
        return isStartThread;
    }

    public void setStartThread(boolean startThread) {
        isStartThread = startThread;
    }

    public Integer getConvertToPdfType() {
        return convertToPdfType;
    }

    public void setConvertToPdfType(Integer convertToPdfType) {
        this.convertToPdfType = convertToPdfType;
    }

    /**
     * This pair exposes the property as useArchiveNodeLayout, dropping the is prefix of the field.
     */
    public boolean isUseArchiveNodeLayout() {
        return isUseArchiveNodeLayout;
    }

    public void setUseArchiveNodeLayout(boolean useArchiveNodeLayout) {
        isUseArchiveNodeLayout = useArchiveNodeLayout;
    }

    public Boolean getOfflineContainAttach() {
        return offlineContainAttach;
    }

    public void setOfflineContainAttach(Boolean offlineContainAttach) {
        this.offlineContainAttach = offlineContainAttach;
    }

    public boolean isLandscapePdf() {
        return landscapePdf;
    }

    public void setLandscapePdf(boolean landscapePdf) {
        this.landscapePdf = landscapePdf;
    }

    public String getOnlineFileName() {
        return onlineFileName;
    }

    public void setOnlineFileName(String onlineFileName) {
        this.onlineFileName = onlineFileName;
    }

    public boolean isCreateDoc() {
        return createDoc;
    }

    public void setCreateDoc(boolean createDoc) {
        this.createDoc = createDoc;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public Boolean getTempFileFlag() {
        return tempFileFlag;
    }

    public void setTempFileFlag(Boolean tempFileFlag) {
        this.tempFileFlag = tempFileFlag;
    }

    public Long getTempFileTime() {
        return tempFileTime;
    }

    public void setTempFileTime(Long tempFileTime) {
        this.tempFileTime = tempFileTime;
    }

    public boolean isThrow() {
        return isThrow;
    }

    public void setThrow(boolean aThrow) {
        isThrow = aThrow;
    }
}
