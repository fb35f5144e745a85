#!/usr/bin/env python3
"""Build step run by pom.xml at generate-sources: puts the AAR libraries' classes on the class path and
runs Debian's aapt (v1) over the app's res and the libraries' res, making every R class and the
resource package (target/resources.ap_) that Robolectric loads.

Usage: android_build.py <basedir>. Maven has copied the main AARs to target/aars/main and all
(main and test) AARs to target/aars/test before this runs."""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# The first commit holds this R with its own numeric ids: aapt must not make a second one.
KEEP_R = {'androidx.recyclerview'}


def extract_classes(aar, dest):
    """Unpacks classes.jar and libs/*.jar of one AAR into the class folder dest."""
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                tmp = os.path.join(target, 'tmp.jar')
                with open(tmp, 'wb') as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('.class') and not entry.startswith('META-INF/'):
                            jar.extract(entry, dest)
                os.remove(tmp)


def macros(res):
    """Collects <macro name="m">v</macro> values of a library's res."""
    found = {}
    for root, _, files in os.walk(res):
        for fn in files:
            if fn.endswith('.xml'):
                text = open(os.path.join(root, fn), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    found[m.group(1)] = m.group(2).strip()
    return found


def rewrite(text, folder, table):
    """The rewrites that let aapt v1 read a newer library's res (ANDROID_BUILD.md)."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    for _ in range(5):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: table.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    if folder.startswith('layout'):
        text = text.replace('"@id/', '"@+id/')
    return text


def copy_res(aar, dest):
    """Copies an AAR's res to dest with the rewrites; returns its package, or None without res."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if not any(n.startswith('res/') and not n.endswith('/') for n in names):
            return None
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8')).group(1)
        z.extractall(dest + '.raw', [n for n in names if n.startswith('res/')])
    raw = os.path.join(dest + '.raw', 'res')
    table = macros(raw)
    for folder in os.listdir(raw):
        m = re.search(r'-v(\d+)', folder)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for fn in os.listdir(os.path.join(raw, folder)):
            src = os.path.join(raw, folder, fn)
            out = os.path.join(dest, folder, fn)
            if fn.endswith('.xml'):
                with open(out, 'w', encoding='utf-8') as f:
                    f.write(rewrite(open(src, encoding='utf-8').read(), folder, table))
            else:
                shutil.copyfile(src, out)
    shutil.rmtree(dest + '.raw')
    return package


def main():
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'aar-test-classes')
    main_aars = sorted(os.listdir(os.path.join(target, 'aars', 'main')))
    for aar in main_aars:
        extract_classes(os.path.join(target, 'aars', 'main', aar), classes)
    for aar in sorted(os.listdir(os.path.join(target, 'aars', 'test'))):
        if aar not in main_aars:
            extract_classes(os.path.join(target, 'aars', 'test', aar), test_classes)

    res_root = os.path.join(target, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    packages, res_dirs = [], []
    for aar in main_aars:
        dest = os.path.join(res_root, aar[:-4], 'res')
        package = copy_res(os.path.join(target, 'aars', 'main', aar), dest)
        if package:
            res_dirs.append(dest)
            if package not in KEEP_R:
                packages.append(package)
    gen = os.path.join(target, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(os.path.join(target, 'assets'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(base, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--extra-packages', ':'.join(packages),
            '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    core_r = os.path.join(gen, 'androidx', 'core', 'R.java')
    text = open(core_r, encoding='utf-8').read()
    if 'ColorStateListItem_android_lStar' not in text:
        m = re.search(r'public static (final )?int ColorStateListItem_lStar\s*=\s*(\w+);', text)
        text = text[:m.end()] + '\n        public static %sint ColorStateListItem_android_lStar = %s;' % (
            m.group(1) or '', m.group(2)) + text[m.end():]
        open(core_r, 'w', encoding='utf-8').write(text)


main()
