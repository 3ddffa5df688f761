// Does for the Maven build what the Android Gradle plugin would do, without an Android SDK.
// Run by exec-maven-plugin in generate-sources as `java AndroidBuild.java --opt value ...`:
//  1. unpacks the AARs that maven-dependency-plugin listed (jetifying the old Support-Library ones)
//     and mends what Debian's aapt (API 29) rejects in their res/;
//  2. copies their classes into target/classes (main) or target/test-classes (test);
//  3. links the app's res/ and every AAR's res/ with aapt into one resource APK, writes the app's
//     R.java and, for each AAR package, an R.java with the AAR's symbols valued from the app's R.txt;
//  4. writes com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidBuild {
    static final Set<String> JETIFY = Set.of("album", "durban", "loading", "mediascanner", "recyclerview-swipe");
    static Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].substring(2), args[i + 1]);
        Path work = Paths.get(opt.get("work"));
        Files.createDirectories(work);
        List<Path> mainAars = list(opt.get("main-aars")), testAars = list(opt.get("test-aars"));
        jetify(mainAars, work);
        List<Path> resDirs = new ArrayList<>();
        Map<Path, String> packages = new LinkedHashMap<>();
        for (Path aar : mainAars) unpack(aar, work, Paths.get(opt.get("classes")), resDirs, packages);
        for (Path aar : testAars) unpack(aar, work, Paths.get(opt.get("test-classes")), null, null);
        link(work, resDirs, packages);
        writeTestConfig();
    }

    static List<Path> list(String file) throws IOException {
        String s = Files.readString(Paths.get(file)).trim();
        if (s.isEmpty()) return new ArrayList<>();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static String name(Path aar) {
        return aar.getFileName().toString().replaceAll("\\.aar$", "");
    }

    /** Old Support-Library AARs are rewritten once to AndroidX; the list then points at the copies. */
    static void jetify(List<Path> aars, Path work) throws Exception {
        Path dir = work.resolve("jetified");
        Files.createDirectories(dir);
        List<String> cmd = new ArrayList<>();
        for (int i = 0; i < aars.size(); i++) {
            Path aar = aars.get(i);
            String artifact = aar.getParent().getParent().getFileName().toString();
            if (!JETIFY.contains(artifact) || !aar.toString().contains("yanzhenjie")) continue;
            Path out = dir.resolve(aar.getFileName());
            if (!Files.exists(out)) {
                cmd.add(aar.toString());
                cmd.add(out.toString());
            }
            aars.set(i, out);
        }
        if (cmd.isEmpty()) return;
        String cp;
        try (Stream<Path> s = Files.list(Paths.get(opt.get("jetifier")))) {
            cp = s.map(Path::toString).collect(Collectors.joining(File.pathSeparator));
        }
        List<String> run = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", cp, Paths.get(opt.get("build-dir"), "Jetify.java").toString()));
        run.addAll(cmd);
        exec(run);
    }

    static void unpack(Path aar, Path work, Path classes, List<Path> resDirs, Map<Path, String> packages) throws IOException {
        Path dir = work.resolve("aars").resolve(name(aar));
        Path stamp = dir.resolve(".unpacked");
        if (!Files.exists(stamp)) {
            deleteTree(dir);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    Path out = dir.resolve(e.getName()).normalize();
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            sanitise(dir.resolve("res"));
            Files.writeString(stamp, "");
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) copyClasses(jar, classes);
        if (resDirs != null && Files.isDirectory(dir.resolve("res"))) {
            resDirs.add(dir.resolve("res"));
        }
        if (packages != null && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) {
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) packages.put(dir.resolve("R.txt"), m.group(1));
        }
    }

    static void copyClasses(Path jar, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                        || n.startsWith("META-INF/versions/") || n.equals("module-info.class")) continue;
                boolean service = n.startsWith("META-INF/services/");
                if (!n.endsWith(".class") && !n.endsWith(".kotlin_module") && !service) continue;
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    byte[] data = in.readAllBytes();
                    if (service && Files.exists(out)) {
                        String old = Files.readString(out);
                        String add = new String(data, StandardCharsets.UTF_8);
                        if (!old.contains(add.trim())) Files.writeString(out, old + "\n" + add);
                    } else {
                        Files.write(out, data);
                    }
                }
            }
        }
    }

    /** Mends what aapt (API 29) rejects in aapt2-built AAR resources. */
    static void sanitise(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path d : dirs.collect(Collectors.toList())) {
                Matcher v = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
                if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                    deleteTree(d);
                    continue;
                }
                boolean values = d.getFileName().toString().startsWith("values");
                try (Stream<Path> files = Files.list(d)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                        String s = Files.readString(f, StandardCharsets.UTF_8), t = s;
                        if (values) {
                            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                            t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                            t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                            // android:lStar is API 31: keep the styleable index, drop the framework link.
                            t = t.replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>");
                        } else {
                            t = t.replace("=\"@id/", "=\"@+id/");
                        }
                        if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }

    static void link(Path work, List<Path> resDirs, Map<Path, String> packages) throws Exception {
        Path gen = Paths.get(opt.get("gen"));
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = work.resolve("symbols");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of(opt.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", opt.get("manifest"), "-I", opt.get("framework-res"),
                "-J", gen.toString(), "--output-text-symbols", symbols.toString(), "-F", opt.get("apk")));
        cmd.add("-S");
        cmd.add(opt.get("res"));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        if (Files.isDirectory(Paths.get(opt.get("assets")))) {
            cmd.add("-A");
            cmd.add(opt.get("assets"));
        }
        exec(cmd);
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[3]);
        }
        Set<String> done = new HashSet<>(Set.of(appPackage()));
        for (Map.Entry<Path, String> e : packages.entrySet()) {
            if (!done.add(e.getValue())) continue;
            writeR(e.getKey(), e.getValue(), values, gen);
        }
    }

    static void writeR(Path rtxt, String pkg, Map<String, String> values, Path gen) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String v = values.get(p[1] + " " + p[2]);
            if (v == null) v = p[0].equals("int[]") ? "{ }" : "0";
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ").append(v).append(";\n");
        }
        StringBuilder out = new StringBuilder("/* generated by src/build/AndroidBuild.java */\npackage " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            out.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        out.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out);
    }

    static String appPackage() throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(Paths.get(opt.get("manifest"))));
        m.find();
        return m.group(1);
    }

    static void writeTestConfig() throws IOException {
        Path file = Paths.get(opt.get("test-config"));
        Files.createDirectories(file.getParent());
        Files.writeString(file, "# generated by src/build/AndroidBuild.java\n"
                + "android_merged_manifest=" + Paths.get(opt.get("manifest")).toAbsolutePath() + "\n"
                + "android_resource_apk=" + Paths.get(opt.get("apk")).toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage() + "\n");
    }

    static void exec(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 3))));
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
