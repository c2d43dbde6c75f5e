#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt, keeping the ids that R.java gives.

Writes values/public.xml (every resource that is defined and named in R.java) and values/ids_gen.xml
(the view ids the layouts use) into a merged copy of src/main/res, then packs target/resources.ap_
together with pull-to-refresh's res, and generates that library's R class.
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
app_res = os.path.join(base, "src/main/res")
lib_res = os.path.join(target, "pulltorefresh/res")
merged = os.path.join(target, "res-merged")
r_java = os.path.join(base, "src/main/java/net/nornenex/app/newevent/R.java")

ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-f]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "array": "array",
              "string-array": "array", "integer-array": "array", "bool": "bool", "integer": "integer",
              "plurals": "plurals", "attr": "attr"}
defined, used_ids = set(), set()


def scan(res):
    for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        folder = os.path.join(res, d)
        kind = d.split("-")[0]
        for f in sorted(os.listdir(folder)):
            path = os.path.join(folder, f)
            if kind == "values":
                for el in ET.parse(path).getroot():
                    if el.tag == "item" and el.get("type"):
                        defined.add((el.get("type"), el.get("name")))
                    elif el.tag == "declare-styleable":
                        for a in el:
                            if a.tag == "attr" and not a.get("name").startswith("android:") \
                                    and (a.get("format") or len(a)):
                                defined.add(("attr", a.get("name")))
                    elif el.tag in VALUE_TAGS and el.get("name"):
                        defined.add((VALUE_TAGS[el.tag], el.get("name").replace(".", "_")))
            else:
                defined.add((kind, f.split(".")[0]))
                if f.endswith(".xml"):
                    used_ids.update(re.findall(r"@\+?id/(\w+)", open(path, encoding="utf-8").read()))


scan(app_res)
scan(lib_res)
shutil.rmtree(merged, ignore_errors=True)
if os.path.isdir(app_res):
    shutil.copytree(app_res, merged)
os.makedirs(os.path.join(merged, "values"), exist_ok=True)
with open(os.path.join(merged, "values/ids_gen.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for name in sorted(used_ids - {n for t, n in defined if t == "id"}):
        out.write(f'    <item type="id" name="{name}"/>\n')
        defined.add(("id", name))
    out.write("</resources>\n")
with open(os.path.join(merged, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for t, n in sorted(defined):
        if (t, n) in ids:
            out.write(f'    <public type="{t}" name="{n}" id="{ids[(t, n)]}"/>\n')
        else:
            print(f"aapt.py: {t}/{n} is not in R.java", file=sys.stderr)
    out.write("</resources>\n")

gen = os.path.join(target, "aapt-r")
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
       "-S", merged, "-S", lib_res, "-I", "/usr/share/android-framework-res/framework-res.apk",
       "-F", os.path.join(target, "resources.ap_"),
       "--extra-packages", "com.handmark.pulltorefresh.library", "-J", gen]
assets = os.path.join(base, "src/main/assets")
if os.path.isdir(assets):
    cmd[3:3] = ["-A", assets]
if subprocess.call(cmd):
    sys.exit(1)
# this aapt writes one R.java without package folders: the last package's, the library's
lib_r = os.path.join(target, "generated-sources/r/com/handmark/pulltorefresh/library")
os.makedirs(lib_r, exist_ok=True)
shutil.move(os.path.join(gen, "R.java"), os.path.join(lib_r, "R.java"))
