package com.naver.linewebtoon.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file through a temporary file beside it, which replaces the file when closed; a write
 * that failed (or was marked failed) leaves the file as it was.
 */
public class SafeFileOutputStream extends OutputStream {

    private final File target;
    private final File temp;
    private final FileOutputStream out;
    private boolean failed;
    private boolean closed;

    public SafeFileOutputStream(File target) throws FileNotFoundException {
        this.target = target;
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        this.temp = new File(target.getPath() + ".tmp");
        this.out = new FileOutputStream(temp);
    }

    @Override
    public void write(int b) throws IOException {
        try {
            out.write(b);
        } catch (IOException e) {
            failed = true;
            throw e;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            out.write(b, off, len);
        } catch (IOException e) {
            failed = true;
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Call after a failed download so close discards the partial file.
     */
    public void markFailed() {
        failed = true;
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        out.close();
        if (failed) {
            temp.delete();
            return;
        }
        if (target.exists() && !target.delete()) {
            temp.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }
}
