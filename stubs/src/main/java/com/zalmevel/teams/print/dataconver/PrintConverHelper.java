// Stand-in for the platform's PrintConverHelper (com.zalmevel.teams.print.dataconver); not this product's code.
package com.zalmevel.teams.print.dataconver;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the data of a print (fixed fields, form data details, other data) into a PDF file: one text
 * line per value, on as many pages as needed. The template layouts are not rendered.
 */
public class PrintConverHelper {

    private static final int LINES_PER_PAGE = 50;

    public File wordConverPdf(Map<String, String> fixedMap, List<FormDataDetail> dataDetails, List<FormLayoutVersion> layouts,
                              Map<String, Object> otherMap, SimpleEmployee employee) {
        return toPdf("word", fixedMap, dataDetails, otherMap);
    }

    public File excelConverPdf(Map<String, String> fixedMap, List<FormDataDetail> dataDetails, List<FormLayoutVersion> layouts,
                               Map<String, Object> otherMap, SimpleEmployee employee) {
        return toPdf("excel", fixedMap, dataDetails, otherMap);
    }

    private File toPdf(String kind, Map<String, String> fixedMap, List<FormDataDetail> dataDetails, Map<String, Object> otherMap) {
        List<String> lines = new ArrayList<>();
        if (fixedMap != null) {
            fixedMap.forEach((k, v) -> lines.add(k + ": " + v));
        }
        if (dataDetails != null) {
            for (FormDataDetail detail : dataDetails) {
                String title = detail.getFormField() == null ? "" : String.valueOf(detail.getFormField().getTitle());
                lines.add(title + ": " + (detail.getContent() == null ? "" : detail.getContent()));
            }
        }
        if (otherMap != null) {
            otherMap.forEach((k, v) -> lines.add(k + ": " + v));
        }
        try {
            File file = File.createTempFile("print-" + kind + "-", ".pdf");
            Files.write(file.toPath(), pdf(lines));
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A plain PDF 1.4 document with the lines in Helvetica (characters outside Latin-1 become '?'). */
    static byte[] pdf(List<String> lines) {
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < Math.max(1, lines.size()); i += LINES_PER_PAGE) {
            pages.add(lines.subList(Math.min(i, lines.size()), Math.min(lines.size(), i + LINES_PER_PAGE)));
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.size(); p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages.size(); p++) {
            StringBuilder content = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
            for (String line : pages.get(p)) {
                content.append('(').append(escape(line)).append(") Tj T*\n");
            }
            content.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String escape(String line) {
        StringBuilder sb = new StringBuilder();
        for (char c : line.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 32 || c > 255) {
                sb.append('?');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
