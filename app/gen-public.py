#!/usr/bin/env python3
"""Developer tool: pins every resource that R.java names and aapt defines.

Runs aapt once without the pins, then writes src/main/res/values/public.xml (and, for ids, the
<item type="id"> declarations in ids.xml that public.xml needs) from R.java's values, so that
aapt's table matches the app's R. Run it after adding a field to R.java or a resource."""
import glob, os, re, subprocess, sys, tempfile

root = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
res = os.path.join(root, "src/main/res")
r_java = os.path.join(root, "src/main/java/com/obnenor/wallpapers/R.java")
public = os.path.join(res, "values/public.xml")
ids = os.path.join(res, "values/ids.xml")

def r_values(path):
    text = open(path, encoding="utf-8").read()
    out = {}
    for block in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", text, re.S):
        kind, body = block.groups()
        for name, value in re.findall(r"\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", body):
            out[(kind, name)] = int(value, 0)
    return out

given = r_values(r_java)
saved = {f: open(f).read() for f in (public, ids) if os.path.exists(f)}
for f in saved:
    os.remove(f)
with tempfile.TemporaryDirectory() as tmp:
    aar_res = sorted(glob.glob(os.path.join(root, "android-libs/target/aars/*/res")))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
           "-S", res] + [a for d in aar_res for a in ("-S", d)] + [
           "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", tmp]
    if subprocess.run(cmd).returncode != 0:
        for f, text in saved.items():
            open(f, "w").write(text)
        sys.exit("aapt failed: the pins were left as they were")
    defined = set(r_values(os.path.join(tmp, "com/obnenor/wallpapers/R.java")))
pinned = sorted(((k, n, v) for (k, n), v in given.items() if (k, n) in defined), key=lambda e: e[2])
with open(ids, "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k, n, v in pinned:
        if k == "id":
            f.write(f'    <item type="id" name="{n}" />\n')
    f.write("</resources>\n")
with open(public, "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k, n, v in pinned:
        f.write(f'    <public type="{k}" name="{n}" id="0x{v:08x}" />\n')
    f.write("</resources>\n")
print(f"pinned {len(pinned)} resources")
