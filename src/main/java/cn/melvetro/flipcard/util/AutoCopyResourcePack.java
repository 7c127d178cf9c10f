/*
 * Copies a directory tree from one path to another, building each subpath by joining names with a
 * slash.
 */
package cn.melvetro.flipcard.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import lombok.SneakyThrows;

public class AutoCopyResourcePack {
    @SneakyThrows
    public static void copyFolder(String sourceFolderPath, String destinationFolderPath) throws IOException {
        File sourceFolder = new File(sourceFolderPath);
        File destinationFolder = new File(destinationFolderPath);

        // The destination is created before the source is checked, so a missing source still
        // leaves an empty destination folder behind.
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs(); // 如果目标文件夹不存在，则创建它
        }

        if (!sourceFolder.exists() || !sourceFolder.isDirectory()) {
            return; // 源文件夹不存在，不进行复制
        }

        File[] sourceFiles = sourceFolder.listFiles();

        if (sourceFiles != null) {
            for (File sourceFile : sourceFiles) {
                // Subfolders recurse with the joined paths, so a/b/c.png under the source lands at
                // a/b/c.png under the destination.
                if (sourceFile.isDirectory()) {
                    // 递归复制子文件夹
                    copyFolder(sourceFolderPath+"/"+sourceFile.getName(), destinationFolderPath+"/"+sourceFile.getName());
                } else {
                    // Existing files are replaced, while files found only in the destination are
                    // left alone.
                    File destinationFile = new File(destinationFolderPath+"/"+sourceFile.getName());
                    // 复制文件，覆盖已存在的文件
                    Files.copy(sourceFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
