package com.zalmevel.workflow.common.cfg.org.service;

import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 获取职责相关接口
 *
 */
public interface JobLevelService {

    /**
     *  获取职责下用户
     * @param jobLevelId
     * @return
     */
    public List<WeaUser> getJobLevelUsers(long jobLevelId);

    /**
     *  获取不属于职责部分的用户
     * @param jobLevelId
     * @return
     */
	public List<WeaUser> getNotBelongJobLevelUsers(long jobLevelId);

    /**
     *  根据id获取职责信息
     * @param jobLevelId
     * @return
     */
    public WeaJobLevel getJobLevelById(long jobLevelId);

    /**
     * 翻译职责的多语言
     * @param jobLevel
     * @param multilingual
     * @param lang
     */
    public WeaJobLevel transIn18WeaJobLevel(WeaJobLevel jobLevel,int multilingual,String lang);

}
