/*
 * Prepares Android build outputs for tests. It walks each listed AAR once, unpacking its jars into
 * the class folders, copying its resources (XML rewritten) into a work area, and collecting its
 * package name and R.txt lines. It then runs one aapt package step over the app's and the AARs'
 * resources. The R.txt that aapt writes becomes the id table that compileR uses to emit and
 * compile each library's R class. A stamp file is written last, so a later run returns early while
 * every file under pom.xml, the manifest, res, assets and tools is older than the stamp.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.tools.ToolProvider;

/**
 * Build step (run by maven-antrun-plugin in generate-sources): unpacks the classes of the AARs that
 * maven-dependency-plugin listed into target/classes (test AARs into target/test-classes), packs
 * the app's and the AARs' resources with Debian's aapt into target/resources.ap_, compiles each
 * library's R class with the final ids and writes Robolectric's test_config.properties.
 */
public class PrepareAndroid {
    /**
     * Passed to aapt with -I so that references into the android namespace resolve against the
     * framework's resources.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Matches a trailing API-level qualifier on a resource directory name; for example,
     * "values-v31" gives group 31.
     */
    static final Pattern NEW_API_DIR = Pattern.compile("-v(\\d+)$");
    /**
     * Captures a macro's name and its text body, and the body cannot contain '<'.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches self-closing attr declarations whose name is in the android namespace.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]*\"[^>]*/>");
    /**
     * Parses one R.txt line. For example, "int string app_name 0x7f0e0001" gives the groups int,
     * string, app_name and 0x7f0e0001.
     */
    static final Pattern SYMBOL = Pattern.compile("(int(?:\\[\\])?) (\\w+) (\\w+) (.*)");

