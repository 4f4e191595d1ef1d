/*
 * Saves the sign and comment settings for the current module and tenant, and writes change logs
 * for them. execute loads the stored row and fills the derived fields on the incoming entity: the
 * relate-range value and its log text, the upload catalog taken from the first browser entry, the
 * path-range name strings, and the keys returned by MultiDataUtilNew for three path ranges. It
 * then inserts the entity with a new id, or updates the stored row. Before the update, the stored
 * entity is given values in the same log form as the new one, so the two can be compared field by
 * field. The display fields of each side are copied into WfpSignCommentComposeSetEntity snapshots
 * and compared separately, so one save can write up to two log entries, each only when something
 * differs or no row existed before.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontFamilyEnum;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontSizeEnum;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 意见及评论设置保存
 */
public class SaveSignCommnetSetCmd extends AbstractCommonCommand<WfpApplySignCommentSetEntity> {
	
	/**
	 * Incoming settings from the caller. execute fills its derived fields, persists it, turns its
	 * font fields into descriptions and returns this same mutated object.
	 */
	private WfpApplySignCommentSetEntity wfpSignCommentSetEntity;
	@Autowired
	SignCommentSetDao signCommentSetDao;

	@Autowired
	BaseCache baseCache;

	@Autowired
	private RelateMatterSetUtil relateMatterSetUtil;

	@Autowired
	private SignCommentSetUtil signCommentSetUtil;

	/**
	 * The user field is inherited. execute reads its tenant key and user id without a null check,
	 * and passes it to the multi-data and browser utilities, so it must not be null.
	 */
	public SaveSignCommnetSetCmd(WfpApplySignCommentSetEntity wfpSignCommentSetEntity,WeaUser user) {
		this.wfpSignCommentSetEntity = wfpSignCommentSetEntity;
		this.user = user;
	}

