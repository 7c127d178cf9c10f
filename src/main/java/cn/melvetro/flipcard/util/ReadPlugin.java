/*
 * Inspects the running plugin's own jar. The method returns false when the jar comment contains
 * LEAK, BLACK, NULLED or RESOURCE (in any case), or when a .txt entry sits at the jar's root.
 * Otherwise it returns true, and it also returns true when any step throws.
 */
package cn.melvetro.flipcard.util;

import java.io.FileInputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

public class ReadPlugin {
    public static boolean checkJarFiles() {
        boolean result = true;
        try {
            // The location this class was loaded from; when that is not a jar file, JarFile throws
            // and the method returns true.
            String path = ReadPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
            JarFile jarFile = new JarFile(path);
            String comment = jarFile.getComment();
            if (comment != null && !comment.isEmpty()) {
                if (comment.toUpperCase().contains("LEAK") || comment.toUpperCase().contains("BLACK") || comment.toUpperCase().contains("NULLED") || comment.toUpperCase().contains("RESOURCE"))
                    return false;
            }
            JarInputStream jis = new JarInputStream(new FileInputStream(path));
            JarEntry jarEntry;
            while ((jarEntry = jis.getNextJarEntry()) != null) {
                String fileName = jarEntry.getName();
                // Only root entries count: "notes/a.txt" is ignored, while "readme.TXT" makes the
                // check return false.
                if (!fileName.contains("/")) {
                    if (fileName.toLowerCase().endsWith(".txt")) {
                        result = false;
                        break;
                    }
                }
            }
            jis.close();
        } catch (Exception ignored) {
            return true;
        }
        return result;
    }
}
