/*
 * Runs once per build: main walks the main AAR folder and then the test one, explodes each AAR
 * through unzip, unzips its jars into the matching class folder through unzip again, and gathers
 * resource folders and manifest packages into one aapt command. unzip hands class files to
 * rewriteClass only for AARs named hellocharts. aapt must run after the loop, because the loop
 * builds its -S and --extra-packages arguments. The Robolectric properties are written only once
 * aapt has exited with 0.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step, run by exec-maven-plugin with the project and target folders as arguments.
 * Maven copies the AARs into target/aar/main and target/aar/test; this puts each AAR's classes.jar
 * and libs/*.jar into target/classes (test-only AARs into target/test-classes), points hellocharts'
 * old support-library references at their androidx names, compiles the app's and the AARs'
 * resources with aapt into R classes and a resource apk, and tells Robolectric where that apk is.
 */
public class UnpackAars {
    /**
     * These are internal class names, slash-separated as class files store them, so each key also
     * matches inside descriptors of the form Lkey;. No key occurs in any value, so whatever order
     * Map.of iterates in gives the same result.
     */
    static final Map<String, String> SUPPORT_TO_ANDROIDX = Map.of(
            "android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat",
            "android/support/v4/widget/ScrollerCompat", "androidx/core/widget/ScrollerCompat",
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v4/widget/DrawerLayout", "androidx/drawerlayout/widget/DrawerLayout");
    /**
     * Takes the first package attribute of an AAR manifest, which feeds the --extra-packages list.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder and args[1] the build output folder; both are made
        // absolute, so every path handed to aapt and written into the properties file is absolute.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("android/resources.ap_");
        // -f overwrites earlier output, -m puts the R sources into package folders under -J, and
        // -I lets android: references resolve against the framework resources.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        // main comes first, and only main AARs contribute resources; test AARs give classes alone.
        for (String scope : Arrays.asList("main", "test")) {
            File[] aars = target.resolve("aar").resolve(scope).toFile().listFiles();
            // listFiles returns null when the folder does not exist, as when no AARs were copied
            // for a scope.
            if (aars == null) continue;
            // listFiles has no set order; sorting fixes the order of the -S arguments and which
            // AAR's copy wins when two write the same class path, since a later write overwrites
            // an earlier one.
            Arrays.sort(aars);
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            for (File aar : aars) {
                // Each AAR explodes into its own folder named after the file; files there are
                // overwritten, but files left from an earlier build are not removed.
                Path exploded = target.resolve("aar/exploded").resolve(aar.getName());
                unzip(Files.newInputStream(aar.toPath()), exploded, false);
                List<Path> jars = new ArrayList<>();
                // classes.jar is listed even if absent; the exists check below skips it.
                jars.add(exploded.resolve("classes.jar"));
                File[] libs = exploded.resolve("libs").toFile().listFiles();
                // Every file under libs is treated as a jar.
                if (libs != null) for (File lib : libs) jars.add(lib.toPath());
                // Only AARs named hellocharts get their class files rewritten, and then every jar
                // of that AAR is rewritten.
                boolean rewrite = aar.getName().startsWith("hellocharts");
                for (Path jar : jars)
                    if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes, rewrite);
                String[] res = exploded.resolve("res").toFile().list();
                // A missing res folder gives null from list and an empty one has nothing to
                // compile, so only main AARs with resources add an -S folder.
                if (scope.equals("main") && res != null && res.length > 0) {
                    Matcher m = PACKAGE.matcher(Files.readString(exploded.resolve("AndroidManifest.xml")));
                    // Without a package attribute the folder is still compiled, but no R class is
                    // generated for it.
                    if (m.find()) packages.add(m.group(1));
                    aapt.add("-S");
                    aapt.add(exploded.resolve("res").toString());
                }
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        Files.createDirectories(apk.getParent());
        // Packages are joined with colons, and aapt writes an R class for each one into r besides
        // the app's own. With no resource-bearing AAR the list is empty.
        aapt.addAll(Arrays.asList("--extra-packages", String.join(":", packages), "-J", r.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to the build log; waitFor blocks until aapt ends.
        int exit = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        // A non-zero exit stops the build before the properties file is written.
        if (exit != 0) throw new IllegalStateException("aapt failed with exit code " + exit);
        // Written under test-classes so that it sits on the test classpath at the resource path
        // where Robolectric looks for it.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Names the apk made by aapt, the app's own manifest, and com.quadenia as the package of
        // the R class the resources belong to.
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_custom_package=com.quadenia\n");
    }

    /** Unzips a stream below a folder, leaving out META-INF; rewrite maps class files' support references. */
    static void unzip(InputStream in, Path to, boolean rewrite) throws IOException {
        // Closing the ZipInputStream also closes the stream passed in, which main opens once for
        // each file.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Directories are skipped because createDirectories below makes parents on demand;
                // META-INF entries are skipped, so jar manifests and signature files are not
                // copied.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = to.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves the folder, such as one named with ../
                // segments, is skipped rather than written.
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // readAllBytes stops at the end of the current entry, not at the end of the
                // archive.
                byte[] bytes = zip.readAllBytes();
                if (rewrite && e.getName().endsWith(".class")) bytes = rewriteClass(bytes);
                // Files.write replaces any file already at that path.
                Files.write(out, bytes);
            }
        }
    }

    /** Copies a class file, replacing support-library names inside its constant pool's UTF-8 entries. */
    static byte[] rewriteClass(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // Magic number, copied unchanged.
        out.writeInt(in.readInt());
        // Minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        // The constant pool count is one more than the number of slots, so slots run from 1 to
        // count - 1. The count is written back as read, since no entry is added or removed.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // Tag 1 is a UTF-8 entry. readUTF and writeUTF use the same two-byte length
                    // plus modified UTF-8 form as the class file, so the entry's length is
                    // recomputed for the replaced text. A result over 65535 bytes makes writeUTF
                    // throw.
                    String text = in.readUTF();
                    for (Map.Entry<String, String> name : SUPPORT_TO_ANDROIDX.entrySet())
                        text = text.replace(name.getKey(), name.getValue());
                    out.writeUTF(text);
                    break;
                // Tags 5 and 6 hold an 8-byte long or double that takes two pool slots, so i skips
                // the next index.
                case 5: case 6:
                    out.writeLong(in.readLong());
                    i++;
                    break;
                // Each of these tags carries a single two-byte index.
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                // Tag 15 is a one-byte reference kind followed by a two-byte index.
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                // Every remaining tag carries four bytes: two indexes, or one int or float.
                default:
                    out.writeInt(in.readInt());
            }
        }
        // Everything after the pool refers to constants by index, not by byte offset, so it is
        // copied byte for byte even where UTF-8 entries changed length.
        in.transferTo(out);
        return buffer.toByteArray();
    }
}
