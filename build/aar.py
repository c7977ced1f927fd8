#!/usr/bin/env python3
"""Unpacks the AARs that copy-dependencies put in target/aar/<scope>/, runs aapt, writes the R classes."""
import glob, os, re, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
gen, t = sys.argv[1], "target"
APP = re.search(r'package="([^"]+)"', open("src/main/AndroidManifest.xml").read())[1]
res_dirs, libs = [], set()


def jar_into(zf, name, dest):
    with zf.open(name) as f, zipfile.ZipFile(f) as jar:
        jar.extractall(dest, [n for n in jar.namelist() if not n.startswith("META-INF/MANIFEST")])


def patch(res):
    used, known = set(), set()
    for p in glob.glob(res + "/*/*.xml"):
        s = open(p, encoding="utf-8").read()
        if "/values" in p:
            s = re.sub(r"<id name=", '<item type="id" name=', s)
            s = re.sub(r'<attr\b[^>]*name="android:[^>]*', lambda m: re.sub(r'\s*format="[^"]*"', "", m[0]), s)
            known |= set(re.findall(r'<item type="id" name="([^"]+)"', s))
            open(p, "w", encoding="utf-8").write(s)
        used |= set(re.findall(r'"@id/([\w.]+)"', s))
    if used - known:
        os.makedirs(res + "/values", exist_ok=True)
        items = "".join('<item type="id" name="%s"/>' % i for i in sorted(used - known))
        open(res + "/values/aapt1_ids.xml", "w").write("<resources>%s</resources>\n" % items)


for aar in sorted(glob.glob(t + "/aar/*/*.aar")):
    scope = aar.split("/")[-2]
    out = t + "/aar-x/" + os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        dest = t + ("/test-classes" if scope == "test" else "/classes")
        for n in z.namelist():
            if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                jar_into(z, n, dest)
        if scope == "test":
            continue
        z.extractall(out, [n for n in z.namelist() if n.startswith("res/") or n in ("R.txt", "AndroidManifest.xml")])
    if os.path.isdir(out + "/res"):
        patch(out + "/res")
        res_dirs += ["-S", out + "/res"]
    if os.path.exists(out + "/R.txt") and os.path.getsize(out + "/R.txt"):
        libs.add(re.search(r'package="([^"]+)"', open(out + "/AndroidManifest.xml").read()).group(1))

os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
       "-S", "src/main/res", *res_dirs, "-I", "/usr/share/android-framework-res/framework-res.apk",
       "-J", gen, "-F", t + "/resources.ap_"]
if os.path.isdir("src/main/assets"):
    cmd += ["-A", "src/main/assets"]
if subprocess.run(cmd).returncode:
    sys.exit("aapt failed")

r = "%s/%s/R.java" % (gen, APP.replace(".", "/"))
s = open(r).read().replace("public static final class", "public static class")
open(r, "w").write(s)
body = "".join("  public static final class %s extends %s.R.%s {}\n" % (c, APP, c)
               for c in re.findall(r"public static class (\w+)", s))
for pkg in libs - {APP}:
    d = gen + "/" + pkg.replace(".", "/")
    os.makedirs(d, exist_ok=True)
    open(d + "/R.java", "w").write("package %s;\npublic final class R {\n%s}\n" % (pkg, body))
