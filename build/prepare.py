#!/usr/bin/env python3
"""Android steps of the Maven build (antrun, phase generate-sources), run from the project root.

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars into its own folder, puts its
   classes.jar and libs/*.jar into target/classes, and edits its res so that Debian's aapt 1 takes it.
2. Runs aapt over the app's res and every AAR's res: R.java for the app, for the package `app`
   and for every library package, and target/resources.ap_ for Robolectric.
3. Writes com/android/tools/test_config.properties, with which Robolectric finds those resources.
4. Copies src/main/java to target/src-build, less the files on the README's "Not yet in the build"
   list: the compilers read that copy.
"""
import os, re, shutil, subprocess, sys, zipfile, filecmp

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
AARS = os.path.join(TARGET, 'aars')
CLASSES = os.path.join(TARGET, 'classes')
GEN_R = os.path.join(TARGET, 'generated-sources', 'r')
AP = os.path.join(TARGET, 'resources.ap_')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
SRC_BUILD = os.path.join(TARGET, 'src-build')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.draritec.berlinhistory'


def unpack(aar, dest):
    if os.path.isdir(dest):
        shutil.rmtree(dest)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, 'classes.jar')]
    libs = os.path.join(dest, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(CLASSES)
    res = os.path.join(dest, 'res')
    if os.path.isdir(res):
        fix_res(res)


def edit(path, *subs):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = text
    for pattern, repl in subs:
        new = re.sub(pattern, repl, new)
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)


def fix_res(res):
    """The edits of a library's res that aapt 1 (framework res of API 29) needs."""
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    for d in os.listdir(res):
        folder = os.path.join(res, d)
        for name in os.listdir(folder):
            path = os.path.join(folder, name)
            if not name.endswith('.xml'):
                continue
            subs = [(r'android:(lStar|fontProviderSystemFontFamily)', r'android_\1')]
            if d.startswith('values'):
                subs += [
                    (r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>'),
                    (r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"'),
                    (r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"'),
                    (r'<attr name="android_(lStar|fontProviderSystemFontFamily)"\s*/>',
                     r'<attr name="android_\1" format="string|float"/>'),
                    (r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>'),
                ]
            if d.startswith('layout'):
                subs.append((r'"@id/', '"@+id/'))
            if d.startswith('color'):
                # the renamed attribute is not the framework's: drop its uses in colour state lists
                subs.append((r'\s(android|app)?:?android_lStar="[^"]*"', ''))
            edit(path, *subs)


def newest(path):
    t = os.path.getmtime(path) if os.path.exists(path) else 0
    if os.path.isdir(path):
        for dirpath, _, files in os.walk(path):
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(dirpath, f)))
    return t


def package_of(manifest):
    with open(manifest, encoding='utf-8') as f:
        m = re.search(r'package="([^"]+)"', f.read())
    return m.group(1) if m else None


def out_of_build():
    """The paths of the README's "Not yet in the build" list, relative to src/main/java."""
    paths = set()
    with open(os.path.join(ROOT, 'README.md'), encoding='utf-8') as f:
        for line in f:
            m = re.match(r'^- `src/main/java/([^`]+)`', line)
            if m:
                paths.add(m.group(1))
    return paths


def sync_sources():
    # BUILD_ALL=1 compiles every source file, the listed ones too: to see every file's errors at once.
    skip = set() if os.environ.get('BUILD_ALL') else out_of_build()
    wanted = set()
    for dirpath, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), SRC)
            if rel in skip or not f.endswith(('.kt', '.java')):
                continue
            wanted.add(rel)
            dest = os.path.join(SRC_BUILD, rel)
            if not os.path.exists(dest) or not filecmp.cmp(os.path.join(SRC, rel), dest, shallow=False):
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy2(os.path.join(SRC, rel), dest)
    for dirpath, _, files in os.walk(SRC_BUILD):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), SRC_BUILD)
            if rel not in wanted:
                os.remove(os.path.join(dirpath, f))


def main():
    os.makedirs(CLASSES, exist_ok=True)
    aar_dirs = []
    for name in sorted(os.listdir(AARS)) if os.path.isdir(AARS) else []:
        if not name.endswith('.aar'):
            continue
        aar = os.path.join(AARS, name)
        dest = aar[:-4]
        stamp = os.path.join(dest, '.unpacked')
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            unpack(aar, dest)
            open(stamp, 'w').close()
        aar_dirs.append(dest)

    res_dirs = [os.path.join(d, 'res') for d in aar_dirs
                if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res'))]
    packages = ['app']
    for d in aar_dirs:
        p = package_of(os.path.join(d, 'AndroidManifest.xml'))
        if p and p not in packages and p != APP_PACKAGE:
            packages.append(p)
    inputs = max([newest(APP_RES), newest(MANIFEST), newest(os.path.join(ROOT, 'build'))] +
                 [os.path.getmtime(os.path.join(d, '.unpacked')) for d in aar_dirs])
    if not os.path.exists(AP) or os.path.getmtime(AP) < inputs:
        if os.path.isdir(GEN_R):
            shutil.rmtree(GEN_R)
        os.makedirs(GEN_R)
        cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', MANIFEST, '-S', APP_RES]
        for r in res_dirs:
            cmd += ['-S', r]
        cmd += ['-I', FRAMEWORK, '-J', GEN_R, '-F', AP, '--extra-packages', ':'.join(packages)]
        r = subprocess.run(cmd)
        if r.returncode != 0:
            sys.exit('aapt failed')

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={AP}\nandroid_merged_manifest={MANIFEST}\n'
                f'android_custom_package={APP_PACKAGE}\n')

    sync_sources()


main()
