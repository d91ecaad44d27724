#!/usr/bin/env bash
# Unpacks the AARs onto the classpath, compiles the resources with aapt (v1) into target/resources.ap_,
# writes R for the app, the library module and every AAR package, and Robolectric's test_config.properties.
# usage: android-res.sh <project.basedir> <app package>
set -euo pipefail
BASE=$1; APP_PKG=$2
T=$BASE/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

{ tr ":" "\n" < "$T/aar-main.txt"; echo; } | sed '/^$/d' > "$T/aar-main.lst"
{ tr ":" "\n" < "$T/aar-all.txt"; echo; } | sed '/^$/d' > "$T/aar-all.lst"
grep -vxF -f "$T/aar-main.lst" "$T/aar-all.lst" > "$T/aar-test.lst" || true

explode() { # $1 = aar file, $2 = where its classes go
  local f=$1 dest=$2 d
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$dest"; fi
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done; fi
  rm -f "$dest/module-info.class"
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec perl -0pi "$BASE/tools/aapt1-compat.pl" {} +
    # layouts that use an id before declaring it (aapt v1 wants @+id there)
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
  fi
  return 0
}

RES_ARGS=(); PKGS=()
while read -r f; do
  explode "$f" "$T/classes"
  d=$T/aar/$(basename "$f" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
done < "$T/aar-main.lst"
while read -r f; do explode "$f" "$T/test-classes"; done < "$T/aar-test.lst"

for p in ${ANDROID_EXTRA_PACKAGES//:/ }; do PKGS+=("$p"); done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

# Framework attributes newer than Debian's API-29 framework-res (android:lStar ...), with their real ids
"$AAPT" package -f -x -M "$BASE/tools/framework-stub/AndroidManifest.xml" -S "$BASE/tools/framework-stub/res" -F "$T/android-stub.apk"

set +e
"$AAPT" package -f -m --auto-add-overlay --non-constant-id \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" -I "$T/android-stub.apk" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" > "$T/aapt.log" 2>&1
rc=$?
set -e
grep -v '^ResourceType W\|^    ' "$T/aapt.log" || true
[ "$rc" = 0 ] || exit "$rc"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
