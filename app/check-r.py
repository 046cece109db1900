#!/usr/bin/env python3
"""Fails the build when aapt gives a resource of the app's R another value than R.java holds."""
import re, sys

def values(path):
    text = open(path, encoding="utf-8").read()
    found = {}
    for block in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", text, re.S):
        kind, body = block.groups()
        for name, value in re.findall(r"\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", body):
            found[(kind, name)] = int(value, 0)
    return found

generated, given = values(sys.argv[1]), values(sys.argv[2])
wrong = [f"R.{k}.{n}: aapt 0x{generated[(k, n)]:08x}, R.java 0x{v:08x}"
         for (k, n), v in sorted(given.items()) if (k, n) in generated and generated[(k, n)] != v]
for line in wrong:
    print(line)
sys.exit(1 if wrong else 0)
