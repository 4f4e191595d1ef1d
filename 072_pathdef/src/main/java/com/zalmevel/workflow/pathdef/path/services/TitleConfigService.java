/*
 * Declares title configuration operations keyed by a long id: add, get, update and delete. It also
 * covers loading and saving the form for one flow, updating list titles and clearing title
 * settings across several workflows for a user.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;

import java.util.List;
import java.util.Map;

/**
 * 标题配置
 *
 */
public interface TitleConfigService {

	/**
	 * Returns a primitive long rather than the stored entity, unlike the get methods that take the
	 * same long id.
	 */
	public long addWfpTitleConfig(WfpTitleConfigEntity wfpTitleConfig);

	public WfpTitleConfigEntity getWfpTitleConfig(long id);

	public WfpTitleConfigEntity getStoreWfpTitleConfig(long id);

	//更新标题配置
	boolean updateWfpTitleConfig(WfpTitleConfigEntity wfpTitleConfig);

	boolean deleteWfpTitleConfig(long id);

	WeaForm getWfpTitleConfigForm(long flowId);


	boolean saveWfpTitleConfig(Map<String, Object> params);
	/**
	  * 全局标题设置更新列表上的标题使用
	  * Boolean
	  */
	Boolean updateListTitle(Map<String,Object> params);

	/**
	 * Status, statistics flag and check time are passed as strings rather than typed values, and
	 * an int is returned.
	 */
	int updateHisSelective(Long id ,String isStatics,String status,String checktime);

	/**
	 * Acts on a whole list of workflow ids in one call, with the acting user, and returns a long.
	 */
	long clearAllTitleConfig(List<Long> workflowIds,WeaUser user);

}//类结束
