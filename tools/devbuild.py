#!/usr/bin/env python3
"""Development build: finds which main files compile now, keeps pom.xml's one exclude list, runs tests.

  python3 tools/devbuild.py [--out DIR] [--write-pom] [--report] [--test Class[#method] ...]

--report    one javac pass over every file; errors grouped per file in DIR/errors.txt
default     javac again and again, leaving out the files with errors, until the rest compiles;
            DIR/excluded.txt lists each file left out with its first error
--write-pom writes that list into pom.xml between its EXCLUDES marks
--test      compiles src/test/java (leaving out tests that do not compile) and runs the classes
"""
import argparse, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
ap = argparse.ArgumentParser()
ap.add_argument('--out', default='target-dev')
ap.add_argument('--write-pom', action='store_true')
ap.add_argument('--report', action='store_true')
ap.add_argument('--test', nargs='*', default=None)
a = ap.parse_args()
out = os.path.abspath(a.out)
os.makedirs(out, exist_ok=True)
repo = os.path.expanduser('~/.m2/repository')

cpfile = os.path.join(out, 'cp.txt')
if not os.path.exists(cpfile) or os.path.getmtime(cpfile) < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.includeScope=test',
                    '-Dmdep.outputFile=' + cpfile], check=True)
cp = open(cpfile).read().strip()
subprocess.run(['bash', 'tools/prepare.sh', out, repo], check=True)

def java_files(*roots):
    res = []
    for r in roots:
        for d, _, fs in os.walk(r):
            res += [os.path.abspath(os.path.join(d, f)) for f in fs if f.endswith('.java')]
    return sorted(res)

ERR = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')

def javac(files, dest, classpath):
    shutil.rmtree(dest, ignore_errors=True)
    os.makedirs(dest)
    argfile = dest + '.args'
    with open(argfile, 'w') as h:
        h.write('\n'.join(files))
    p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none',
                        '-implicit:none', '-d', dest, '-cp', classpath, '@' + argfile],
                       capture_output=True, text=True)
    errs = {}
    lines = p.stdout.splitlines() + p.stderr.splitlines()
    for i, l in enumerate(lines):
        m = ERR.match(l)
        if m:
            detail = lines[i + 1].strip() if i + 1 < len(lines) and not ERR.match(lines[i + 1]) else ''
            sym = next((x.strip() for x in lines[i + 1:i + 5] if x.strip().startswith('symbol')), '')
            errs.setdefault(m.group(1), []).append(f'{m.group(2)}: {m.group(3)} {sym}'.strip())
    return p.returncode, errs, lines

def compile_all(files, dest, classpath, label):
    excluded = {}
    while True:
        rest = [f for f in files if f not in excluded]
        rc, errs, lines = javac(rest, dest, classpath)
        if rc == 0:
            return rest, excluded
        if not errs:
            sys.exit('javac failed:\n' + '\n'.join(lines[-30:]))
        for f, e in errs.items():
            excluded[f] = e[0]
        print(f'{label}: {len(errs)} more files left out ({len(excluded)} in all)', flush=True)

main_files = java_files('src/main/java', 'stubs', os.path.join(out, 'generated-sources/r'))
main_cp = cp + ':' + os.path.join(out, 'monitor/classes.jar')
if a.report:
    rc, errs, _ = javac(main_files, os.path.join(out, 'report-classes'), main_cp)
    with open(os.path.join(out, 'errors.txt'), 'w') as h:
        for f in sorted(errs):
            h.write(os.path.relpath(f, ROOT) + '\n' + ''.join('    ' + e + '\n' for e in errs[f]))
    print(f'{len(errs)} files with errors, {sum(map(len, errs.values()))} errors: {out}/errors.txt')
    sys.exit(0)

classes = os.path.join(out, 'classes')
kept, excluded = compile_all(main_files, classes, main_cp, 'main')
with open(os.path.join(out, 'excluded.txt'), 'w') as h:
    for f in sorted(excluded):
        h.write(f'{os.path.relpath(f, ROOT)}\n    {excluded[f]}\n')
print(f'main: {len(kept)} files compile, {len(excluded)} left out: {out}/excluded.txt')
texcl = {}
if a.test is not None or a.write_pom:
    tcp = ':'.join([classes, cp, os.path.join(out, 'monitor/classes.jar'), os.path.join(out, 'test-config'),
                    os.path.join(ROOT, 'src/test/resources')])
    tclasses = os.path.join(out, 'test-classes')
    tkept, texcl = compile_all(java_files('src/test/java'), tclasses, tcp, 'test')
    for f, e in texcl.items():
        print(f'test left out: {os.path.relpath(f, ROOT)}: {e}')
if a.write_pom:
    pom = open('pom.xml').read()
    for mark, close, files in (('EXCLUDES', 'excludes', excluded), ('TESTEXCLUDES', 'testExcludes', texcl)):
        pats = sorted(re.sub(r'^(src/main/java|src/test/java|stubs)/', '', os.path.relpath(f, ROOT)) for f in files)
        tag = 'testExclude' if close == 'testExcludes' else 'exclude'
        body = ''.join(f'            <{tag}>{p}</{tag}>\n' for p in pats)
        pom = re.sub(rf'(<!--{mark}-->\n).*?(          </{close}>)', lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print('pom.xml exclude lists written')
if a.test is not None:
    names = a.test or [os.path.relpath(f, 'src/test/java')[:-5].replace('/', '.') for f in tkept
                       if os.path.basename(f).endswith('Test.java')]
    r = subprocess.run(['java', '-Drobolectric.usePreinstrumentedJars=false', '--add-opens', 'java.base/java.io=ALL-UNNAMED', '-Djava.library.path=' + os.path.join(out, 'jni'),
                        '-cp', tclasses + ':' + tcp, 'org.junit.runner.JUnitCore'] + names)
    sys.exit(r.returncode)
