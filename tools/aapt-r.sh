#!/bin/bash
# aapt-r.sh APP_PACKAGE MANIFEST AARS_DIR GEN_DIR OUT_APK TEST_CONFIG_DIR RES_DIR...
# Links the app's res dirs (first = highest priority) plus every unpacked AAR's res/ into one
# resources APK with Debian's aapt, writes R.java for the app package (comments dropped, its inner
# classes left open) and for every AAR package a small R whose inner classes extend the app's, so
# the libraries read the same ids, and writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
pkg=$1; manifest=$2; aars=$3; gen=$4; apk=$5; tcdir=$6; shift 6
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
args=(); pkgs=()
for r in "$@"; do [ -d "$r" ] && args+=(-S "$r"); done
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$pkg" | paste -sd: -)
assets=$(dirname "$manifest")/assets; [ -d "$assets" ] && args+=(-A "$assets")
rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")" "$tcdir"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$FW" "${args[@]}" --custom-package "$pkg" \
  -J "$gen" -F "$apk"
appr="$gen/${pkg//.//}/R.java"
perl -0pi -e 's{/\*.*?\*/}{}gs; s{^\s*\n}{}gm; s{public static final class (\w+) \{}{public static class $1 \{}g' "$appr"
inner=$(grep -o 'public static class [a-z]*' "$appr" | awk '{print $4}')
for p in ${extra//:/ }; do
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for c in $inner; do echo "    public static final class $c extends $pkg.R.$c {}"; done
    echo "}"; } > "$gen/${p//.//}/R.java"
done
cat > "$tcdir/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$(readlink -f "$manifest")
android_custom_package=$pkg
PROPS
echo "aapt-r: $(find "$gen" -name R.java | wc -l) R.java files, apk $apk"
