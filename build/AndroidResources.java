/*
 * Turns the app's AAR libraries into inputs for an Android build. main reads two lists of AAR
 * paths and passes each AAR to unpack, which writes its jar classes into a folder through
 * extractJar. For runtime AARs only, unpack also copies the res/ files into a folder per AAR and
 * collects the library's package name. The collected folders and packages then become arguments to
 * a single aapt run. Last, main writes a properties file that points the tests at the manifest and
 * the resource apk.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (generate-sources) as a JDK single-file program: unpacks each AAR's
 * classes into target/classes (test-only ones into target/aar-test-classes), copies its resources
 * for aapt, then runs Debian's aapt to make R.java for the app and its libraries, the resource apk
 * and Robolectric's test config.
 * Arguments: project folder, target folder, framework-res.apk.
 */
public class AndroidResources {
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches an id declared as <id name="x"/> or <id name="x"></id>. unpack rewrites such tags in
     * values files, so <id name="foo"/> becomes <item type="id" name="foo"/>. An <id> tag with
     * text between its tags does not match and is left as it is.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String frameworkRes = args[2];
        Set<String> runtime = readList(target.resolve("aars-runtime.txt"));
        Set<String> test = readList(target.resolve("aars-test.txt"));
        // An AAR on both lists counts as runtime only, so its classes go to target/classes and are
        // not unpacked a second time.
        test.removeAll(runtime);

        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : runtime) {
            unpack(Path.of(aar), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
        }
        for (String aar : test) {
            // With null resource arguments unpack takes only the jar classes, so test-only AARs
            // add no resources or packages to the aapt run.
            unpack(Path.of(aar), target.resolve("aar-test-classes"), null, null, null);
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // -f overwrites earlier output and -m puts R.java under package folders below -J. -I adds
        // the framework resources to link against, and --auto-add-overlay lets the library -S
        // folders add resources the app folder lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", gen.toString(), "-F", apk.toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // The app's own R class comes from its manifest package, so that name is dropped from the
        // extras. The rest are joined with colons, e.g. {a.b, c.d} gives a.b:c.d.
        packages.remove("uk.quaririx.release");
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's output to this program's console. A non-zero exit stops the
        // build, and the message holds the full command.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        Path config = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=uk.quaririx.release\n");
    }

    static Set<String> readList(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (Files.exists(file)) {
            // A missing list file gives an empty set. Entries that don't end in .aar are dropped,
            // and the set keeps first-seen order with no duplicates.
            for (String part : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (part.endsWith(".aar")) {
                    out.add(part);
                }
            }
        }
        return out;
    }

    static void unpack(Path aar, Path classes, Path resRoot, List<String> resDirs, Set<String> packages) throws IOException {
        // The file name without .aar names the resource folder, so the res files of x.aar land
        // under resRoot/x/res.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path res = resRoot == null ? null : resRoot.resolve(name);
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String path = entry.getName();
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        extractJar(in, classes);
                    }
                } else if (res != null && path.equals("AndroidManifest.xml")) {
                    // Only the first package attribute in the library manifest is taken. A
                    // manifest without one adds no package.
                    Matcher m = PACKAGE.matcher(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                } else if (res != null && path.startsWith("res/") && !entry.isDirectory()) {
                    hasRes = true;
                    Path out = res.resolve(path);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(entry).readAllBytes();
                    if (path.startsWith("res/values") && path.endsWith(".xml")) {
                        String text = new String(data, StandardCharsets.UTF_8);
                        data = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>").getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                }
            }
        }
        // Only an AAR that held at least one res file adds a -S folder, so aapt is never given an
        // empty folder.
        if (hasRes) {
            resDirs.add(res.resolve("res").toString());
        }
    }

    static void extractJar(InputStream jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Directory entries and everything under META-INF are skipped. Any other entry
                // overwrites a file of the same path, so a later jar's class replaces an earlier
                // one's.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = dir.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, in.readAllBytes());
            }
        }
    }
}
