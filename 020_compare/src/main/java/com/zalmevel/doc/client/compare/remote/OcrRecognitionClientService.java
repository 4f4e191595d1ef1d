/*
 * Declares OCR result lookups for a file described by a RecognitionRequest: a deprecated call that
 * returns a map, a call that returns a flat list of IdentifyResult, and a call that returns
 * results grouped by page.
 */
package com.zalmevel.doc.client.compare.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.doc.client.compare.entity.request.RecognitionRequest;
import com.zalmevel.doc.client.compare.entity.response.IdentifyResult;

import java.util.List;
import java.util.Map;

/**
 * Each call wraps its answer in a WeaResult. In the paged call the outer list runs over the pages
 * and each inner list holds one page's results.
 */
public interface OcrRecognitionClientService {

    /**
     * 查询OCR
     *
     * @return
     */
    @Deprecated
    WeaResult<Map<String, Object>> obtainRecognitionResult(RecognitionRequest recognitionRequest);

    /**
     * 批量查询OCR
     *
     * @param recognitionRequest
     * @return
     */
    WeaResult<List<IdentifyResult>> queryRecognitionResult(RecognitionRequest recognitionRequest);

    /**
     * 按页查询全部OCR结果
     *
     * @param recognitionRequest
     * @return
     */
    WeaResult<List<List<IdentifyResult>>> queryRecognitionResultAllPage(
            RecognitionRequest recognitionRequest);
}
