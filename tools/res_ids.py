#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the repo's R.java files.

The repo's R classes are compiled as they are, so every resource that src/main/res defines and an R class
names is pinned to the id that R gives it. ids.xml defines every R.id name, so that each can be pinned.
Run from the project's root after adding resources: python3 tools/res_ids.py
"""
import os, re, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res")
R_FILES = ["me/seed4/app/R.java", "me/seed4/service/notification/R.java",
           "me/seed4/common_resources/R.java", "com/mivozo/progresscircula/R.java"]

ids = {}
for rf in R_FILES:
    kind = None
    for line in open(os.path.join(SRC, rf), encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
        if m and kind and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2), 0)

defined = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "integer": "integer",
              "plurals": "plurals", "attr": "attr", "bool": "bool", "string-array": "array",
              "integer-array": "array", "array": "array", "drawable": "drawable", "fraction": "fraction"}
for d in sorted(os.listdir(RES)):
    base = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(RES, d))):
        if base != "values":
            defined.add((base, f.split(".")[0]))
        elif f not in ("public.xml", "ids.xml"):
            for el in ET.parse(os.path.join(RES, d, f)).getroot().iter():
                t = el.attrib.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                if t and "name" in el.attrib and not el.attrib["name"].startswith("android:"):
                    defined.add((t, el.attrib["name"]))

with open(os.path.join(RES, "values/ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/res_ids.py -->\n<resources>\n')
    for (kind, name) in sorted(k for k in ids if k[0] == "id"):
        out.write(f'    <item type="id" name="{name}"/>\n')
    out.write("</resources>\n")
    defined.update(k for k in ids if k[0] == "id")

with open(os.path.join(RES, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/res_ids.py -->\n<resources>\n')
    for (kind, name) in sorted(defined):
        key = (kind, name.replace(".", "_"))
        if key in ids:
            out.write(f'    <public type="{kind}" name="{name}" id="0x{ids[key]:08x}"/>\n')
    out.write("</resources>\n")
