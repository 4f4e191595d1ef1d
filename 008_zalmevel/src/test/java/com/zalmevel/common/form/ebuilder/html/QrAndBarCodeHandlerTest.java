package com.zalmevel.common.form.ebuilder.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 006's export handler, as the program registers it: the QR code carries the form field's value. */
class QrAndBarCodeHandlerTest extends ProgramTestBase {

    @Autowired
    private QrAndBarCodeHandler handler;

    private static String decode(String html) throws Exception {
        Matcher img = Pattern.compile("data:image/png;base64,([^\"]+)").matcher(html);
        assertEquals(true, img.find(), html);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(img.group(1))));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    private static ExporterContext contextWith(String title, String content) {
        FormField field = new FormField();
        field.setTitle(title);
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(field);
        detail.setContent(content);
        FormData formData = new FormData();
        formData.setDataDetails(Collections.singletonList(detail));
        ExporterContext context = new ExporterContext();
        context.setFormData(formData);
        return context;
    }

    @Test
    void qrCodeCarriesTheFormFieldValue() throws Exception {
        LayoutComponentEntity component = new LayoutComponentEntity();
        component.setId("qr1");
        component.getConfigMap().put("codeType", "qr");
        component.getConfigMap().put("qrContentForm", "no:<serial>");
        String html = handler.generateHtml(component, contextWith("serial", "A-42")).getHtml();
        assertEquals("no:A-42", decode(html));
    }

    @Test
    void barCodeAndUnknownTypes() throws Exception {
        LayoutComponentEntity bar = new LayoutComponentEntity();
        bar.getConfigMap().put("codeType", "bar");
        bar.getConfigMap().put("barContentForm", "<serial>");
        bar.getConfigMap().put("barHeightC", 80);
        bar.getConfigMap().put("barShowLabel", true);
        assertEquals("12345678", decode(handler.generateHtml(bar, contextWith("serial", "12345678")).getHtml()));

        LayoutComponentEntity none = new LayoutComponentEntity();
        none.getConfigMap().put("codeType", "other");
        assertFalse(handler.generateHtml(none, new ExporterContext()).getHtml().contains("<img"));
    }

    @Test
    void barCodeWithoutTheShowLabelFlagIsDrawn() throws Exception {
        LayoutComponentEntity bar = new LayoutComponentEntity();
        bar.getConfigMap().put("codeType", "bar");
        bar.getConfigMap().put("barContentForm", "<serial>");
        bar.getConfigMap().put("barHeightC", 80);
        assertEquals("12345678", decode(handler.generateHtml(bar, contextWith("serial", "12345678")).getHtml()));
    }
}
