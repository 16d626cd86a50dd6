// Stand-in helper, not a Play Core API: shared by the split install and asset pack stand-ins.
// It finds modules/packs in the local catalogue folder and copies one in 1 MiB steps so progress
// can be reported. Setting: Java system property "play.catalogue" (a folder path); default
// <context.getFilesDir()>/play_catalogue. One sub-folder per module or pack; its files are the
// content.
package com.google.android.play.core.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LocalCatalogue {
    public static final int CHUNK = 1 << 20;

    private final List<File[]> files = new ArrayList<>(); // {source, target}
    private byte[] buffer;
    private long total;
    private long copied;
    private long offset;
    private int index;

    /** The catalogue sub-folder for a module or pack, or null if the catalogue has none. */
    public static File find(Context context, String name) {
        String setting = System.getProperty("play.catalogue");
        File root = setting != null ? new File(setting) : new File(context.getFilesDir(), "play_catalogue");
        File dir = child(root, name);
        return dir != null && dir.isDirectory() ? dir : null;
    }

    /** {@code root/name}, or null if name is not a plain file name (no separators, no dot prefix). */
    public static File child(File root, String name) {
        if (name == null || name.isEmpty() || name.startsWith(".") || !name.equals(new File(name).getName())) {
            return null;
        }
        return new File(root, name);
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Queues every file below {@code source} for copying to the same relative path below {@code target}. */
    public LocalCatalogue add(File source, File target) {
        File[] children = source.listFiles();
        if (children == null) {
            files.add(new File[] {source, target});
            total += source.length();
            return this;
        }
        Arrays.sort(children);
        for (File child : children) {
            add(child, new File(target, child.getName()));
        }
        return this;
    }

    public long total() {
        return total;
    }

    public long copied() {
        return copied;
    }

    public boolean done() {
        return index == files.size();
    }

    /** Copies up to CHUNK more bytes, streaming; runs of zeros stay holes, as in sparse test files. */
    public void step() throws IOException {
        if (buffer == null) {
            buffer = new byte[CHUNK];
        }
        long budget = CHUNK;
        while (budget > 0 && !done()) {
            File[] pair = files.get(index);
            pair[1].getParentFile().mkdirs();
            try (RandomAccessFile in = new RandomAccessFile(pair[0], "r");
                    RandomAccessFile out = new RandomAccessFile(pair[1], "rw")) {
                if (offset == 0) {
                    out.setLength(0);
                }
                in.seek(offset);
                int n = Math.max(0, in.read(buffer, 0, (int) budget));
                if (n > 0 && !isZero(buffer, n)) {
                    out.seek(offset);
                    out.write(buffer, 0, n);
                }
                offset += n;
                copied += n;
                budget -= n;
                if (offset >= in.length()) {
                    out.setLength(offset);
                    index++;
                    offset = 0;
                }
            }
        }
    }

    private static boolean isZero(byte[] bytes, int n) {
        for (int i = 0; i < n; i++) {
            if (bytes[i] != 0) {
                return false;
            }
        }
        return true;
    }
}
