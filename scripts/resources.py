#!/usr/bin/env python3
"""Resource step of build.sh: unzips the AARs that `mvn initialize` copied, makes copies of their res/
that Debian's aapt (aapt1) reads, and runs aapt over the app's and the libraries' resources. It writes
target/resources.ap_, the library packages' R classes under target/generated-sources/r (the app's own
R.java is committed and stays) and the test config that points Robolectric at the resources."""
import glob, os, re, shutil, subprocess, sys, zipfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(top, "target")
aars, libres, gen = (os.path.join(target, d) for d in ("aars", "libres", "generated-sources/r"))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Types that only libraries have: one entry each pinned on a type id R.java leaves free (aapt1 would
# otherwise put one on 0x01 and abort with "First type is not attr!").
LIB_PINS = [("animator", "design_appbar_state_list_animator", "0x7f020000"),
            ("integer", "abc_config_activityDefaultDur", "0x7f0a0000"),
            ("interpolator", "btn_checkbox_checked_mtrl_animation_interpolator_0", "0x7f0b0000"),
            ("anim", "abc_fade_in", "0x7f0d0000"),
            ("plurals", "mtrl_badge_content_description", "0x7f110000"),
            ("raw", "firebase_common_keep", "0x7f120000")]


def unzip_aars():
    for aar in sorted(glob.glob(os.path.join(target, "aar-files", "*.aar"))):
        out = os.path.join(aars, os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            zipfile.ZipFile(aar).extractall(out)
        if not os.path.exists(os.path.join(out, "classes.jar")):
            zipfile.ZipFile(os.path.join(out, "classes.jar"), "w").close()


def fix_values(text):
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r"\s*<macro name=[^>]*>[^<]*</macro>", "", text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    return text


def copy_lib_res():
    """Copies each AAR's res/ into target/libres/<aar>/ with the changes aapt1 needs; returns the dirs
    (material first, androidx.core last) and the AARs' packages."""
    shutil.rmtree(libres, ignore_errors=True)
    dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(aars, "*"))):
        manifest = open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(aar, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        macros = {}
        for f in glob.glob(os.path.join(res, "values*", "*.xml")):
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
                macros[name] = value.strip()
        out = os.path.join(libres, os.path.basename(aar))
        for f in glob.glob(os.path.join(res, "*", "*")):
            folder = os.path.basename(os.path.dirname(f))
            version = re.search(r"-v(\d+)", folder)
            if version and int(version.group(1)) >= 30:
                continue
            dest = os.path.join(out, folder, os.path.basename(f))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            if f.endswith(".xml"):
                text = open(f, encoding="utf-8").read()
                for _ in range(5):
                    text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
                open(dest, "w", encoding="utf-8").write(fix_values(text) if folder.startswith("values") else text)
            else:
                shutil.copy(f, dest)
        dirs.append(out)
    dirs.sort(key=lambda d: (0 if "material" in d else 2 if "androidx.core.core-" in d else 1, d))
    return dirs, packages


def app_res():
    """The app's res/ with the navigation graph moved under transition/ (aapt1 has no navigation type;
    public.xml pins it at R.navigation.nav_graph's id)."""
    out = os.path.join(target, "appres")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(os.path.join(top, "src", "main", "res"), out)
    if os.path.isdir(os.path.join(out, "navigation")):
        os.rename(os.path.join(out, "navigation"), os.path.join(out, "transition"))
    for f in glob.glob(os.path.join(out, "layout*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        if "@navigation/" in text:
            open(f, "w", encoding="utf-8").write(text.replace("@navigation/", "@transition/"))
    return out


def extra_res(dirs):
    """Every id named in any XML, declared ahead (aapt1 refuses forward references), plus the pins."""
    out = os.path.join(target, "extrares", "values")
    shutil.rmtree(os.path.dirname(out), ignore_errors=True)
    os.makedirs(out)
    ids = set()
    for d in dirs:
        for f in glob.glob(os.path.join(d, "*", "*.xml")):
            ids.update(re.findall(r'@\+?id/([\w.]+)', open(f, encoding="utf-8").read()))
    ids.update(re.findall(r'type="id" name="(\w+)"', open(os.path.join(top, "src/main/res/values/public.xml")).read()))
    with open(os.path.join(out, "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    with open(os.path.join(out, "public.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '<public type="%s" name="%s" id="%s"/>\n' % p for p in LIB_PINS))
    return os.path.dirname(out)


def main():
    unzip_aars()
    if sys.argv[1:] == ["unzip"]:
        return
    lib_dirs, packages = copy_lib_res()
    app = app_res()
    extra = extra_res([app] + lib_dirs)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(top, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK, "-S", app]
    for d in lib_dirs + [extra]:
        cmd += ["-S", d]
    cmd += ["-J", gen, "--extra-packages", ":".join(sorted(set(packages))),
            "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(gen, "hu", "quavinia", "app", "R.java"))
    config = os.path.join(target, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=hu.quavinia.app\n"
                % (os.path.join(target, "resources.ap_"), os.path.join(top, "src", "main", "AndroidManifest.xml")))


main()
