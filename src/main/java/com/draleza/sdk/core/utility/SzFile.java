/*
 * Reads and writes one UTF-8 text file under a given folder, creating the folder at construction.
 * All three methods synchronize on the object, so calls through one SzFile instance don't
 * interleave; IOExceptions are printed and swallowed.
 */
package com.draleza.sdk.core.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * 文本文件读写
 */
public class SzFile {
    private final File file;

    public SzFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        file = new File(folder, name);
    }

    public synchronized void write(String text, boolean append) {
        // append false truncates the file first; try-with-resources closes the writer, which
        // flushes the text to disk.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file gives an empty list; line breaks are stripped, so write("a\nb", false) reads
     * back as the two lines "a" and "b".
     */
    public synchronized ArrayList<String> read() {
        ArrayList<String> lines = new ArrayList<>();
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    public synchronized boolean delete() {
        return file.delete();
    }
}
