// Stand-in for the platform's batch export service (message sender); not this product's code.
package com.zalmevel.common.batch.sender;

import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.batch.entity.BatchFile;
import com.zalmevel.common.batch.entity.ExcelSheet;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.eteams.file.client.remote.FileClientServiceStandIn;
import com.zalmevel.eteams.file.client.remote.FileDownloadClient;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes batch export messages, in order, and does the export service's work at once: the message's sheets become an
 * excel file (header names in the first row, each data row's values by the header keys), kept by the file service;
 * the export's progress entry (cache "module_function", key "batch_export_num" + biz id, which the sender made) then
 * holds status true and the file's id (status false and the failure's message when no file could be made).
 */
@Component
public class BatchExportSender {
    private final List<BatchDocumentMessage> sent = new CopyOnWriteArrayList<>();

    @Autowired(required = false)
    private BaseCache baseCache;
    @Autowired(required = false)
    private FileClientService fileClientService;
    @Autowired(required = false)
    private FileDownloadClient fileDownloadClient;

    public void sendShardBatchExport(BatchDocumentMessage message) {
        sent.add(message);
        Map<String, Object> result = new HashMap<>();
        try {
            BatchFile batchFile = message.getBatchFile();
            byte[] content = excel(batchFile.getExcelSheets());
            FileObj file = new FileObj();
            file.setId(IdGenerator.generate());
            file.setFileid(file.getId());
            file.setName(batchFile.getName() + ".xlsx");
            file.setExtName("xlsx");
            file.setType("xlsx");
            file.setSize((long) content.length);
            file.setModule(message.getModule());
            file.setTenantKey(message.getTenantKey());
            file.setUploadTime(new java.util.Date());
            file.setUploadEmployeeId(message.getUserId() == null ? 0 : message.getUserId());
            if (fileClientService instanceof FileClientServiceStandIn) {
                ((FileClientServiceStandIn) fileClientService).putFile(file);
            }
            if (fileDownloadClient != null) {
                fileDownloadClient.putFile(file, content);
            }
            result.put("rate", 100);
            result.put("fileId", String.valueOf(file.getId()));
            result.put("status", true);
        } catch (IOException | RuntimeException e) {
            result.put("status", false);
            result.put("msg", String.valueOf(e.getMessage()));
        }
        if (baseCache != null && message.getBizId() != null) {
            String cache = message.getModule() + "_" + message.getFunction();
            Object progress = baseCache.get(cache, "batch_export_num" + message.getBizId());
            Map<String, Object> entry = progress instanceof Map ? new HashMap<>((Map<String, Object>) progress) : new HashMap<>();
            entry.putAll(result);
            baseCache.set(cache, "batch_export_num" + message.getBizId(), entry);
            baseCache.set(cache, "batch_export_rate" + message.getBizId(), entry.get("rate"));
        }
    }

    /** The sheets as an xlsx workbook. */
    private static byte[] excel(List<ExcelSheet> sheets) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (ExcelSheet excelSheet : sheets == null ? Collections.<ExcelSheet>emptyList() : sheets) {
                Sheet sheet = workbook.createSheet(excelSheet.getName());
                List<Map> header = excelSheet.getHeader() == null ? Collections.emptyList() : excelSheet.getHeader();
                Row names = sheet.createRow(0);
                for (int c = 0; c < header.size(); c++) {
                    names.createCell(c).setCellValue(String.valueOf(header.get(c).get("name")));
                }
                List<Map<String, Object>> data = excelSheet.getData() == null ? Collections.emptyList() : excelSheet.getData();
                for (int r = 0; r < data.size(); r++) {
                    Row row = sheet.createRow(r + 1);
                    for (int c = 0; c < header.size(); c++) {
                        Object value = data.get(r).get(String.valueOf(header.get(c).get("key")));
                        row.createCell(c).setCellValue(value == null ? "" : String.valueOf(value));
                    }
                }
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }

    /** The messages sent so far. */
    public List<BatchDocumentMessage> getSent() {
        return Collections.unmodifiableList(sent);
    }
}