	/**
	 * No BizLogContext is supplied. Change logs are written inside execute through
	 * WfpLogCommonUtil instead.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpApplySignCommentSetEntity execute(CommandContext commandContext) {
		// Null when no settings row exists yet for this module and tenant. That null selects the
		// insert branch, makes generatefk add new range data, and makes both change checks return
		// true, so each log is written as ADD.
		WfpApplySignCommentSetEntity signCommentSetInfo = signCommentSetDao.getSignCommentSetInfo(ModuleUtil.getModule(), user.getTenantKey());
		//设置可关联范围及其日志值(多选浏览框)
		List<Map<String, String>> relateRangeBrowser = wfpSignCommentSetEntity.getRelateRangeBrowser();
		// The multi-select browser is reduced to a stored value, and the log text is derived from
		// that value rather than from the list. The same util later rebuilds the old row's text
		// from its stored value, so both sides are in the same form.
		wfpSignCommentSetEntity.setRelateRangeValue(relateMatterSetUtil.getRelateMatterValue(relateRangeBrowser));
		wfpSignCommentSetEntity.setRelateRangesLogValue(relateMatterSetUtil.getRelateMatterLogValue(wfpSignCommentSetEntity.getRelateRangeValue(), WfpMatterRangeBrowserType.SignComment));
		//设置上传目录及其日志值(单选浏览框)
		List<Map<String, Object>> uploadCatalogBrowser = wfpSignCommentSetEntity.getUploadCatalogBrowser();
		// Only the first entry of the single-select browser is used. With a null or empty list the
		// entity keeps whatever uploadCatalog it arrived with.
		if(null != uploadCatalogBrowser && !uploadCatalogBrowser.isEmpty()){
			Map<String,Object> map = uploadCatalogBrowser.get(0);
			long uploadCatalog = DataTransUtil.getLongValue(map.get("id"));
			String uploadCatalogLogValue = map.get("content") + "";
			wfpSignCommentSetEntity.setUploadCatalog(uploadCatalog);
			wfpSignCommentSetEntity.setUploadCatalogLogValue(uploadCatalogLogValue);
		}
		// isSignCommentSetChange calls equals on this value, so it is forced to non-null here.
		if(null==wfpSignCommentSetEntity.getUploadCatalogLogValue()){
			wfpSignCommentSetEntity.setUploadCatalogLogValue("");
		}
		//设置流转意见及评论区的组合显示设置日志
		this.handleComposeLogValue(wfpSignCommentSetEntity,signCommentSetInfo);
		//与我相关范围
		wfpSignCommentSetEntity.setRelatedMeRangePath(this.generatefk(MultiDataSceneEnum.WFP_APPLYSET_RELATED_ME_RANGE_PATH, wfpSignCommentSetEntity, signCommentSetInfo));
		//查看日志范围
		wfpSignCommentSetEntity.setViewLogRangePath(this.generatefk(MultiDataSceneEnum.WFP_APPLYSET_VIEW_LOG_RANGE_PATH, wfpSignCommentSetEntity, signCommentSetInfo));
		//操作日志范围
		wfpSignCommentSetEntity.setOperateLogRangePath(this.generatefk(MultiDataSceneEnum.WFP_APPLYSET_OPERATE_LOG_RANGE_PATH, wfpSignCommentSetEntity, signCommentSetInfo));
		
		// At this point the three path-range fields hold the keys from generatefk, and the three
		// path log strings were set by handleComposeLogValue. For the stored row, those strings
		// were read from its old keys before generatefk passed the same keys to
		// MultiDataUtilNew.updateData.
		WfpSignCommentComposeSetEntity newComposeValue = new WfpSignCommentComposeSetEntity();
		// Stays null on a first save, which isComposeSetChange treats as a change.
		WfpSignCommentComposeSetEntity oldComposeValue = null;
		if(null == signCommentSetInfo){
			// On a first save the id, creation time, creator, tenant and module are assigned
			// before the insert. The id later becomes the log target id.
			wfpSignCommentSetEntity.setId(IdGenerator.generate());
			wfpSignCommentSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			wfpSignCommentSetEntity.setCreator(user.getUserId());
			wfpSignCommentSetEntity.setTenantKey(user.getTenantKey());
			wfpSignCommentSetEntity.setSdkModule(ModuleUtil.getModule());
			signCommentSetDao.addSignCommentSet(wfpSignCommentSetEntity);
		}else{
			//设置可关联范围日志值(多选浏览框)--用于判断是否有修改
			signCommentSetInfo.setRelateRangesLogValue(relateMatterSetUtil.getRelateMatterLogValue(signCommentSetInfo.getRelateRangeValue(), WfpMatterRangeBrowserType.SignComment));
			//设置上传目录日志值(单选浏览框)--用于判断是否有修改
			signCommentSetInfo.setUploadCatalogLogValue(signCommentSetUtil.getUploadCatalogLogValue(signCommentSetInfo.getUploadCatalog(),user));
			// The old snapshot is taken after handleComposeLogValue set the old path log strings,
			// and before handleLogValue rewrites the old font fields; the snapshot does not
			// contain those fields.
			oldComposeValue = new WfpSignCommentComposeSetEntity();
			this.setComposeValue(oldComposeValue,signCommentSetInfo);
			//对编辑前的实体数据做日志字段的处理
			this.handleLogValue(signCommentSetInfo);
			
			// Only the update time, tenant and module are set here. No id is assigned, so the
			// update uses whatever id the incoming entity carries.
			wfpSignCommentSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			wfpSignCommentSetEntity.setTenantKey(user.getTenantKey());
			wfpSignCommentSetEntity.setSdkModule(ModuleUtil.getModule());
			signCommentSetDao.updateSignCommentSet(wfpSignCommentSetEntity);
		}
		// Snapshot of the new display fields, taken after the save. The cached settings entry for
		// this tenant is removed next.
		this.setComposeValue(newComposeValue,wfpSignCommentSetEntity);
		//删除缓存
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_SIGNCOMENT", user.getTenantKeyLower());
		//对编辑后的实体数据做日志字段的处理
		wfpSignCommentSetEntity.setRelateRangesLogValue(relateMatterSetUtil.getRelateMatterLogValue(wfpSignCommentSetEntity.getRelateRangeValue(), WfpMatterRangeBrowserType.SignComment));
		// Font codes become descriptions only after the insert or update, so the stored row keeps
		// the codes while the log and the returned entity carry descriptions. The old row was
		// converted the same way, so descriptions are compared with descriptions.
		this.handleLogValue(wfpSignCommentSetEntity);
		//写意见及评论的日志
		if(isSignCommentSetChange(wfpSignCommentSetEntity, signCommentSetInfo)){
			// Reached only when some compared field differs or there was no stored row.
			this.writeSignCommentLog(wfpSignCommentSetEntity, signCommentSetInfo);
		}
		//写流转意见及评论区的组合显示设置 日志
		if(isComposeSetChange(newComposeValue, oldComposeValue)){
			this.writeComposeLog(newComposeValue, oldComposeValue);
		}
		return wfpSignCommentSetEntity;
	}
	
	/**
	 * 写意见及评论日志
	 * @param newValue
	 * @param oldValue
	 */
	private void writeSignCommentLog(WfpApplySignCommentSetEntity newValue,
			WfpApplySignCommentSetEntity oldValue) {
		// With a null old value the entry is typed ADD, otherwise UPDATE. Both whole entities are
		// attached as the old and new values.
		if(oldValue == null && newValue == null){
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNCOMMENTSET);
		logEntity.setTargetId(newValue.getId()+"");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(115311,"意见及评论设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(115311,"意见及评论设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	
	/**
	 * Same shape as writeSignCommentLog, but for the display snapshots. It uses the same small
	 * type and a different localized label.
	 */
	private void writeComposeLog(WfpSignCommentComposeSetEntity newValue,
			WfpSignCommentComposeSetEntity oldValue) {
		if(oldValue == null && newValue == null){
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNCOMMENTSET);
		logEntity.setTargetId(newValue.getId()+"");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(155444,"流转意见及评论区显示设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(155444,"流转意见及评论区显示设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	
	/**
	 * 对实体数据做日志字段的处理：字体及字体大小转化为描述
	 * @param signCommentSetInfo
	 */
	private void handleLogValue(WfpApplySignCommentSetEntity signCommentSetInfo){
		//默认正文字体----日志字段
		if(SignDefFontFamilyEnum.getDefFontFamilyEnum(signCommentSetInfo.getDefFontFamily()) != null){
			// Replaces the code in place with the enum description when the code is known. An
			// unknown code is left as it is, so the later equals compares raw codes.
			signCommentSetInfo.setDefFontFamily(SignDefFontFamilyEnum.getDefFontFamilyEnum(signCommentSetInfo.getDefFontFamily()).getDesc());
		}
		//默认正文字体大小----日志字段
		if(SignDefFontSizeEnum.getDefFontSizeEnum(signCommentSetInfo.getDefFontSize())!= null){
			signCommentSetInfo.setDefFontSize(SignDefFontSizeEnum.getDefFontSizeEnum(signCommentSetInfo.getDefFontSize()).getDesc());
		}
	}
	/**
	 * Returns true for a first save, or at the first field that differs. Scalar fields use !=,
	 * while the relate range, upload catalog and font fields are compared as log-form strings with
	 * equals. Those strings are dereferenced on the new side, so they must be non-null there.
	 */
	private boolean isSignCommentSetChange(WfpApplySignCommentSetEntity newValue,
			WfpApplySignCommentSetEntity oldValue) {
		if(null == oldValue){
			return true;
		}
		if(newValue.getSignInuptDisPlayType() != oldValue.getSignInuptDisPlayType()){
			return true;
		}
		if(newValue.getPlainTextSignInput() != oldValue.getPlainTextSignInput()){
			return true;
		}
		if(newValue.getEnableComment() != oldValue.getEnableComment()){
			return true;
		}
		if(newValue.getCommentDisplayType() != oldValue.getCommentDisplayType()){
			return true;
		}
		if(newValue.getAllowSignReply() != oldValue.getAllowSignReply()){
			return true;
		}
		if(newValue.getDefaultDisplayComment() != oldValue.getDefaultDisplayComment()){
			return true;
		}
		if(newValue.getPcClickDialog() != oldValue.getPcClickDialog()){
			return true;
		}
		if(newValue.getAllowCommentRelate() != oldValue.getAllowCommentRelate()){
			return true;
		}
		if(newValue.getRelateRangeSelect() != oldValue.getRelateRangeSelect()){
			return true;
		}
		if(!newValue.getRelateRangesLogValue().equals(oldValue.getRelateRangesLogValue())){
			return true;
		}
		if(newValue.getAllowCommentUpload() != oldValue.getAllowCommentUpload()){
			return true;
		}
		if(!newValue.getUploadCatalogLogValue().equals(oldValue.getUploadCatalogLogValue())){
			return true;
		}
		if(newValue.getPcLocation() != oldValue.getPcLocation()){
			return true;
		}
		if(!newValue.getDefFontFamily().equals(oldValue.getDefFontFamily())){
			return true;
		}
		if(!newValue.getDefFontSize().equals(oldValue.getDefFontSize())){
			return true;
		}
		return false;
	}
	
	/**
	 * 流转意见及评论区显示设置是否存在变化
	 * true 有变化 
	 * false 无变化
	 * @param newCompose
	 * @param oldCompose
	 * @return
	 */
	private boolean isComposeSetChange(WfpSignCommentComposeSetEntity newCompose,
			WfpSignCommentComposeSetEntity oldCompose) {
		// Compares receiver and department fields one by one. It then compares the related-me,
		// view-log and operate-log groups, each by show flag, range type and path name string. The
		// path keys themselves are not compared. Name strings go through DataTransUtil.null2String
		// before equals.
		if(null == oldCompose){
			return true;
		}else{
			if(newCompose.getShowDept() != oldCompose.getShowDept())return true;
			if(newCompose.getShowReceiver() != oldCompose.getShowReceiver())return true;
			if(newCompose.getReceiverNum() != oldCompose.getReceiverNum())return true;
			if(
					(newCompose.getShowRelatedMe() == oldCompose.getShowRelatedMe())
					&&(newCompose.getRelatedMeRangeType() == oldCompose.getRelatedMeRangeType())
					&&(DataTransUtil.null2String(newCompose.getRelatedMeRangePathLog()).equals(DataTransUtil.null2String(oldCompose.getRelatedMeRangePathLog())))
					&&(newCompose.getShowViewLog() == oldCompose.getShowViewLog())
					&&(newCompose.getViewLogRangeType() == oldCompose.getViewLogRangeType())
					&&(DataTransUtil.null2String(newCompose.getViewLogRangePathLog()).equals(DataTransUtil.null2String(oldCompose.getViewLogRangePathLog())))
					&&(newCompose.getShowOperateLog() == oldCompose.getShowOperateLog())
					&&(newCompose.getOperateLogRangeType() == oldCompose.getOperateLogRangeType())
					&&(DataTransUtil.null2String(newCompose.getOperateLogRangePathLog()).equals(DataTransUtil.null2String(oldCompose.getOperateLogRangePathLog())))
			){
				//流转意见及评论区显示设置 多个配置项都没有进行修改
				return false;
			}else{
				return true;
			}
		}
	}
	
	/**
	 * 将意见及评论设置的组合显示的配置 存放到流转意见及评论区显示设置实体
	 * @param commentComposeSetEntity
	 * @param signCommentSetEntity
	 */
	private void setComposeValue(WfpSignCommentComposeSetEntity commentComposeSetEntity, WfpApplySignCommentSetEntity signCommentSetEntity){
		// Copies all fifteen display fields. For each of the three path ranges it copies both the
		// key and its log name string.
		commentComposeSetEntity.setShowDept(signCommentSetEntity.getShowDept());
		commentComposeSetEntity.setShowReceiver(signCommentSetEntity.getShowReceiver());
		commentComposeSetEntity.setReceiverNum(signCommentSetEntity.getReceiverNum());
		commentComposeSetEntity.setShowRelatedMe(signCommentSetEntity.getShowRelatedMe());
		commentComposeSetEntity.setRelatedMeRangeType(signCommentSetEntity.getRelatedMeRangeType());
		commentComposeSetEntity.setRelatedMeRangePath(signCommentSetEntity.getRelatedMeRangePath());
		commentComposeSetEntity.setRelatedMeRangePathLog(signCommentSetEntity.getRelatedMeRangePathLog());
		commentComposeSetEntity.setShowViewLog(signCommentSetEntity.getShowViewLog());
		commentComposeSetEntity.setViewLogRangeType(signCommentSetEntity.getViewLogRangeType());
		commentComposeSetEntity.setViewLogRangePath(signCommentSetEntity.getViewLogRangePath());
		commentComposeSetEntity.setViewLogRangePathLog(signCommentSetEntity.getViewLogRangePathLog());
		commentComposeSetEntity.setShowOperateLog(signCommentSetEntity.getShowOperateLog());
		commentComposeSetEntity.setOperateLogRangeType(signCommentSetEntity.getOperateLogRangeType());
		commentComposeSetEntity.setOperateLogRangePath(signCommentSetEntity.getOperateLogRangePath());
		commentComposeSetEntity.setOperateLogRangePathLog(signCommentSetEntity.getOperateLogRangePathLog());
	}
	
	
	/**
	 * 保存路径范围的多选数据，返回其fk值
	 * @param multiDataSceneEnum
	 * @param newValue
	 * @param oldValue
	 * @return
	 */
	private long generatefk(MultiDataSceneEnum multiDataSceneEnum, WfpApplySignCommentSetEntity newValue, WfpApplySignCommentSetEntity oldValue){
		// Each handled scene selects its own browser list and stored key. For any other scene the
		// list stays null, and an empty id list is saved.
		List<Map<String,Object>> pathBrowserList = null;
		// -1 marks no stored key, and it stays -1 when there is no old row.
		long oldfk = -1l;
		if(multiDataSceneEnum == MultiDataSceneEnum.WFP_APPLYSET_RELATED_ME_RANGE_PATH){
			pathBrowserList =  newValue.getRelatedMeRangePathBrowser();
			oldfk = Objects.nonNull(oldValue)?oldValue.getRelatedMeRangePath():oldfk;
		}
		if(multiDataSceneEnum == MultiDataSceneEnum.WFP_APPLYSET_VIEW_LOG_RANGE_PATH){
			pathBrowserList = newValue.getViewLogRangePathBrowser();
			oldfk = Objects.nonNull(oldValue)?oldValue.getViewLogRangePath():oldfk;
		}
		if(multiDataSceneEnum == MultiDataSceneEnum.WFP_APPLYSET_OPERATE_LOG_RANGE_PATH){
			pathBrowserList = newValue.getOperateLogRangePathBrowser();
			oldfk = Objects.nonNull(oldValue)?oldValue.getOperateLogRangePath():oldfk;
		}
		List<Long> ids = new ArrayList<Long>();
		if (CollectionUtils.isNotEmpty(pathBrowserList)) {
			for (Map<String, Object> browser : pathBrowserList) {
				// Each id is parsed from its string form. An entry whose id is missing or
				// non-numeric throws NumberFormatException, and because execute calls generatefk
				// before the insert or update, nothing is saved.
				ids.add(Long.parseLong(String.valueOf(browser.get("id"))));
			}
		}
		long newkey = -1l;
		// A positive stored key of an existing row goes to updateData. Otherwise, for example on a
		// first save (oldfk -1) or with a stored key of 0, addData creates new data. The returned
		// key is what execute stores on the entity.
		if(null != oldValue && oldfk > 0){
			newkey = MultiDataUtilNew.updateData(-1,oldfk,ids,multiDataSceneEnum,user);
		}else{
			newkey = MultiDataUtilNew.addData(-1,ids,multiDataSceneEnum,user);
		}
		return newkey;
	}
	
	/**
	 * 设置意见及评论设置的组合显示--日志字段(id转化成日志显示字段)
	 * @param newValue 前台传入的实体数据
	 * @param oldValue 数据中查询出来的实体数据
	 */
	private void handleComposeLogValue(WfpApplySignCommentSetEntity newValue, WfpApplySignCommentSetEntity oldValue){
		// New side: the names come straight from the submitted browser lists.
		List<Map<String,Object>> pathBrowserList = newValue.getRelatedMeRangePathBrowser();
		newValue.setRelatedMeRangePathLog(getPathNameStr(pathBrowserList));
		pathBrowserList = newValue.getViewLogRangePathBrowser();
		newValue.setViewLogRangePathLog(getPathNameStr(pathBrowserList));
		pathBrowserList = newValue.getOperateLogRangePathBrowser();
		newValue.setOperateLogRangePathLog(getPathNameStr(pathBrowserList));
		// Old side: the names are rebuilt from the ids stored under the row's path keys. Both
		// sides therefore end up as space-joined name strings that isComposeSetChange can compare.
		if(Objects.nonNull(oldValue)){
			List<BrowserEntity> browserEntities =  getPathBrowserEntitys(oldValue.getRelatedMeRangePath(),MultiDataSceneEnum.WFP_APPLYSET_RELATED_ME_RANGE_PATH, user);
			oldValue.setRelatedMeRangePathLog(getBrowserEntityPathNameStr(browserEntities));
			browserEntities =  getPathBrowserEntitys(oldValue.getViewLogRangePath(),MultiDataSceneEnum.WFP_APPLYSET_VIEW_LOG_RANGE_PATH, user);
			oldValue.setViewLogRangePathLog(getBrowserEntityPathNameStr(browserEntities));
			browserEntities =  getPathBrowserEntitys(oldValue.getOperateLogRangePath(),MultiDataSceneEnum.WFP_APPLYSET_OPERATE_LOG_RANGE_PATH, user);
			oldValue.setOperateLogRangePathLog(getBrowserEntityPathNameStr(browserEntities));
		}
	}
	
	/**
	 * Reads the ids stored under fk for the scene and converts them to PATH browser entries,
	 * passing an empty extra-parameter map.
	 */
	private List<BrowserEntity> getPathBrowserEntitys(long fk, MultiDataSceneEnum multiDataSceneEnum, WeaUser user) {
		List<Long> list = MultiDataUtilNew.getData(fk,multiDataSceneEnum,user);
		return WfBrowserDataUtil.transformToBrowserData(list,new HashMap<>(),WfBrowserTypeEnum.PATH, user);
	}
	
	   /**
     * 获取名称字符串
     *
     * @param pathBrowserList
     * @return
     */
    private String getPathNameStr(List<Map<String, Object>> pathBrowserList) {
        // Joins each entry's content, or its name when content is null, each followed by a space;
        // for example [{content: A}, {name: B}] gives "A B ". A null or empty list gives an empty
        // string.
        StringBuffer strbuf = null;
        if (CollectionUtils.isNotEmpty(pathBrowserList)) {
            strbuf = new StringBuffer();
            for (Map<String, Object> showSignPathObj : pathBrowserList) {
            	if(null == showSignPathObj.get("content")){
                	strbuf.append(showSignPathObj.get("name")).append(" ");
            	}else{
            		strbuf.append(showSignPathObj.get("content")).append(" ");
            	}
            }
        }
        return Objects.nonNull(strbuf) ? strbuf.toString() : "";
    }
    
    /**
     * Same joining as getPathNameStr, including the trailing space, but over BrowserEntity content
     * only. The buffer is always created, so an empty or null list returns an empty string.
     */
    private String getBrowserEntityPathNameStr(List<BrowserEntity> pathBrowserList) {
        StringBuffer strbuf = null;
        strbuf = new StringBuffer();
        if (CollectionUtils.isNotEmpty(pathBrowserList)) {
            for (BrowserEntity browser : pathBrowserList) {
                strbuf.append(browser.getContent())
                        .append(" ");
            }
        }
        return Objects.nonNull(strbuf) ? strbuf.toString() : "";
    }
}
