#!/usr/bin/env bash
# Build steps Maven calls before compiling: R.java and the binary resources (Debian's aapt),
# the test_config.properties Robolectric reads, androidx.test:monitor's classes.jar and the
# native libraries of src/main/jni/<library>/*.c, built with gcc for this machine.
# Usage: tools/prepare.sh <build dir> <local Maven repository>
set -euo pipefail
cd "$(dirname "$0")/.."
out=$(realpath -m "$1"); repo=$2
mkdir -p "$out/generated-sources/r" "$out/test-config/com/android/tools" "$out/jni" "$out/monitor"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI
PROPS
[ -f "$out/monitor/classes.jar" ] || (cd "$out/monitor" && jar xf "$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar)
jhome=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for dir in src/main/jni/*/; do
  [ -d "$dir" ] || continue
  lib=$(basename "$dir")
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$out/jni/lib$lib.so" "$dir"*.c -lz
done
