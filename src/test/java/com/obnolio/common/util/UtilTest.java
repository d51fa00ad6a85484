package com.obnolio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class UtilTest {
    @Test
    public void extractTextKeepsWhatAReaderSees() {
        String html = "<style>p{color:red}</style><p>语文 &amp; 数学</p><script>alert(1)</script>";
        assertEquals("语文 & 数学", CommonUtil.extractText(html));
    }

    @Test
    public void propertiesComeFromTheClasspathRoot() throws Exception {
        File file = new File(PropertiesUtil.class.getResource("/").getPath(), "util-test.properties");
        Files.write(file.toPath(), "name=value\n".getBytes(StandardCharsets.ISO_8859_1));
        try {
            assertEquals("value", PropertiesUtil.getProperties("name", file.getName()));
            assertNull(PropertiesUtil.getProperties("absent", file.getName()));
        } finally {
            file.delete();
        }
        try {
            PropertiesUtil.getProperties("name", "absent.properties");
            throw new AssertionError("an absent file must throw");
        } catch (FileNotFoundException expected) {
        }
    }
}
