/*
 * Wraps java.io and java.util.zip into blocking file operations: creating, testing, deleting,
 * copying, reading, writing and renaming paths, picking a free name for a copy, and building or
 * reading zip archives. Most String overloads wrap the path in a File and delegate, so the File
 * overloads hold the logic. Folder work is recursive: delete, copy and compress walk children
 * through listFiles. copy and compress stream bytes in BUFFER_SIZE chunks through private helpers.
 * No state is kept between calls, since every field is a constant.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File Handling Manager
 */
public class FileManager {

    /**
     * Chunk size used by every copy, read and zip loop in this class, counted in bytes, or in
     * chars for read.
     */
    public static final int BUFFER_SIZE = 2048;

    /**
     * Deflate level on the usual 0 to 9 scale, used when no level is given; compress also
     * substitutes it for any level of zero or below.
     */
    public static final int COMPRESSION_LEVEL = 8;

    /**
     * Suffixes that autoRename may put between a name's title and its extension; MARK_COPY_NONE
     * leaves only the numbered form.
     */
    public static final String MARK_COPY_NONE = "";
    public static final String MARK_COPY_EN = " - Copy";
    public static final String MARK_COPY_KR = " - 복사본";

    /**
     * The single-argument compress overloads append this to the whole source path, so a folder
     * docs becomes docs.zip and a.txt becomes a.txt.zip.
     */
    public static final String EXTENSION_ZIP = ".zip";

    /**
     * Returns false both when something already exists at the path, file or folder, and when
     * mkdirs fails, so callers can't tell the two apart; mkdirs also creates missing parents.
     */
    public boolean makeDirectory(@NonNull File file) {
        return !isExist(file) ? file.mkdirs() : false;
    }

    public boolean makeDirectory(@NonNull String targetPath) {
        return makeDirectory(new File(targetPath));
    }

    public boolean makeDirectory(@NonNull String targetPath, String dirName) {
        return makeDirectory(new File(targetPath + File.separator + dirName));
    }

    /**
     * Returns false if anything already exists at the path; createNewFile can throw IOException,
     * for example when the parent folder is missing.
     */
    public boolean makeFile(@NonNull File file) throws IOException {
        return !isExist(file) ? file.createNewFile() : false;
    }

    public boolean makeFile(@NonNull String targetPath) throws IOException {
        return makeFile(new File(targetPath));
    }

    public boolean makeFile(@NonNull String targetPath, @NonNull String fileName) throws IOException {
        return makeFile(new File(targetPath + File.separator + fileName));
    }

    public boolean isExist(@NonNull String targetPath) {
        File file = new File(targetPath);
        return isExist(file);
    }

    public boolean isExist(@NonNull File file) {
        return file.exists();
    }

    /**
     * Matches against the end of the absolute path, so the extension should carry its dot: ".zip"
     * matches a.zip, while "zip" would also match a file named myzip. Only direct children are
     * checked, and a missing path, a plain file or an unlistable folder gives false.
     */
    public boolean isChildExistExtension(@NonNull String targetPath, @NonNull String targetExtension) {
        File file = new File(targetPath);
        if (isExist(file) && file.isDirectory()) {
            File[] childFileList = file.listFiles();
            if (childFileList == null) return false;
            for (File f : childFileList) {
                if (f.getAbsolutePath().endsWith(targetExtension)) return true;
            }
        }
        return false;
    }

    public String getExtension(@NonNull String sourcePath) {
        return getExtension(new File(sourcePath));
    }

