/*
 * Replaces literal text in files and searches a file for text, reading and writing UTF-8 and
 * printing errors instead of throwing them. replaceStringInFolder walks a folder recursively into
 * the shared fileList, then rewrites each collected file whose name ends with the given suffix.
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

public class ReadFile {
 /**
  * Shared by all calls; replaceStringInFolder clears it before each walk, so it holds only the
  * latest walk's files.
  */
 private static List<File> fileList = new ArrayList<>();

 public static void replaceStringInFolder(String path, String whatReplace, String replacement, String fileEndWith) {
  File file = new File(path);
  fileList.clear();
  fileNames(file);

  for(File listedFile : fileList) {
   if (listedFile.getName().endsWith(fileEndWith)) {
    replaceStringInFile(listedFile.getAbsolutePath(), whatReplace, replacement);
   }
  }

 }

 public static void replaceStringInFile(String path, String whatReplace, String replacement) {
  //parsefile
  try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
   StringBuilder content = new StringBuilder();

   String line;
   // The whole file is read into memory before it is opened again for writing.
   while((line = br.readLine()) != null) {
    if (line.contains(whatReplace)) {
     // Both strings are taken literally, as the contains check is.
     line = line.replace(whatReplace, replacement);
    }

    // Lines are rejoined with the platform separator, so the file takes the platform's line
    // endings and always ends with a separator.
    content.append(line).append(System.lineSeparator());
   }

   //replacefile
   try (BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8))) {
    fw.write(content.toString());
    fw.flush();
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 public static boolean getStringInFile(String path, String string) {
  try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
   String line;
   // Stops at the first line containing the text, so text split across two lines is not found; end
   // of file or a read error gives false.
   do {
    if ((line = br.readLine()) == null) {
     return false;
    }
   } while(!line.contains(string));

   return true;
  } catch (Exception e) {
   e.printStackTrace();
   return false;
  }
 }

 private static void fileNames(File fileOrDirectory) {
  // A plain file given as the start is collected itself; directories are descended depth first.
  if (fileOrDirectory.isDirectory()) {
   File[] children = fileOrDirectory.listFiles();

   for(File child : children) {
    fileNames(child);
   }
  } else {
   fileList.add(fileOrDirectory);
  }

 }
}
