/*
 * Renames type references in every class of a jar by prefix and copies all other entries
 * unchanged. main reads the whole input jar (args[0]) into memory and walks its entries in order.
 * Each .class entry goes through ASM's ClassReader, a ClassRemapper driven by MAP, and a
 * ClassWriter. Every entry is written under its original name into an in-memory jar, which is then
 * saved to args[1].
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Rewrites a jar compiled against android.support.* to the androidx names (what Jetifier does). */
public class Jetify {
    /**
     * Rows are checked top to bottom and the first matching prefix wins, so each single-class row
     * must stay above the package row it belongs to. For example,
     * android/support/v4/app/NotificationCompat$Builder hits the NotificationCompat row and
     * becomes androidx/core/app/NotificationCompat$Builder instead of landing under
     * androidx/fragment/app.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/customtabs/", "androidx/browser/customtabs/"},
        {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
        {"android/support/v4/app/JobIntentService", "androidx/core/app/JobIntentService"},
        {"android/support/v4/app/NotificationCompat", "androidx/core/app/NotificationCompat"},
        {"android/support/v4/app/NotificationManagerCompat", "androidx/core/app/NotificationManagerCompat"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/WakefulBroadcastReceiver", "androidx/legacy/content/WakefulBroadcastReceiver"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/app/", "androidx/appcompat/app/"},
        {"android/support/v7/widget/CardView", "androidx/cardview/widget/CardView"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP)
                    if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        byte[] in = Files.readAllBytes(Paths.get(args[0]));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(out)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flag 0, ASM computes neither frames nor maximum stack sizes, so the
                    // values read from the class pass through with their type names renamed.
                    ClassWriter cw = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(cw, remapper), 0);
                    data = cw.toByteArray();
                }
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
        // This write comes after the try block because the jar's central directory is only emitted
        // when zout closes; reading out any earlier would give a truncated archive.
        Files.write(Paths.get(args[1]), out.toByteArray());
    }
}