    /**
     * Returns the last dot and everything after it: report.tar.gz gives .gz, and a name whose only
     * dot comes first, like .nomedia, comes back whole.
     */
    public String getExtension(@NonNull File sourceFile) {
        String sourceName = sourceFile.getName();
        int lastIdx = sourceName.lastIndexOf(".");
        // Name without an extension
        if (lastIdx < 0) return "";
        return sourceName.substring(lastIdx);
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Only the
     * top-level delete decides the result. A folder that can't be listed is left, and fails.
     */
    public boolean delete(@NonNull String targetPath) {
        File file = new File(targetPath);
        if (file.isDirectory()) {
            File[] childFileList = file.listFiles();
            if (childFileList == null) return false;
            for (File childFile : childFileList) {
                // Child results are ignored here; a child that fails leaves the parent non-empty,
                // so the parent's own delete then fails.
                delete(childFile.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /**
     * Deletes in the collection's iteration order and stops at the first failure, leaving later
     * paths untouched and earlier deletions in place; an empty collection returns true.
     */
    public boolean deleteAll(@NonNull Collection<String> targetPathCollection) {
        boolean flag = true;
        for (String targetPath : targetPathCollection) {
            if (!delete(targetPath)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public void copy(@NonNull String sourcePath, @NonNull String targetPath) throws IOException {
        copy(new File(sourcePath), new File(targetPath));
    }

    /**
     * Copies to exactly targetFile, not into it: a folder source becomes a folder at targetFile
     * with its children copied under their own names. makeDirectory's false for an existing target
     * is ignored, so copying onto an existing folder merges, and same-named files are overwritten.
     */
    public void copy(@NonNull File sourceFile, @NonNull File targetFile) throws IOException {
        if (sourceFile.isDirectory()) {
            makeDirectory(targetFile);
            File[] childFileList = sourceFile.listFiles();
            if (childFileList == null) throw new IOException("Cannot list " + sourceFile);
            for (File childFile : childFileList) {
                // Each child keeps its name under the new parent, so copying src/a to dst/a places
                // src/a/b.txt at dst/a/b.txt.
                File temp = new File(targetFile.getAbsolutePath() + File.separator + childFile.getName());
                copy(childFile, temp);
            }
        } else {
            // Set File
            if (!isExist(targetFile)) {
                // The empty target is created even when the source is missing, because copyData
                // then writes nothing.
                targetFile.createNewFile();
            }
            // Copying
            copyData(sourceFile, targetFile);
        }
    }

    /**
     * FileOutputStream truncates an existing target before any bytes are written, and a missing
     * source is skipped without error. The nested try blocks close the input even if opening the
     * output throws. The output is closed first, which flushes its buffer.
     */
    private void copyData(@NonNull File sourceFile, @NonNull File targetFile) throws IOException {
        if (isExist(sourceFile)) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            try {
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    while (true) {
                        int readBuffer = bufferedInputStream.read(buffer);
                        // read returns -1 only at end of file; a short count is written as is, so
                        // the last partial chunk is not padded.
                        if (readBuffer == -1) break;
                        bufferedOutputStream.write(buffer, 0, readBuffer);
                    }
                } finally {
                    bufferedOutputStream.close();
                }
            } finally {
                bufferedInputStream.close();
            }
        }
    }

    // Create File And Writing
    public void write(@NonNull String targetPath, @NonNull String writeData) throws IOException {
        write(new File(targetPath), writeData);
    }

    /**
     * FileWriter replaces any existing content and encodes with the platform default charset; it
     * creates the file if absent, but its folder must already exist.
     */
    public void write(@NonNull File targetFile, @NonNull String writeData) throws IOException {
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(targetFile));
        try {
            char[] data = writeData.toCharArray();
            bufferedWriter.write(data);
        } finally {
            bufferedWriter.close();
        }
    }

    public String read(@NonNull String sourcePath) throws IOException {
        return read(new File(sourcePath));
    }

    /**
     * Decodes with the platform default charset and joins the text chunk by chunk; an empty file
     * gives "".
     */
    public String read(@NonNull File sourceFile) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new FileReader(sourceFile));
        String readData = "";
        char[] buffer = new char[BUFFER_SIZE];
        char[] readBytes;
        try {
            while (true) {
                int cnt = bufferedReader.read(buffer);
                if (cnt == -1) break;
                // The exact-size copy keeps the unused tail of buffer, left from a longer earlier
                // read, out of the result: a 2048-char read followed by a 5-char read appends only
                // those 5.
                readBytes = new char[cnt];
                for (int i = 0; i < readBytes.length; i++) {
                    readBytes[i] = buffer[i];
                }
                readData += String.valueOf(readBytes);
            }
        } finally {
            bufferedReader.close();
        }
        return readData;
    }

    public boolean rename(@NonNull String sourcePath, @NonNull String targetPath) {
        return rename(new File(sourcePath), new File(targetPath));
    }

    /**
     * targetName is resolved in the source's parent folder, so this renames in place rather than
     * moving.
     */
    public boolean rename(@NonNull File sourceFile, @NonNull String targetName) {
        return rename(sourceFile, new File(sourceFile.getParent() + File.separator + targetName));
    }

    /**
     * renameTo reports failure by returning false, not by throwing.
     */
    public boolean rename(@NonNull File sourceFile, @NonNull File targetFile) {
        return sourceFile.renameTo(targetFile);
    }

    public String autoRename(@NonNull String sourcePath, @NonNull String targetPath) {
        return autoRename(new File(sourcePath), new File(targetPath));
    }

    public String autoRename(@NonNull File sourceFile, @NonNull File targetFile) {
        return autoRename(sourceFile, targetFile, null);
    }

    public String autoRename(@NonNull String sourcePath, @NonNull String targetPath, String mark) {
        return autoRename(new File(sourcePath), new File(targetPath), mark);
    }

    /**
     * Returns only a free name for placing sourceFile inside the folder targetFile; nothing is
     * renamed or created. If targetFile doesn't exist, the source name comes back unchanged.
     */
    public String autoRename(@NonNull File sourceFile, @NonNull File targetFile, String mark) {
        String mTitle, mExtension = "";
        int mOverlap = 0;
        boolean mOverlapFlag = true;
        String mTargetName;
        String mReturnFile;
        if (mark == null) mark = MARK_COPY_NONE;

        mTitle = sourceFile.getName();
        // Folders get no extension, so a dotted folder name keeps all its dots in the title.
        if (!sourceFile.isDirectory()) mExtension = getExtension(sourceFile);
        // With an empty extension, lastIndexOf returns the name's length and the whole name stays
        // as title; report.tar.gz gives title report.tar.
        mTitle = mTitle.substring(0, mTitle.lastIndexOf(mExtension));
        mReturnFile = sourceFile.getName();

        if (isExist(targetFile)) {
            // Each pass tests the current candidate and, if it is taken, builds the next one. With
            // mark " - Copy" and a.txt taken, the candidates are a - Copy.txt, a - Copy (2).txt, a
            // - Copy (3).txt; with no mark they are a (1).txt, a (2).txt. The first name not
            // present is returned.
            while (mOverlapFlag) {
                mOverlap++;
                mTargetName = targetFile.getAbsolutePath() + File.separator + mReturnFile;
                if (isExist(mTargetName)) {
                    if (mOverlap == 1 && mark.length() != 0) {
                        mReturnFile = mTitle + mark + mExtension;
                    } else {
                        mReturnFile = mTitle + mark + " (" + mOverlap + ")" + mExtension;
                    }
                } else {
                    mOverlapFlag = false;
                }
            }
        }

        return mReturnFile;
    }

    public void compress(@NonNull String sourcePath) throws IOException {
        compress(sourcePath, sourcePath + EXTENSION_ZIP);
    }

    public void compress(@NonNull String sourcePath, @NonNull String targetPath) throws IOException {
        compress(new File(sourcePath), new File(targetPath));
    }

    public void compress(@NonNull File sourceFile) throws IOException {
        compress(sourceFile, new File(sourceFile.getPath() + EXTENSION_ZIP));
    }

    public void compress(@NonNull File sourceFile, @NonNull File targetFile) throws IOException {
        compress(sourceFile, targetFile, COMPRESSION_LEVEL);
    }

    /**
     * Writes a file or folder into a new archive at targetFile, replacing any file already there;
     * a missing source writes nothing. Entry names start with the source's own name, so
     * compressing /x/docs yields docs/a.txt, and empty folders produce no entry. Closing the zip
     * stream finishes the archive and closes the streams it wraps.
     */
    public void compress(@NonNull File sourceFile, @NonNull File targetFile, int compressLevel) throws IOException {
        if (compressLevel <= 0) compressLevel = COMPRESSION_LEVEL;
        if (isExist(sourceFile)) {
            FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            try {
                zipOutputStream.setLevel(compressLevel);
                compressData(sourceFile, sourceFile.getName(), zipOutputStream);
            } finally {
                zipOutputStream.close();
            }
        }
    }

    /**
     * Recurses with innerPath growing by File.separator and each child's name. Only regular files
     * become entries, each stamped with the file's modification time.
     */
    private void compressData(@NonNull File sourceFile, @NonNull String innerPath, ZipOutputStream zipOutputStream) throws IOException {
        if (sourceFile.isDirectory()) {
            File[] childFileList = sourceFile.listFiles();
            if (childFileList == null) throw new IOException("Cannot list " + sourceFile);
            for (File childFile : childFileList) {
                String childInnerPath = innerPath + File.separator + childFile.getName();
                compressData(childFile, childInnerPath, zipOutputStream);
            }
        } else {
            ZipEntry zipEntry = new ZipEntry(innerPath);
            zipEntry.setTime(sourceFile.lastModified());
            zipOutputStream.putNextEntry(zipEntry);
            // The file's bytes go in as they are, so binary files stay whole.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int cnt;
                while ((cnt = bufferedInputStream.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, cnt);
                }
            } finally {
                bufferedInputStream.close();
            }
            zipOutputStream.closeEntry();
        }
    }

    public void compressionInnerWrite(@NonNull String zipFilePath, @NonNull String writePath, @NonNull String writeData) throws IOException {
        compressionInnerWrite(new File(zipFilePath), writePath, writeData.getBytes());
    }

    public void compressionInnerWrite(@NonNull String zipFilePath, @NonNull String writePath, int compressLevel, @NonNull String writeData) throws IOException {
        compressionInnerWrite(new File(zipFilePath), writePath, compressLevel, writeData.getBytes());
    }

    public void compressionInnerWrite(@NonNull File zipFile, @NonNull String writePath, @NonNull String writeData) throws IOException {
        compressionInnerWrite(zipFile, writePath, writeData.getBytes());
    }

    public void compressionInnerWrite(@NonNull File zipFile, @NonNull String writePath, int compressLevel, @NonNull String writeData) throws IOException {
        compressionInnerWrite(zipFile, writePath, compressLevel, writeData.getBytes());
    }

    public void compressionInnerWrite(@NonNull String zipFilePath, @NonNull String writePath, @NonNull byte[] writeData) throws IOException {
        compressionInnerWrite(new File(zipFilePath), writePath, COMPRESSION_LEVEL, writeData);
    }

    public void compressionInnerWrite(@NonNull File zipFile, @NonNull String writePath, @NonNull byte[] writeData) throws IOException {
        compressionInnerWrite(zipFile, writePath, COMPRESSION_LEVEL, writeData);
    }

    /**
     * The FileOutputStream truncates zipFile, so the result is an archive holding only this one
     * entry and any earlier content is lost. The String overloads encode with getBytes, which uses
     * the platform default charset.
     */
    public void compressionInnerWrite(@NonNull File zipFile, @NonNull String writePath, int compressLevel, @NonNull byte[] writeData) throws IOException {
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(zipFile));
        ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream);
        try {
            zipOutputStream.setLevel(compressLevel);
            writeInnerData(writePath, writeData, zipOutputStream);
        } finally {
            zipOutputStream.close();
            bufferedOutputStream.close();
        }
    }

