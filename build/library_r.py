"""Writes each library package's R class from its R.txt, with the values aapt gave the app."""
import glob, os, re, sys

target = sys.argv[1]
values = {}
for line in open(os.path.join(target, 'R.txt')):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, value)

packages = {}
for txt in glob.glob(os.path.join(target, 'aar', '*', 'R.txt')):
    manifest = open(os.path.join(os.path.dirname(txt), 'AndroidManifest.xml')).read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    names = packages.setdefault(package, {})
    for line in open(txt):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in values:
            names.setdefault(parts[1], set()).add(parts[2])

for package, types in packages.items():
    if package == 'com.geekdashboard.android' or not types:
        continue
    out = ['package %s;' % package, 'public final class R {']
    for typ in sorted(types):
        out.append('  public static final class %s {' % typ)
        for name in sorted(types[typ]):
            kind, value = values[(typ, name)]
            java_type = 'int[]' if kind == 'int[]' else 'int'
            out.append('    public static %s %s = %s;' % (java_type, name, value))
        out.append('  }')
    out.append('}')
    folder = os.path.join(target, 'generated-sources', 'r', *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write('\n'.join(out) + '\n')
