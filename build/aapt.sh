#!/usr/bin/env bash
# Resource step of the Maven build (exec-maven-plugin, phase generate-sources), after
# maven-dependency-plugin has copied every runtime AAR to target/aars/main/<artifactId>-<version>.aar.
#  1. classes.jar (+ libs/*.jar) of each AAR -> target/classes (so javac, kotlinc and surefire see them)
#  2. aapt v1 compiles app res + every AAR's res into one resources apk and writes R.java for the
#     app package AND for every library package (--extra-packages), all with the same merged ids.
set -euo pipefail
BASE=$1; TARGET=$2
AARS=$TARGET/aars/main
GEN=$TARGET/generated-sources/r
CLASSES=$TARGET/classes
APK=$TARGET/resources.ap_
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MAX_RES=${AAPT_MAX_RES_VERSION:-29}   # skip values-v30+/color-v31+... : they reference API>29 framework symbols
mkdir -p "$GEN" "$CLASSES"
. "$(dirname "$0")/unpack-aars.inc.sh"; unpack_aars "$AARS"

res_args=(); pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
rm -rf "$CLASSES/META-INF/MANIFEST.MF" "$CLASSES/module-info.class"
# attrs that fixres.pl renamed (android:lStar -> android_lStar) are declared once here
COMPAT=$TARGET/aapt-compat-res; mkdir -p "$COMPAT/values"
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$COMPAT/values/compat_attrs.xml"
res_args+=(-S "$COMPAT")
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
# aapt's notes on the skipped -v30+ folders are left out of the build's output
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors --max-res-version "$MAX_RES" \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$APK" 2>&1 | { grep -v '^max res' || true; }
