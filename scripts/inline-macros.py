"""Inlines the <macro> resources of a library's res/ folder (aapt2 2.19 predates them; a macro is
only a compile-time substitution, so inlining it gives the same resources). Usage: inline-macros.py RES_DIR"""
import re, sys, os
res = sys.argv[1]
vals = os.path.join(res, 'values', 'values.xml')
text = open(vals, encoding='utf-8').read()
macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
def sub(s):
    for _ in range(5):
        s2 = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], s)
        if s2 == s: break
        s = s2
    return s
open(vals, 'w', encoding='utf-8').write(sub(text))
for dp, _, fs in os.walk(res):
    for f in fs:
        p = os.path.join(dp, f)
        if p == vals or not f.endswith('.xml'): continue
        t = open(p, encoding='utf-8').read()
        if '@macro/' in t:
            open(p, 'w', encoding='utf-8').write(sub(t))
