#!/usr/bin/env python3
"""Marks the Java 7 (major 51) class files of a jar as Java 6 (major 50). The WeChat SDK's classes come
from a dex converter without StackMapTable frames, which the Java 7+ verifier requires; as version 50 the
JVM verifies them by type inference instead. Usage: java6.py JAR [JAR...] (rewritten in place)."""
import io, sys, zipfile

for jar in sys.argv[1:]:
    buf = io.BytesIO()
    with zipfile.ZipFile(jar) as zin, zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith('.class') and data[6:8] == b'\x00\x33':
                data = data[:6] + b'\x00\x32' + data[8:]
            zout.writestr(item, data)
    with open(jar, 'wb') as f:
        f.write(buf.getvalue())