    private void writeInnerData(@NonNull String writePath, @NonNull byte[] writeData, ZipOutputStream zipOutputStream) throws IOException {
        // writePath is used verbatim as the entry name, and readInnerData later matches names with
        // equals.
        ZipEntry zipEntry = new ZipEntry(writePath);
        zipOutputStream.putNextEntry(zipEntry);
        zipOutputStream.write(writeData);
        zipOutputStream.closeEntry();
    }

    public String compressionInnerRead(@NonNull String zipFilePath, @NonNull String targetInnerPath) throws IOException {
        return compressionInnerRead(new File(zipFilePath), targetInnerPath);
    }

    /**
     * Reads the archive as a stream from its start, entry by entry, until the named entry turns
     * up.
     */
    public String compressionInnerRead(@NonNull File zipFile, @NonNull String targetInnerPath) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(zipFile));
        ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
        try {
            return readInnerData(targetInnerPath, zipInputStream);
        } finally {
            zipInputStream.close();
            bufferedInputStream.close();
        }
    }

    /**
     * Returns "" when no entry name matches exactly; the comparison is case-sensitive. Only the
     * first matching entry is read, and its bytes are decoded together with the default charset.
     */
    private String readInnerData(@NonNull String targetInnerPath, @NonNull ZipInputStream zipInputStream) throws IOException {
        String readData = "";
        ZipEntry zipEntry;
        byte[] buffer = new byte[BUFFER_SIZE];
        // A character can span two chunks, so the bytes are gathered before decoding.
        ByteArrayOutputStream readBytes = new ByteArrayOutputStream();

        while (true) {
            zipEntry = zipInputStream.getNextEntry();
            if (zipEntry == null) break;
            // getNextEntry positions the stream at this entry's data, so the reads below return
            // only its bytes and then -1 at its end.
            if (zipEntry.getName().equals(targetInnerPath)) {
                while (true) {
                    int cnt = zipInputStream.read(buffer);
                    if (cnt == -1) break;
                    readBytes.write(buffer, 0, cnt);
                }
                readData = readBytes.toString();
                break;
            }
        }
        return readData;
    }
}
