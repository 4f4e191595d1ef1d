/*
 * Brings the per-language titles of one node menu in line with a table sent by the client. When
 * tableData is missing or empty, the menu id is passed to deleteMenuLangSetByMenuId. Otherwise the
 * stored rows are loaded and indexed by language id, and each submitted row is sorted into
 * changed, new or unchanged. Changed rows are batch-updated, new rows are batch-inserted with
 * generated ids, and finally rows whose language id was not submitted are deleted. Every DAO call
 * is scoped to the user's tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveNodeMenuLangCmd extends AbstractCommonCommand<Boolean> {




    @Autowired
    NodeMenuLangDao menuLangDao;

    /**
     * params is expected to hold menuId and tableData, a list of maps each with langid and value.
     */
    public SaveNodeMenuLangCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        DataTransUtil.null2String(params.get("menuLangStr"));

        List<Map<String,Object>> tableData = (List<Map<String,Object>>)params.get("tableData");
        long menuId = DataTransUtil.getLongValue(params.get("menuId"));
        // A negative id is made positive, so -15 and 15 address the same menu's language rows.
        if(menuId < 0){
            menuId = -menuId;
        }
        // The two branches have exactly opposite conditions, so a call either clears the set or
        // synchronizes it, never both.
        if(tableData == null || tableData.size() <= 0){
            menuLangDao.deleteMenuLangSetByMenuId(menuId, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        }

        if(tableData != null && tableData.size() > 0){
            List<WfpNodeMenuLanguageEntity> menuLanguageEntityList = menuLangDao.getMenuLangSetByMenuId(menuId, user.getTenantKey());
            // If the store returns two rows for one language, the merge function keeps the later
            // one instead of letting toMap throw on the duplicate key.
            Map<Integer, WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityMap = menuLanguageEntityList.stream()
                    .collect(Collectors.toMap(WfpNodeMenuLanguageEntity::getLanguageId, Function.identity(), (k1, k2) -> k2));
            List<WfpNodeMenuLanguageEntity> updateMenuLanguageEntityList = new ArrayList<>();
            List<WfpNodeMenuLanguageEntity> addMenuLanguageEntityList = new ArrayList<>();
            // Collects every submitted language id, unchanged ones included, so the final delete
            // keeps all of them.
            List<Integer> existLangId = new ArrayList<>();
            for (Map<String, Object> data : tableData) {
                int langid = (int)data.get("langid");
                String value = DataTransUtil.null2String(data.get("value"));

                existLangId.add(langid);
                if (nodeMenuLanguageEntityMap.containsKey(langid)) {//存在的话，如果值不一样，更新
                    WfpNodeMenuLanguageEntity oldValue = nodeMenuLanguageEntityMap.get(langid);
                    // value is never null after null2String, so a stored null title always counts
                    // as changed, and an identical resubmission produces no update.
                    if (!value.equals(oldValue.getTitle())) {
                        oldValue.setTitle(value);
                        oldValue.setUpdateTime(DateTimeUtil.getCurrentDate());
                        updateMenuLanguageEntityList.add(oldValue);
                    }
                } else {//如果没有，则新增
                    WfpNodeMenuLanguageEntity entity = new WfpNodeMenuLanguageEntity();
                    entity.setId(IdGenerator.generate());
                    entity.setMenuId(menuId);
                    entity.setTenantKey(user.getTenantKey());
                    entity.setCreator(user.getUserId());
                    entity.setCreateTime(DateTimeUtil.getCurrentDate());
                    entity.setLanguageId(langid);
                    entity.setTitle(value);
                    addMenuLanguageEntityList.add(entity);
                }
            }
            // Batch calls run only when their list is non-empty, so empty lists never reach the
            // DAO.
            if (updateMenuLanguageEntityList.size() > 0) {
                menuLangDao.batchUpdateMenuLangSet(updateMenuLanguageEntityList);
            }

            if (addMenuLanguageEntityList.size() > 0) {
                menuLangDao.batchAddMenuLangSet(addMenuLanguageEntityList);
            }
            // Example: stored languages {7, 8, 9} and submitted {7, 10} update 7 if its title
            // differs, insert 10, then delete 8 and 9.
            if(existLangId.size() > 0){
                menuLangDao.deleteMenuLangSetNotInLangIds(existLangId,menuId, DateTimeUtil.getCurrentDate(), user.getTenantKey());
            }
        }


        return true;
    }



}
