// Build helper for an Android app built by Maven without the Android Gradle plugin.
// Run as a Java single-file program (JDK 11+), from the project base directory:
//   java src/build/AndroidPrep.java <target-dir> <app-package> <framework-res.apk> <main-aars.txt> <all-aars.txt>
// <main-aars.txt>/<all-aars.txt>: output of maven-dependency-plugin build-classpath (includeTypes=aar),
// compile scope and test scope, i.e. the AAR files in Maven class path order.
// It
//  1. explodes every AAR into <target>/aars/{main,test}/NN-name/ (Maven's own unpack can't: no 'aar' archiver),
//  2. extracts classes.jar and libs/*.jar of compile-scope AARs into <target>/classes and of test-only AARs
//     into <target>/test-classes, so javac, kotlinc and surefire see them with no class path tricks,
//  3. writes BuildConfig.java for the app package (what the Android Gradle plugin would generate),
//  4. runs Debian's aapt once over src/main/res + every AAR's res (app first: leftmost -S wins),
//     writing R.java for the app package into <target>/generated-sources/r and the binary resource
//     apk <target>/resources.ap_ for Robolectric,
//  5. writes an R.java for every AAR package (library code reads its own R fields at run time):
//     from the AAR's R.txt with the app's final IDs (small, what the Android Gradle plugin did).
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidPrep {
  public static void main(String[] args) throws Exception {
    Path target = Paths.get(args[0]);
    String appPackage = args[1];
    String frameworkRes = args[2];
    List<Path> mainAars = readList(Paths.get(args[3]));
    List<Path> testAars = new ArrayList<>(readList(Paths.get(args[4])));
    testAars.removeAll(mainAars);

    Path classes = target.resolve("classes");
    Path testClasses = target.resolve("test-classes");
    List<Path> mainDirs = explodeAll(mainAars, target.resolve("aars/main"), classes);
    explodeAll(testAars, target.resolve("aars/test"), testClasses);

    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes, "-S", "src/main/res"));
    List<String> assets = new ArrayList<>();
    if (nonEmpty(Paths.get("src/main/assets"))) assets.add("src/main/assets");
    Set<String> packages = new LinkedHashSet<>();
    for (Path dir : mainDirs) {
      if (nonEmpty(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
      if (nonEmpty(dir.resolve("assets"))) assets.add(dir.resolve("assets").toString());
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      if (pkg != null && !pkg.equals(appPackage)) packages.add(pkg);
    }
    for (String a : assets) { cmd.add("-A"); cmd.add(a); }
    Path gen = target.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    writeBuildConfig(gen, appPackage, Paths.get("src/main/AndroidManifest.xml"));
    cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
    // Library R classes: like the Android Gradle plugin, one small R per AAR package
    // holding only the symbols of that AAR's R.txt, with the IDs of the app's final R.txt.
    Path symbols = target.resolve("aapt-symbols");
    Files.createDirectories(symbols);
    cmd.add("--output-text-symbols"); cmd.add(symbols.toString());

    System.out.println("[AndroidPrep] " + mainAars.size() + " compile AARs, " + testAars.size()
        + " test-only AARs; R packages: " + appPackage + " + " + packages.size());
    System.out.println("[AndroidPrep] " + String.join(" ", cmd));
    Process p;
    try {
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run aapt: apt-get install -y aapt android-framework-res", e);
    }
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println("[AndroidPrep] aapt failed with exit code " + rc);
      System.exit(rc);
    }
    writeLibraryRs(symbols.resolve("R.txt"), mainDirs, appPackage, gen);
  }

  /** R.java per AAR package from its R.txt, values taken from the app's final R.txt. */
  static void writeLibraryRs(Path appRtxt, List<Path> aarDirs, String appPackage, Path gen) throws IOException {
    java.util.Map<String, String> values = new java.util.HashMap<>();
    for (String line : Files.readAllLines(appRtxt)) {
      String[] f = line.split(" ", 4); // javaType type name value
      if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
    }
    java.util.Map<String, java.util.TreeMap<String, java.util.TreeMap<String, String>>> byPackage = new java.util.TreeMap<>();
    int missing = 0;
    for (Path dir : aarDirs) {
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      Path rtxt = dir.resolve("R.txt");
      if (pkg == null || pkg.equals(appPackage)) continue;
      java.util.TreeMap<String, java.util.TreeMap<String, String>> types =
          byPackage.computeIfAbsent(pkg, k -> new java.util.TreeMap<>());
      if (!Files.exists(rtxt)) continue;
      for (String line : Files.readAllLines(rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length != 4) continue;
        String value = values.get(f[1] + " " + f[2]);
        if (value == null) { // e.g. built against a newer dependency than the one used here:
          missing++;         // the full-R mode would not have that field either
          continue;
        }
        String decl = f[0].equals("int[]")
            ? "public static int[] " + f[2] + " = " + value + ";"
            : "public static int " + f[2] + " = " + value + ";";
        types.computeIfAbsent(f[1], k -> new java.util.TreeMap<>()).put(f[2], decl);
      }
    }
    for (var e : byPackage.entrySet()) {
      StringBuilder sb = new StringBuilder("// Generated by src/build/AndroidPrep.java from the AAR's R.txt\n");
      sb.append("package ").append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      for (var t : e.getValue().entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
        for (String decl : t.getValue().values()) sb.append("    ").append(decl).append("\n");
        sb.append("  }\n");
      }
      sb.append("}\n");
      Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
    }
    System.out.println("[AndroidPrep] wrote R.java for " + byPackage.size() + " AAR packages from their R.txt"
        + (missing > 0 ? " (" + missing + " R.txt symbols not in this resource set, left out)" : ""));
  }

  static List<Path> readList(Path file) throws IOException {
    List<Path> out = new ArrayList<>();
    if (!Files.exists(file)) return out;
    for (String s : Files.readString(file).trim().split(Pattern.quote(File.pathSeparator))) {
      if (!s.isBlank()) out.add(Paths.get(s.trim()));
    }
    return out;
  }

  static List<Path> explodeAll(List<Path> aars, Path root, Path classesDir) throws IOException {
    deleteTree(root);
    Files.createDirectories(classesDir);
    List<Path> dirs = new ArrayList<>();
    int i = 0;
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = root.resolve(String.format("%02d-%s", i++, name));
      unzip(Files.newInputStream(aar), dir, false);
      Path jar = dir.resolve("classes.jar");
      if (Files.exists(jar)) unzip(Files.newInputStream(jar), classesDir, true);
      Path libs = dir.resolve("libs");
      if (Files.isDirectory(libs)) {
        try (Stream<Path> s = Files.list(libs)) {
          for (Path lib : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".jar")).sorted()::iterator) {
            unzip(Files.newInputStream(lib), classesDir, true);
          }
        }
      }
      dirs.add(dir);
    }
    return dirs;
  }

  static void unzip(InputStream raw, Path dest, boolean skipManifest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(raw)) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory()) continue;
        if (skipManifest && e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void writeBuildConfig(Path gen, String pkg, Path manifest) throws IOException {
    String xml = Files.readString(manifest, StandardCharsets.UTF_8);
    Matcher code = Pattern.compile("android:versionCode\\s*=\\s*\"(\\d+)\"").matcher(xml);
    Matcher name = Pattern.compile("android:versionName\\s*=\\s*\"([^\"]*)\"").matcher(xml);
    String src = "// Generated by src/build/AndroidPrep.java\n"
        + "package " + pkg + ";\n\n"
        + "public final class BuildConfig {\n"
        + "  public static final boolean DEBUG = Boolean.parseBoolean(\"true\");\n"
        + "  public static final String APPLICATION_ID = \"" + pkg + "\";\n"
        + "  public static final String BUILD_TYPE = \"debug\";\n"
        + "  public static final String FLAVOR = \"\";\n"
        + "  public static final int VERSION_CODE = " + (code.find() ? code.group(1) : "1") + ";\n"
        + "  public static final String VERSION_NAME = \"" + (name.find() ? name.group(1) : "") + "\";\n"
        + "}\n";
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("BuildConfig.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, src, StandardCharsets.UTF_8);
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(Files.readString(manifest, StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  static boolean nonEmpty(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return false;
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
    }
  }
}
