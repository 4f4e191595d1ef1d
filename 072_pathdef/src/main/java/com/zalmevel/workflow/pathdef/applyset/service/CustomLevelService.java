package com.zalmevel.workflow.pathdef.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelDetailPageFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelListDisplayFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelListTitleFormDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;

import java.util.List;
import java.util.Map;

/**
 * 自定义级别相关服务接口
 *
 */
public interface CustomLevelService {

	/**
	 * 获取级别列表
	 * @return
	 */
	Map<String, Object> getLevelList();

    /**
     * 保存级别列表
     * @param param
     * @return
     */
    Map<String, Object> saveLevelList(Map<String, Object> param);

    /**
     * 生成级别编号
     * @return
     */
    Map<String, Object> generateId();

    /**
     * 获取标题级别代码列表
     * @param flowBaseId
     * @return
     */
    Map<String, Object> getTitleLevelList(long flowBaseId);

    /**
     * 保存标题级别列表
     * @param param
     * @return
     */
    boolean saveTitleLevelList(Map<String, Object> param);
    /**
     * 获取列表显示表单
     * @param userId
     * @return
     */
    WeaForm getListDisplayForm(long userId, int levelCode, long typeId);

    /**
     * 获取详情页显示表单
     * @param userId
     * @return
     */
    WeaForm getDetailPageForm(long userId, int levelCode, long typeId);

    /**
     * 获取列表标题显示表单
     * @param userId
     * @return
     */
    WeaForm getListTitleForm(long userId, int levelCode, long typeId);


    /**
     * 保存列表显示表单
     */
    boolean saveListDisplayForm(WfpLevelListDisplayFormDTO listDisplayFormDto);


    /**
     * 保存详情显示表单
     */
    boolean saveDetailPageForm(WfpLevelDetailPageFormDTO detailPageFormDto);


    /**
     * 批量删除
     */
    boolean batchDelete(Map<String, Object> param);

    /**
     * 保存列表标题显示表单
     */
    boolean saveListTitleForm(WfpLevelListTitleFormDTO listTitleFormDto);


    /**
     * 获取定制等级按钮隐藏配置
     */
    Map<String, Object> getMoreBtn();


    /**
     * 根据用户级别获取列表标题显示
     * @param userId    用户ID
     * @param levelCode 级别代码
     */
    WfpLevelListTitleRpcDto getCustomLevelListTitleRpc(long userId, int levelCode);

    /**
     * RPC接口调用，根据用户ID列表批量获取列表标题显示配置
     * @param userIdList    用户ID列表
     * @return
     */
    Map<Long, List<WfpLevelListTitleRpcDto>> getCustomLevelListTitleList(List<Long> userIdList);

    /**
     * 根据等级代码获取自定义等级配置
     * @param levelCode
     * @return
     */
    WfpCustomLevelEntity getCustomLevel(int levelCode);

    /**
     * 获取所有自定义等级配置
     * @return
     */
    List<WfpCustomLevelEntity> getCustomLevelList();


    /**
     * 根据级别获取流程列表显示配置
     * @param levelCode 级别代码
     * @return 列表显示配置
     */
    WfpLevelListDisplayRpcDto getListDisplayRpcByLevelCode(int levelCode);

    /**
     * 根据级别获取流程详情显示配置
     * @param levelCode 级别代码
     * @return 详情显示配置
     */
    WfpLevelDetailPageRpcDto getDetailPageRpcByLevelCode(int levelCode);

    /**
     * 获取所有自定义等级的列表显示配置
     * @return
     */
    List<WfpLevelListDisplayRpcDto> getCustomLevelListDisplayList();

    /**
     * 获取所有自定义等级的详情显示配置
     * @return
     */
    List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList();

    /**
     * 获取默认级别的级别代码
     * @return 默认级别代码
     */
    int getDefaultLevelCode();
}
