/*
 * Loads the tenant's hand-signature settings and turns them into a form with two switches, one for
 * PC and one for mobile. Settings come from the module cache under "APPLYSET_HANDSIGNATURE" when
 * present, otherwise from HandSignatureDao. When neither has them, a default with both switches
 * enabled is used. Anything not read from the cache is written back to it. The form then goes
 * through the layout filter and is returned under "handSignatureForm".
 */
package com.zalmevel.workflow.engine.applyset.cmd.signature;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signature.HandSignatureDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetHandSignatureSetFormCmd extends AbstractCommonCommand<Map<String,WeaForm>>{

	@Autowired
	private HandSignatureDao handSignatureDao;
	
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	
	@Autowired
	BaseCache baseCache;

	/**
	 * The user supplies the tenant keys for the cache and DAO lookups.
	 */
	public GetHandSignatureSetFormCmd(WeaUser user) {
		this.user = user;
	}
	
	/**
	 * Returns no business log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Map<String,WeaForm> execute(CommandContext commandContext) {
		WfpHandSignatureSetEntity handSignatureSetInfo = null;
		boolean needSetCache = false;
		// The cache is keyed by the lower-case tenant key. An entry that exists but holds null
		// still leads to a DAO query.
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_HANDSIGNATURE",user.getTenantKeyLower())) {
			Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_HANDSIGNATURE",user.getTenantKeyLower());
			if(null != cache) {
				handSignatureSetInfo = (WfpHandSignatureSetEntity) cache;
			}
		}
		if(null == handSignatureSetInfo) {
			handSignatureSetInfo = handSignatureDao.getHandSignatureSetInfo(ModuleUtil.getModule(),user.getTenantKey());
			// This flag marks every value that did not come from the cache, including the default
			// built below.
			needSetCache = true;
		}
		if(null == handSignatureSetInfo) {
			// With no stored row, both switches default to enabled. The default is cached, so
			// later calls read it from the cache instead of querying the DAO again.
			handSignatureSetInfo = new WfpHandSignatureSetEntity();
			handSignatureSetInfo.setPcEnable(BoolTransUtil.toInt(true));
			handSignatureSetInfo.setMobileEnable(BoolTransUtil.toInt(true));
		}
		if(needSetCache) {
			baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_HANDSIGNATURE",user.getTenantKeyLower(), handSignatureSetInfo,WfpCacheKey.getTableName("APPLYSET_HANDSIGNATURE"));
		}
		
		Map<String,WeaForm> formMap =  new HashMap<String,WeaForm>();
		WeaForm handSignatureForm = new WeaForm();
		
		WeaFormItem pcEnableItem = new WeaFormItem(WeaFormItemType.SWITCH);
		handSignatureForm.getItems().put("pcEnable",pcEnableItem);
		
		WeaFormItem mobileEnableItem = new WeaFormItem(WeaFormItemType.SWITCH);
		handSignatureForm.getItems().put("mobileEnable",mobileEnableItem);
		
		// Stored int flags are turned into booleans for the SWITCH items, and the data keys match
		// the item keys above.
		handSignatureForm.getData().put("pcEnable", BoolTransUtil.toBool(handSignatureSetInfo.getPcEnable()));
		handSignatureForm.getData().put("mobileEnable", BoolTransUtil.toBool(handSignatureSetInfo.getMobileEnable()));
		
		// Both layouts use label span 6, and each is added as its own row.
		WeaFormLayout pcEnableLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(118092L, "允许pc端使用手写签批"), new String[] { "pcEnable" });
		WeaFormLayout mobileEnableLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(118093L, "允许移动端使用手写签批"), new String[] { "mobileEnable" });
		pcEnableLayout.setLabelSpan(6);
		mobileEnableLayout.setLabelSpan(6);
		
		handSignatureForm.getLayout().add(Arrays.asList(pcEnableLayout));
		handSignatureForm.getLayout().add(Arrays.asList(mobileEnableLayout));
		// The filter for APPALY_SET_HAND_SIGNATURE is applied to the finished form before it is
		// returned.
		formMap.put("handSignatureForm",layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW,FormCardEnum.APPALY_SET_HAND_SIGNATURE,handSignatureForm));
		return formMap;
	}

}
