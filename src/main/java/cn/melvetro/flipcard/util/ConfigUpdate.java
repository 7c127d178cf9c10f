/*
 * Rewrites literal text in files under a folder. replaceStringInFolder walks the folder tree into
 * the static fileList, then sends each collected file whose name ends with the given suffix
 * through replaceStringInFile, which reads the whole file and writes it back with every match
 * replaced. getStringInFile only reports whether any single line contains a string. fileList is
 * emptied and refilled on each folder call, so it only holds the files of the latest walk.
 */
package cn.melvetro.flipcard.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ConfigUpdate {
    /**
     * Filled by fileNames and read by replaceStringInFolder; holds files only, never directories.
     */
    private static List<File> fileList= new ArrayList<>();
    public static void replaceStringInFolder(String folderPathString,String oldString,String newString,String type) {
        File folderPath=new File(folderPathString);
        // Emptied first so files from an earlier walk are not rewritten a second time.
        fileList.clear();
        fileNames(folderPath);
        for (File file : fileList) {
            // A plain suffix test on the name: a type of ".yml" matches "gui.yml", and an empty
            // type matches every file.
            if(file.getName().endsWith(type)) {
                String filePath=file.getAbsolutePath();
                replaceStringInFile(filePath,oldString,newString);
            }
        }
    }

    public static void replaceStringInFile(String filePath, String oldString, String newString) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            StringBuilder fileContent = new StringBuilder();
            String line;

            // Lines are read without their endings and rejoined with the platform separator, so
            // the file's line endings may change and a last line with no newline gains one.
            while ((line = reader.readLine()) != null) {
                if (line.contains(oldString)) {
                    // Both strings are taken literally, as the contains() guard is.
                    line = line.replace(oldString, newString);
                }
                fileContent.append(line).append(System.lineSeparator());
            }

            // The file is truncated and rewritten only after all of it has been read into memory.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8))) {
                writer.write(fileContent.toString());
                writer.flush();
            }
        } catch (Exception e) {
            // A read or write failure is printed and ends this file only; the folder loop goes on
            // to the next file.
            e.printStackTrace();
        }
    }
    public static boolean getStringInFile(String filePath, String targetString) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            String line;

            while ((line = reader.readLine()) != null) {
                // Lines are tested one at a time, so a target that spans a line break is never
                // found.
                if (line.contains(targetString)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the file cannot be read.
        return false;
    }
    private static void fileNames(File source) {
        // Depth first: directories are opened recursively, and everything else is added to
        // fileList.
        if (source.isDirectory())
            for (File newSource :source.listFiles())
                fileNames(newSource);
        else
            fileList.add(source);
    }
}
