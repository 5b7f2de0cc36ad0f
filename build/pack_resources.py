#!/usr/bin/env python3
"""Unpacks the AAR and apklib libraries and packs the resources with aapt, keeping R.java's ids.

Run by Maven in generate-sources (see pom.xml). Steps:
1. every AAR in target/aar: classes.jar into target/classes, res/ kept for aapt;
   test AARs in target/test-aar: classes.jar into target/test-classes;
   the pull-to-refresh apklib: src/ becomes a source root, res/ goes to aapt.
2. aapt pass 1 lists the resources; a generated values/public.xml pins every one that
   R.java names to R.java's id; pass 2 packs target/resources.ap_ and writes the
   libraries' R classes (the app's own R.java stays the one in src/main/java).
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
# the app keeps its own MonthCellDescriptor (stubs/java): the library's is left out
SKIP_CLASSES = ("com/squareup/timessquare/MonthCellDescriptor",)
# needs android.util.FloatMath, gone from this SDK, and nothing uses it
SKIP_SOURCES = ("PullToRefreshWebView",)


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or n.startswith("META-INF/") or n.startswith(SKIP_CLASSES):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(z.read(n))


def unpack(folder, classes):
    """Returns [(res dir, package, has R.txt)] of the AARs in folder."""
    libs = []
    if not os.path.isdir(folder):
        return libs
    for name in sorted(os.listdir(folder)):
        path = os.path.join(folder, name)
        base = name.rsplit(".", 1)[0]
        dest = os.path.join(T, "unpacked", base)
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        with zipfile.ZipFile(path) as z:
            z.extractall(dest)
        if name.endswith(".aar"):
            jars = [os.path.join(dest, "classes.jar")]
            if os.path.isdir(os.path.join(dest, "libs")):
                jars += [os.path.join(dest, "libs", j) for j in os.listdir(os.path.join(dest, "libs"))]
            for jar in jars:
                if jar.endswith(".jar") and os.path.exists(jar):
                    extract_jar(jar, classes)
        elif name.endswith(".apklib"):
            src = os.path.join(T, "apklib", "pulltorefresh")
            shutil.rmtree(src, ignore_errors=True)
            shutil.copytree(dest, src)
            for d, _, files in os.walk(os.path.join(src, "src")):
                for f in files:
                    if f.startswith(SKIP_SOURCES):
                        os.remove(os.path.join(d, f))
            dest = src
        pkg = None
        man = os.path.join(dest, "AndroidManifest.xml")
        if os.path.exists(man):
            m = re.search(r'package="([^"]+)"', open(man, encoding="utf-8").read())
            pkg = m and m.group(1)
        res = os.path.join(dest, "res")
        has_r = os.path.exists(os.path.join(dest, "R.txt")) or name.endswith(".apklib")
        libs.append((res if os.path.isdir(res) and os.listdir(res) else None, pkg, has_r))
    return libs


def r_java_ids():
    ids = {}
    kind = None
    for line in open(os.path.join(ROOT, "src/main/java/com/dorsaza/sns/R.java"), encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(-?\w+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def aapt(res_dirs, out, extra=()):
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK, "-F", out]
    for r in res_dirs:
        cmd += ["-S", r]
    subprocess.run(cmd + list(extra), check=True)


def main():
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    os.makedirs(os.path.join(T, "test-classes"), exist_ok=True)
    libs = unpack(os.path.join(T, "aar"), os.path.join(T, "classes"))
    main_aars = set(os.listdir(os.path.join(T, "aar"))) if os.path.isdir(os.path.join(T, "aar")) else set()
    test_dir = os.path.join(T, "test-aar")
    if os.path.isdir(test_dir):
        for n in os.listdir(test_dir):
            if n in main_aars:
                os.remove(os.path.join(test_dir, n))
        unpack(test_dir, os.path.join(T, "test-classes"))
    res_dirs = [os.path.join(ROOT, "src/main/res")] + [r for r, _, _ in libs if r]
    pass1 = os.path.join(T, "pass1.ap_")
    aapt(res_dirs, pass1)
    dump = subprocess.run(["aapt", "dump", "resources", pass1], check=True,
                          capture_output=True, text=True).stdout
    ids = r_java_ids()
    public = os.path.join(T, "generated-res", "values")
    os.makedirs(public, exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    seen = set()
    for m in re.finditer(r"spec resource 0x\w+ [\w.]+:(\w+)/([\w.]+)", dump):
        kind, name = m.group(1), m.group(2)
        key = (kind, name.replace(".", "_"))
        if key in ids and (kind, name) not in seen:
            seen.add((kind, name))
            if kind == "id":
                lines.append(f'  <item type="id" name="{name}"/>')
            lines.append(f'  <public type="{kind}" name="{name}" id="0x{ids[key]:08x}"/>')
    lines.append("</resources>")
    with open(os.path.join(public, "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    aapt(res_dirs + [os.path.dirname(public)], os.path.join(T, "resources.ap_"), ["-J", gen])
    # this aapt writes one flat R.java; each library's R is the same class in its own package
    r_text = open(os.path.join(gen, "R.java"), encoding="utf-8").read()
    os.remove(os.path.join(gen, "R.java"))
    for pkg in sorted({p for _, p, has_r in libs if p and has_r and p != "com.dorsaza.sns"}):
        out = os.path.join(gen, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as f:
            f.write(re.sub(r"^package [\w.]+;", f"package {pkg};", r_text, count=1, flags=re.M))

if __name__ == "__main__":
    sys.exit(main())
