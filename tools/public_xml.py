#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to its number in the committed R.java.

Run from the project's root after adding or removing a resource: python3 tools/public_xml.py
Writes src/main/res/values/public.xml and src/main/res/values/ids.xml (every @+id/ used in res/).
"""
import glob
import os
import re
import sys

RES = 'src/main/res'
ids = {}
for rfile in ('src/main/java/com/quavevia/fft/R.java', 'src/main/java/org/cj/R.java'):
    for cls, body in re.findall(r'static final class (\w+) \{(.*?)\n    \}', open(rfile, encoding='utf-8').read(), re.S):
        for name, value in re.findall(r'int (\w+) = (\d+);', body):
            ids.setdefault(cls, {})[name] = int(value)

defined = set()
made_ids = set()
for path in glob.glob(RES + '/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.basename(path).split('.')[0]
    if folder != 'values':
        defined.add((folder, name))
    if path.endswith('.xml'):
        text = open(path, encoding='utf-8').read()
        made_ids.update(re.findall(r'@\+id/(\w+)', text))
        if folder == 'values' and not path.endswith(('public.xml', 'ids.xml')):
            for tag, attrs in re.findall(r'<(string-array|integer-array|string|color|dimen|style|array|attr|declare-styleable)\b([^>]*)>', text):
                n = re.search(r'name="([^"]+)"', attrs).group(1)
                kind = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                if kind != 'declare-styleable':
                    defined.add((kind, n))
for n in made_ids:
    defined.add(('id', n))

lines = []
for kind, name in sorted(defined):
    value = ids.get(kind, {}).get(name.replace('.', '_'))
    if value is None:
        raise SystemExit('not in R.java: %s/%s' % (kind, name))
    lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
if '--check' in sys.argv:
    raise SystemExit(0)
with open(RES + '/values/public.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
with open(RES + '/values/ids.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
            + ''.join('    <item type="id" name="%s"/>\n' % n for n in sorted(made_ids)) + '</resources>\n')
