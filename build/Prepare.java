/*
 * Runs a fixed sequence of build steps, and each step depends on the ones before it. Each AAR is
 * extracted once: its classes.jar is unpacked into target/classes and the support-library
 * references are rewritten by jetify, and its res dir is patched by fixLibraryRes. The library res
 * dirs and manifest packages are collected. src/main/res is copied to target/res-app, and every
 * layout there goes through writeBinding, which writes a Java binding class for each layout that
 * is not a merge layout. aapt then compiles the unwrapped layouts and produces the R ids that
 * those bindings reference. Any I/O error or aapt failure throws and ends the run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources (java build/Prepare.java BASEDIR):
 * unpacks the AARs copied to target/aars (classes into target/classes, resources fixed up for aapt 1),
 * strips data-binding wrappers from the app's layouts, writes the view binding classes, runs aapt
 * to make R and target/resources.ap_, and writes Robolectric's test_config.properties.
 */
public class Prepare {
    /**
     * Package used for R, for the generated databinding package and in the properties file; it is
     * always taken out of the extra packages given to aapt.
     */
    static final String APP = "com.torteren.secondmoveliveproject";
    /**
     * Passed to aapt with -I so android: attributes and framework resources resolve; the file must
     * exist on the build machine.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Namespace URI that collect uses with the namespace-aware DOM from parse to read android:id.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        // Made absolute so the paths passed to aapt and written into test_config.properties do not
        // depend on the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by file name makes the extraction order and the -S order of library res dirs
        // repeatable; because unzip replaces existing files, a class present in two jars ends up
        // as the copy from the later AAR.
        Arrays.sort(aars);
        for (File aar : aars) {
            Path out = target.resolve("aar").resolve(aar.getName().replace(".aar", ""));
            // The extracted directory acts as a marker: unpacking, class copying, jetifying and
            // the in-place res edits happen only when target/aar/<name> is absent, so the edits
            // are never applied twice; deleting that directory redoes them.
            if (!Files.exists(out)) {
                unzip(aar.toPath(), out);
                Path jar = out.resolve("classes.jar");
                if (Files.exists(jar)) unzip(jar, classes);
                // jetify must follow unzip: it overwrites in target/classes only the class files
                // that mention support-library names and leaves the rest as unzip wrote them.
                if (Files.exists(jar)) jetify(jar, classes);
                fixLibraryRes(out.resolve("res"));
            }
            Path res = out.resolve("res");
            // Only non-empty res dirs go to aapt; the manifest is read even when extraction was
            // skipped, so every AAR's package is collected on each run.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) resDirs.add(res.toString());
            // Takes the first package="..." match in the manifest text; a manifest without one
            // adds nothing.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        // One package is added by name and APP is removed, whichever AARs declared it; the TreeSet
        // keeps the list sorted and free of duplicates, so the colon-joined --extra-packages value
        // is stable between runs.
        packages.add("com.bnms.mkjs");
        packages.remove(APP);

        Path appRes = target.resolve("res-app");
        // res-app is rebuilt from scratch each run because writeBinding rewrites layouts in place;
        // otherwise copies of deleted layouts would linger there.
        deleteTree(appRes);
        Path bindings = target.resolve("generated-sources/binding/" + APP.replace('.', '/') + "/databinding");
        // Deletes two levels above the databinding dir (for package a.b.c that is binding/a/b), so
        // bindings of removed layouts vanish, then recreates the output dir.
        deleteTree(bindings.getParent().getParent());
        Files.createDirectories(bindings);
        Path srcRes = base.resolve("src/main/res");
        // Files.walk yields a directory before its contents, so copy creates each directory before
        // files land in it; the root relativizes to an empty path and maps to appRes itself.
        Files.walk(srcRes).forEach(p -> copy(p, appRes.resolve(srcRes.relativize(p).toString())));
        // Matches layout and qualified dirs such as layout-land; a layout name present in two of
        // them writes the same class file twice, and the one processed last wins.
        File[] layoutDirs = appRes.toFile().listFiles((d, n) -> n.startsWith("layout"));
        for (File dir : layoutDirs == null ? new File[0] : layoutDirs) {
            for (File f : Objects.requireNonNull(dir.listFiles((d, n) -> n.endsWith(".xml")))) writeBinding(f, bindings);
        }

        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        // -m creates package directories under the -J output; --auto-add-overlay lets later -S
        // dirs add resources the earlier ones lack instead of failing.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", appRes.toString()));
        // Library res dirs follow the app's, in sorted AAR order.
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        // Assets are packed only when the directory exists.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO passes aapt's messages through to the build log; a non-zero exit stops the run
        // before the properties file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Written under target/classes so it is on the test classpath; the values are absolute
        // paths built from base, pointing Robolectric at the packaged resources and at the source
        // manifest.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=" + APP + "\n");
    }

    /** The three changes aapt 1 needs in library resources. */
    static void fixLibraryRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        // Walks every XML file in the tree; the name of each file's directory picks the rewrite,
        // so qualified dirs such as values-v21 or layout-land are included.
        for (Path p : (Iterable<Path>) Files.walk(res).filter(f -> f.toString().endsWith(".xml"))::iterator) {
            String s = Files.readString(p), t = s;
            String dir = p.getParent().getFileName().toString();
            if (dir.startsWith("values")) {
                // Example: <id name="foo" /> becomes <item type="id" name="foo"/>.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // For attrs that redeclare android: attributes, the format is dropped whether it
                // follows the name (first replace) or precedes it (second): <attr
                // name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>.
                t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                     .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            } else if (dir.startsWith("layout")) {
                // Every "@id/ reference becomes a declaring "@+id/, e.g. "@id/title" becomes
                // "@+id/title", so the id is created even when the layout is the only place that
                // names it.
                t = t.replace("\"@id/", "\"@+id/");
            }
            // Only files that actually changed are written back.
            if (!t.equals(s)) Files.writeString(p, t);
        }
    }

    /** Writes XxxBinding for a layout (name from data class= where the layout is a data-binding one). */
    static void writeBinding(File layout, Path outDir) throws Exception {
        String xml = Files.readString(layout.toPath());
        String name = layout.getName().replace(".xml", "");
        // Default name from the file name: dialog_gift_bottom.xml gives
        // camel("_dialog_gift_bottom") + "Binding" = DialogGiftBottomBinding.
        String cls = camel("_" + name) + "Binding";
        Element root = parse(xml);
        // A <layout>-rooted data-binding file is unwrapped on disk: a class attribute on <data>
        // replaces the default name, and the file is rewritten to hold only the inner view tree
        // for aapt to compile.
        if (root.getTagName().equals("layout")) {
            Element data = child(root, "data");
            if (data != null && data.hasAttribute("class")) cls = data.getAttribute("class");
            // (?s) lets .* span lines; group 1 is everything after <layout ...> and an optional
            // self-closing or full <data> block, up to the last </layout>.
            Matcher m = Pattern.compile("(?s)<layout[^>]*>\\s*(?:<data[^>]*/>|<data.*?</data>)?\\s*(.*)</layout>\\s*$").matcher(xml);
            if (!m.find()) throw new IllegalStateException("bad layout wrapper: " + layout);
            // The <layout> tag's attributes, usually its xmlns declarations, move onto the first
            // inner tag so prefixes such as android: stay bound: <layout
            // xmlns:android="..."><LinearLayout ...> becomes <LinearLayout xmlns:android="..."
            // ...>. This only applies when the inner content starts with a tag.
            String inner = m.group(1).replaceFirst("^(<[\\w.]+)", "$1 " + namespaces(xml));
            Files.writeString(layout.toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + inner);
            // Re-parsed so that id collection walks the unwrapped tree.
            root = parse(inner);
        }
        // A <merge> root has no single view to bind, so no class is written for it.
        if (root.getTagName().equals("merge")) return;
        Map<String, String[]> views = new LinkedHashMap<>();
        // views maps each id name to {Java type, included layout name or null}, in document order.
        collect(root, views);
        StringBuilder b = new StringBuilder();
        // The root keeps its own declared type; the constructor casts it rather than looking it up
        // by id.
        String rootType = viewType(root);
        b.append("package ").append(APP).append(".databinding;\n\n")
         .append("/** Generated by build/Prepare.java from layout ").append(name).append(". */\n")
         .append("public final class ").append(cls).append(" {\n")
         .append("  private final ").append(rootType).append(" rootView;\n");
        // One public final field per id; e.g. id tv_send gives field tvSend.
        for (Map.Entry<String, String[]> e : views.entrySet())
            b.append("  public final ").append(e.getValue()[0]).append(' ').append(camel(e.getKey())).append(";\n");
        b.append("\n  private ").append(cls).append("(android.view.View root) {\n")
         .append("    rootView = (").append(rootType).append(") root;\n");
        for (Map.Entry<String, String[]> e : views.entrySet()) {
            String id = APP + ".R.id." + e.getKey(), type = e.getValue()[0];
            String find = "root.findViewById(" + id + ")";
            // Included layouts get their own binding through Foo.bind(found view); plain views are
            // cast from findViewById.
            if (e.getValue()[1] != null)
                b.append("    ").append(camel(e.getKey())).append(" = ").append(type).append(".bind(").append(find).append(");\n");
            else
                b.append("    ").append(camel(e.getKey())).append(" = (").append(type).append(") (").append(find).append(");\n");
        }
        // The generated inflate always inflates with attachToParent false and adds the view itself
        // when attach is true, so parent must be non-null then; the one-argument overload passes
        // no parent and attach false.
        b.append("  }\n\n  public ").append(rootType).append(" getRoot() { return rootView; }\n\n")
         .append("  public static ").append(cls).append(" bind(android.view.View root) { return new ").append(cls).append("(root); }\n\n")
         .append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }\n\n")
         .append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {\n")
         .append("    android.view.View root = inflater.inflate(").append(APP).append(".R.layout.").append(name).append(", parent, false);\n")
         .append("    if (attach) parent.addView(root);\n    return bind(root);\n  }\n}\n");
        // Overwrites any earlier file for the same class name.
        Files.writeString(outDir.resolve(cls + ".java"), b.toString());
    }

    /**
     * Depth-first pre-order walk that records every element carrying an android:id; putIfAbsent
     * keeps the first element for a repeated id, and elements without ids are still descended
     * into.
     */
    static void collect(Element e, Map<String, String[]> views) {
        String id = e.getAttributeNS(ANDROID_NS, "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            // The key is the name after the slash: "@+id/rv_gift" gives "rv_gift".
            String key = id.substring(id.indexOf('/') + 1);
            if (e.getTagName().equals("include")) {
                String l = e.getAttribute("layout").replace("@layout/", "");
                // An <include> is typed as the binding of the layout it names, e.g.
                // layout="@layout/item_head" gives ...databinding.ItemHeadBinding; the layout name
                // in slot 1 is what tells writeBinding to emit bind() for it.
                views.putIfAbsent(key, new String[]{APP + ".databinding." + camel("_" + l) + "Binding", l});
            } else if (!e.getTagName().equals("fragment")) {
                views.putIfAbsent(key, new String[]{viewType(e), null});
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) collect((Element) n, views);
    }

    /**
     * Maps a tag to a fully qualified view class: <view class=...> uses its class attribute,
     * dotted names pass through, a few names live in android.view or android.webkit, and every
     * other short name is put in android.widget, e.g. TextView becomes android.widget.TextView.
     */
    static String viewType(Element e) {
        String tag = e.getTagName();
        if (tag.equals("view")) tag = e.getAttribute("class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            case "include": case "merge": return "android.view.View";
            default: return "android.widget." + tag;
        }
    }

    /**
     * Returns the attribute text of the first <layout ...> tag, trimmed, or an empty string when
     * there is none.
     */
    static String namespaces(String xml) {
        Matcher m = Pattern.compile("<layout([^>]*)>").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    /**
     * Each underscore is dropped and upper-cases the next character; other characters pass through
     * unchanged, so the first one stays lower-case unless the input starts with '_'. Examples:
     * "_item_gift" gives "ItemGift", and "tv_send" gives "tvSend".
     */
    static String camel(String s) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : s.toCharArray()) {
            if (c == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }

    static Element parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS(ANDROID_NS, "id") in collect to find
        // android:id.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    /**
     * Returns the first direct element child with the given tag, or null.
     */
    static Element child(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) return (Element) n;
        return null;
    }

    /** The support-library names some served AARs (SmartRefreshLayout 2.x) were built with, and their AndroidX names. */
    static final String[][] JETIFY = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    /** Rewrites the class files of a jar that name support-library classes to the AndroidX ones (what Jetifier does). */
    static void jetify(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                byte[] b = in.readAllBytes();
                // Cheap pre-filter: ISO-8859-1 maps each byte to one char, so only classes whose
                // bytes contain the ASCII text android/support/ are rewritten, and the rest keep
                // the copy unzip made.
                if (!new String(b, "ISO-8859-1").contains("android/support/")) continue;
                DataInputStream cls = new DataInputStream(new ByteArrayInputStream(b));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                // The first eight bytes (magic and version) are copied as they are, then the
                // constant-pool count, whose valid indices run from 1 to count-1.
                out.writeLong(cls.readLong());
                int count = cls.readUnsignedShort();
                out.writeShort(count);
                for (int i = 1; i < count; i++) {
                    int tag = cls.readUnsignedByte();
                    out.writeByte(tag);
                    // Only UTF-8 entries (tag 1) hold names; readUTF and writeUTF use the same
                    // length-prefixed modified UTF-8 as class files, so a rewritten string gets
                    // its new length. JETIFY rules apply in order, which is why the ViewPager rule
                    // precedes the android/support/v4/view/ prefix:
                    // Landroid/support/v4/view/ViewPager; becomes
                    // Landroidx/viewpager/widget/ViewPager; and the prefix rule no longer matches.
                    if (tag == 1) {
                        String v = cls.readUTF();
                        for (String[] m : JETIFY) v = v.replace(m[0], m[1]);
                        out.writeUTF(v);
                    } else {
                        // Other entries are copied using the fixed payload size for their tag;
                        // long and double entries (tags 5 and 6) are eight bytes and take two pool
                        // slots, hence the extra i++.
                        int n = tag == 5 || tag == 6 ? 8 : tag == 15 ? 3 : tag == 3 || tag == 4 || (tag >= 9 && tag <= 12) || tag == 17 || tag == 18 ? 4 : 2;
                        if (tag == 5 || tag == 6) i++;
                        byte[] rest = new byte[n];
                        cls.readFully(rest);
                        out.write(rest);
                    }
                }
                // The rest of the class refers to the pool by index, not by byte offset, so it is
                // copied unchanged.
                cls.transferTo(out);
                // Overwrites the class that unzip wrote; its parent directory already exists from
                // that unzip.
                Files.write(classes.resolve(e.getName()), bytes.toByteArray());
            }
        }
    }

    /**
     * Extracts every entry under out, creating parent dirs and replacing existing files.
     */
    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = out.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Wraps IOException in UncheckedIOException so it can be called from the Files.walk forEach
     * lambda.
     */
    static void copy(Path from, Path to) {
        try {
            if (Files.isDirectory(from)) Files.createDirectories(to);
            else Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * Reverse order puts each child path before its parent, so directories are emptied before they
     * are deleted; a missing path does nothing.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        Files.walk(p).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
}
