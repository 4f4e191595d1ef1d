/*
 * Declares the remote operations for comparison-data settings: saving a full configuration,
 * querying or copying one by a search request, and checking whether comparison is switched on for
 * a module. Each call wraps its answer in a WeaResult.
 */
package com.zalmevel.doc.client.compare.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.doc.client.compare.entity.request.CompareSourceSearchRequest;
import com.zalmevel.doc.client.compare.entity.request.CompareSourceSettingsRequest;
import com.zalmevel.doc.client.compare.entity.response.CompareSourceSearchResponse;
import com.zalmevel.doc.client.compare.entity.response.CompareSourceSettingsResponse;

public interface DocCompareSourceSettingsClientService {

    /**
     * 保存比对数据设置
     *
     * @param compareSourceSettings
     * @return
     */
    WeaResult<CompareSourceSettingsResponse> saveDocCompareSourceSettings(CompareSourceSettingsRequest compareSourceSettings);

    /**
     * 查询比对数据设置
     * @param compareSourceSettings
     * @return
     */
    WeaResult<CompareSourceSearchResponse> queryDocCompareSourceSettings(CompareSourceSearchRequest compareSourceSettings);

    /**
     * 判断是否开启差异比对
     * @param compareModule
     * @return
     */
    WeaResult<Boolean> checkIsOpenCompare( String compareModule);

    /**
     * 复制比对数据设置
     * @param compareSourceSettings
     * @return
     */
    WeaResult<CompareSourceSearchResponse> copyDocCompareSourceSettings(CompareSourceSearchRequest compareSourceSettings);
}