    public static void main(String[] args) throws Exception {
        // args[0] must be the project base directory, and every other path is resolved from it.
        Path base = Path.of(args[0]), target = base.resolve("target"), work = target.resolve("android");
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), res = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets"), stamp = work.resolve("stamp");
        if (Files.exists(stamp) && newest(base.resolve("pom.xml"), manifest, res, assets,
                base.resolve("tools")) < Files.getLastModifiedTime(stamp).toMillis()) {
            return;
        }
        // Cleared so that resources and R sources from an AAR no longer listed do not linger.
        deleteTree(work);
        Set<String> mainAars = paths(target.resolve("aars-main.txt"));
        // Only this list is iterated, and an AAR counts as main only when aars-main.txt also names
        // it.
        Set<String> allAars = paths(target.resolve("aars-test.txt"));
        // The app's own res directory comes first, and --auto-add-overlay lets the AAR directories
        // added later contribute resources that it lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-crunch", "-M", manifest.toString(), "-I", FRAMEWORK, "-S", res.toString()));
        // Keyed by package, so compileR writes one R class per package in sorted package order.
        Map<String, Set<String>> mainSymbols = new TreeMap<>(), testSymbols = new TreeMap<>();
        for (String aar : allAars) {
            boolean main = mainAars.contains(aar);
            Path out = target.resolve(main ? "classes" : "test-classes");
            Path aarRes = work.resolve("res").resolve(Path.of(aar).getFileName().toString());
            try (ZipFile zip = new ZipFile(aar)) {
                // The first pass gathers the macros from all values files, so the second pass can
                // substitute them in any XML, whatever the entry order.
                Map<String, String> macros = new TreeMap<>();
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.getName().startsWith("res/values")) {
                        Matcher m = MACRO.matcher(read(zip, e));
                        while (m.find()) macros.put("@macro/" + m.group(1), m.group(2));
                    }
                }
                String pkg = null, symbols = "";
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    // Because && binds tighter than ||, this takes classes.jar or any jar under
                    // libs/.
                    if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                        unjar(zip.getInputStream(e), out);
                    } else if (name.equals("R.txt")) {
                        symbols = read(zip, e);
                    } else if (name.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        // pkg stays null without a package attribute, and such an AAR then
                        // contributes no R class.
                        pkg = m.find() ? m.group(1) : null;
                    } else if (name.startsWith("res/") && !e.isDirectory()) {
                        // For example, "res/values-v31/strings.xml" gives "values-v31".
                        String dir = name.split("/")[1];
                        Matcher api = NEW_API_DIR.matcher(dir);
                        // Resource directories for API levels above 29 are skipped entirely.
                        if (api.find() && Integer.parseInt(api.group(1)) > 29) continue;
                        // The entry name keeps its res/ prefix, so files land under aarRes/res,
                        // which is the directory later handed to aapt.
                        Path file = aarRes.resolve(name);
                        Files.createDirectories(file.getParent());
                        if (name.endsWith(".xml")) {
                            Files.writeString(file, rewrite(read(zip, e), dir.startsWith("values"), macros));
                        } else {
                            Files.copy(zip.getInputStream(e), file);
                        }
                    }
                }
                // Added only when at least one resource file was copied from this AAR.
                if (Files.isDirectory(aarRes.resolve("res"))) aapt.addAll(List.of("-S", aarRes.resolve("res").toString()));
                // R.txt lines from AARs that share a package merge into one set, and duplicate
                // lines are dropped.
                if (pkg != null && !symbols.isBlank()) {
                    (main ? mainSymbols : testSymbols).computeIfAbsent(pkg, k -> new LinkedHashSet<>())
                            .addAll(Arrays.asList(symbols.split("\n")));
                }
            }
        }
        Path gen = work.resolve("gen");
        Files.createDirectories(gen);
        if (Files.isDirectory(assets)) aapt.addAll(List.of("-A", assets.toString()));
        aapt.addAll(List.of("-F", target.resolve("resources.ap_").toString(), "-J", gen.toString(),
                "--output-text-symbols", gen.toString()));
        // stderr is merged into stdout, and the output is read to the end before waitFor, so a
        // full pipe cannot stall aapt.
        Process p = new ProcessBuilder(aapt).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.out.println("aapt failed:\n" + log);
            System.exit(1);
        }
        // Maps "type name" keys to the ids that aapt finally assigned, for compileR to look up.
        Map<String, String> ids = new TreeMap<>();
        for (String line : Files.readAllLines(gen.resolve("R.txt"))) {
            Matcher m = SYMBOL.matcher(line);
            if (m.matches()) ids.put(m.group(2) + " " + m.group(3), m.group(4));
        }
        compileR(mainSymbols, ids, work.resolve("r-main"), target.resolve("classes"));
        // A package listed for both main and test gets its R class compiled only once, into
        // classes.
        testSymbols.keySet().removeAll(mainSymbols.keySet());
        compileR(testSymbols, ids, work.resolve("r-test"), target.resolve("test-classes"));

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_merged_manifest=" + manifest + "\nandroid_merged_assets=" + assets
                + "\nandroid_custom_package=com.cybezo.reefreef\n");
        Files.writeString(stamp, "");
    }

    /** The rewrites that aapt 1 needs before it takes the AARs' resources. */
    static String rewrite(String xml, boolean values, Map<String, String> macros) {
        // A macro is replaced only where it is followed by '<' or '"', that is, where it ends
        // element text or an attribute value.
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            xml = xml.replace(macro.getKey() + "<", macro.getValue() + "<")
                    .replace(macro.getKey() + "\"", macro.getValue() + "\"");
        }
        // Outside values files, @id references become @+id, so the ids they name get declared.
        if (!values) return xml.replace("\"@id/", "\"@+id/");
        // Strips the macro definitions, turns <id> tags and percent dimens into <item> form, and
        // drops the android:lStar attr.
        xml = MACRO.matcher(xml).replaceAll("")
                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>")
                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        // quoteReplacement keeps any '$' or '\' in the matched text literal.
        return ANDROID_ATTR.matcher(xml).replaceAll(m -> Matcher.quoteReplacement(
                m.group().replaceAll("\\s*format=\"[^\"]*\"", "")));
    }

    /** Writes one R class a package, ids taken from the final table, and compiles them into out. */
    static void compileR(Map<String, Set<String>> packages, Map<String, String> ids, Path src, Path out)
            throws IOException {
        List<String> files = new ArrayList<>();
        for (Map.Entry<String, Set<String>> pkg : packages.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : pkg.getValue()) {
                Matcher m = SYMBOL.matcher(line.trim());
                if (!m.matches()) continue;
                String value = ids.get(m.group(2) + " " + m.group(3));
                // For a symbol missing from the final table, a plain int becomes 0, and an array
                // keeps its listed ids with the app-range ones zeroed. For example, "{ 0x7f040001,
                // 0x010100d4 }" becomes "{ 0, 0x010100d4 }".
                if (value == null) value = m.group(1).equals("int") ? "0"
                        : m.group(4).replaceAll("0x7f[0-9a-f]{6}", "0");
                // Fields are grouped by resource type, and each group becomes one nested class.
                types.computeIfAbsent(m.group(2), k -> new StringBuilder()).append("    public static final ")
                        .append(m.group(1)).append(' ').append(m.group(3)).append(" = ").append(value).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + pkg.getKey() + ";\npublic final class R {\n");
            types.forEach((type, fields) -> java.append("  public static final class ").append(type)
                    .append(" {\n").append(fields).append("  }\n"));
            Path file = src.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
            files.add(file.toString());
        }
        // No package had symbols, so javac is not run.
        if (files.isEmpty()) return;
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", out.toString()));
        args.addAll(files);
        // With null streams, the compiler's diagnostics go to System.err, and a nonzero result
        // stops the build.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            System.out.println("javac failed on the library R classes in " + src);
            System.exit(1);
        }
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        // Files.copy reads only up to the end of the current entry, so each call copies exactly
        // one entry.
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            Path file = out.resolve(e.getName());
            Files.createDirectories(file.getParent());
            // REPLACE_EXISTING lets a later jar's class overwrite a same-named one from an earlier
            // jar or AAR.
            Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        return new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
    }

    static Set<String> paths(Path list) throws IOException {
        Set<String> set = new LinkedHashSet<>();
        // The list holds paths joined by the platform path separator. Blank pieces are skipped,
        // and duplicates are dropped with the first order kept.
        for (String s : Files.readString(list).trim().split(java.io.File.pathSeparator)) {
            if (!s.isBlank()) set.add(s);
        }
        return set;
    }

    /**
     * Returns 0 when no root exists, and directories' own modification times count too.
     */
    static long newest(Path... roots) throws IOException {
        long newest = 0;
        for (Path root : roots) {
            if (!Files.exists(root)) continue;
            try (Stream<Path> all = Files.walk(root)) {
                for (Path f : (Iterable<Path>) all::iterator) {
                    newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
                }
            }
        }
        return newest;
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> all = Files.walk(root)) {
            // Reverse path order puts children before their parents, so each directory is empty
            // when it is deleted.
            for (Path f : (Iterable<Path>) all.sorted(Collections.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
