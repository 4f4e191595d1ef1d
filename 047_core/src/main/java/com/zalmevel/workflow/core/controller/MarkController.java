/*
 * Edits, regenerates and batch-updates the signature opinions of workflow requests. Most endpoints
 * hand the JSON body map to a MarkService bound to the current user and wrap the answer in a
 * WeaResult. A few catch service exceptions and turn them into fail results with the exception
 * message. The Excel import reads "Sheet1" of an uploaded xls or xlsx file. It calls
 * updateRequestMark2 once per data row and returns a map of updated request ids to marks, plus a
 * "count" entry.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.MarkService;
import com.zalmevel.workflow.core.services.impl.MarkServiceImpl;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping({"/api/workflow/core/mark", "/api/app/workflow/core/mark", "/api/{module}/workflow/core/mark", "/api/{module}/{childmodule}/workflow/core/mark"})
public class MarkController {

    // Logger shared by the try/catch endpoints and the Excel import.
    private static Logger log = LoggerFactory.getLogger(MarkController.class);

    /**
     * 编辑签字意见保存方法
     */
    @PostMapping("/chooseMarkReserve")
    public WeaResult<Map<String, String>> chooseMarkReserve(@RequestBody Map<String, Object> params) {

        return WeaResult.success(getService().chooseMarkReserve(params));
    }
    /**
     * 签字意见重新生成方法
     */
    @PostMapping("/regenerateMark")
    public WeaResult<Map<String, String>> regenerateMark(@RequestBody Map<String, Object> params) {

        return WeaResult.success(getService().regenerateMark(params));
    }

    /**
     * 编辑签名意见
     */
    @PostMapping("/changeMark")
    @WeaSensitiveScan(scan = false)
    public WeaResult<Boolean> ChangeMark(@RequestBody Map<String, Object> params) {

        return WeaResult.success(getService().ChangeMark(params));
    }

    @PostMapping("/getMarkReservedEditTable")
    @WeaSensitiveScan(scan = false)
    public WeaResult<WeaTable> getMarkReservedEditTable(@RequestBody Map<String, Object> params) {

        return WeaResult.success(getService().getMarkReservedEditTable(params));
    }

    @PostMapping("/addMarkReserveForm")
    public WeaResult<WeaForm> addMarkReserveForm(@RequestBody Map<String, Object> params) {

        return WeaResult.success(getService().addMarkReserveForm(params));
    }

    @PostMapping("/getMarkReserveCurSequenceId")
    @WeaSensitiveScan(scan = false)
    public WeaResult<Map<String, Object>> getMarkReserveCurSequenceId(@RequestBody Map<String, Object> params) {
        // The empty map is only a placeholder; on success it is replaced by the service result,
        // and on failure a fail result with the exception message is returned.
        Map<String, Object> markReserveCurSequenceIdMap = new HashMap<>();
        try{
            markReserveCurSequenceIdMap = getService().getMarkReserveCurSequenceId(params);
        }catch(Exception e){
            log.error("err",e);
            return WeaResult.fail(e.getMessage());
        }


        return WeaResult.success(markReserveCurSequenceIdMap);
    }

    @PostMapping("/addMarkReservedList")
    public WeaResult<Map<String, Object>> doAddMarkReservedList(@RequestBody Map<String, Object> params) {

        return WeaResult.success(getService().doAddMarkReservedList(params));
    }

    @PostMapping("/updateBatchRequestMarkByMarkDefId")
    public WeaResult<Boolean> updateBatchRequestMarkByMarkDefId(@RequestBody Map<String, Object> param){

        // Any service exception becomes a fail result with its message, instead of propagating as
        // it does in the other delegating endpoints.
        Boolean res = null;
        try {
            res = getService().updateBatchRequestMarkByMarkDefId(param);
            return WeaResult.success(res);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }
    /**
     * 更新流程的签字意见
     */
    @PostMapping("/updateRequestMark")
    public WeaResult<Boolean> updateRequestMark(@RequestBody Map<String, Object> params) {

        // Both values are read from the body as strings and passed straight to updateMark.
        String requestId = Util.null2String( params.get("requestId"));
        String requestMark = Util.null2String( params.get("requestMark"));

        return WeaResult.success( getService().updateMark( requestId, requestMark ));
    }
    /**
     * 更新流程的签字意见，使用签字意见定义
     */
    @PostMapping("/updateRequestMark2")
    public WeaResult<Map<String, String>> updateRequestMark2(@RequestBody Map<String, Object> params) {
        return WeaResult.success(getService().updateRequestMark2(params));
    }
    /**
     * 按指定的流程id更新签字意见
     */
    @GetMapping("/updateMarkByRequestIds")
    public WeaResult<Map<String, String>> updateBatchRequestMark( @RequestParam(name = "requestIds") String requestIds) {

        // The requestIds string is passed unparsed; splitting it into ids is left to the service.
        Map<String,String> map = getService().updateBatchRequestMark( requestIds );
        return WeaResult.success(map);
    }
    /**
     * 导入 excel，更新流程签字意见
     * @param file
     * @return 执行结果
     */
    @PostMapping("/updateRequestMarkByExcel")
    public WeaResult<Map<String, String>> updateRequestMarkByExcel(@RequestParam("file") MultipartFile file) {

        // Result map holds "count" plus one requestId-to-mark entry per updated row. It starts
        // with count "0", so every early return reports zero.
        Map<String,String> map = new HashMap<>();
        int count = 0;
        map.put("count",count+"");
        String fileName = file.getOriginalFilename();
        // Takes the text after the last dot; a name with no dot yields the whole name. The
        // comparison below is case-sensitive, so "XLSX" falls to the unsupported branch.
        String fileType = fileName.substring(fileName.lastIndexOf('.') + 1);
        Workbook workbook = null;
        // xls files are read with HSSFWorkbook (binary format), xlsx files with XSSFWorkbook
        // (OOXML format).
        if( fileType.equals("xls") ){
            try (InputStream in = file.getInputStream()) {
                workbook = new HSSFWorkbook(in);
            } catch (Exception e) {
                log.error("修复过程异常",e);
                return WeaResult.success(map);
            }
        }else if( fileType.equals("xlsx") ){
            try (InputStream in = file.getInputStream()) {
                workbook = new XSSFWorkbook(in);
            } catch (Exception e) {
                log.error("修复过程异常",e);
                return WeaResult.success(map);
            }
        }else {
            // Any other extension is ignored and reported as success with count "0".
            return WeaResult.success(map);
        }
        try {
            // Only a sheet named exactly "Sheet1" is processed; if there is none, the method
            // returns success, still closing the workbook in finally.
            Sheet sheet = workbook.getSheet("Sheet1");
            if( sheet == null){
                return WeaResult.success(map);
            }
            int lastRow = sheet.getLastRowNum();
            Row row;
            int lastCell;
            // 第 0 行为表头，从第 1 行开始读取：请求id、签字意见、签字意见定义id
            for( int i = 0; i <= lastRow; i++ ){
                // getLastRowNum is the zero-based index of the last row, hence the inclusive
                // bound. Rows missing from the sheet come back null and are skipped.
                row = sheet.getRow(i);
                if(row == null){
                    continue;
                }
                if(i == 0){
                    continue;
                }
                // getLastCellNum is one past the last cell index, so j < lastCell visits every
                // cell. A null cell is skipped, and its key is then absent from the row map.
                lastCell = row.getLastCellNum();
                Map<String,Object> rowSingleMap = new HashMap<>();
                String value = "";
                for( int j = 0; j < lastCell; j++ ){

                    Cell cell = row.getCell(j);
                    if( cell == null){
                        continue;
                    }
                    // Text is used verbatim. A number such as 1000.0 goes through
                    // stripTrailingZeros to 1E+3, and toPlainString then gives "1000", so ids
                    // don't get a ".0" suffix. Any other cell type becomes "-1".
                    switch (cell.getCellType()) {
                        case STRING: //字符串
                            value = cell.getStringCellValue();
                            break;
                        case NUMERIC: //数字
                            value = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
                            break;
                        default:
                            value = "-1";
                    }
                    // Only the first three columns are stored; later columns still set value but
                    // never reach the map.
                    if(j == 0)
                        rowSingleMap.put("requestId", value);
                    if(j == 1)
                        rowSingleMap.put("requestMark", value);
                    if(j == 2)
                        rowSingleMap.put("markDefId", value);
                }
                // Each row is updated on its own: a failing row is logged and neither counted nor
                // added to the result, and processing moves on to the next row.
                try{
                    getService().updateRequestMark2(rowSingleMap);
                    // Keyed by requestId, so a repeated id keeps the mark of its last successful
                    // row, while count still rises for each row.
                    map.put((String) rowSingleMap.get("requestId"), (String) rowSingleMap.get("requestMark"));
                    count++;
                }catch(Exception e){
                    log.error("更新数据异常",e);
                }
            }
        } catch (Exception e) {
            log.error("修复过程异常",e);
            return WeaResult.success(map);
        } finally {
            // Runs on every path after the workbook was opened, including the missing-sheet
            // return; a close failure is only logged.
            try {
                workbook.close();
            } catch (Exception e) {
                log.error("修复过程异常",e);
            }
        }
        // The real count overwrites the initial "0" only when all rows were processed.
        map.put("count",count+"");
        return WeaResult.success( map );
    }

	// Resolves MarkServiceImpl for the current user on every call.
	private MarkService getService() {
        return ServiceUtil.getService(MarkServiceImpl.class, OrgUtil.getCurrentUser());
        }
}
