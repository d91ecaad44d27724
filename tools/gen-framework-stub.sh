#!/usr/bin/env bash
# One-off (its output is committed): tools/framework-stub/ = the android attrs that android-all (API 35) has
# and Debian's API-29 framework-res.apk lacks, with their real ids.
# usage: gen-framework-stub.sh <android-all.jar> <out dir>
set -euo pipefail
JAR=$1; OUT=$2; W=$(mktemp -d)
mkdir -p "$W/cls/android" "$OUT/res/values"
unzip -p "$JAR" 'android/R$attr.class' > "$W/cls/android/R\$attr.class"
javap -constants -cp "$W/cls" 'android.R$attr' | grep -oP 'public static final int \K\w+ = -?\d+' | awk '{print $1, $3}' > "$W/api35"
aapt dump resources /usr/share/android-framework-res/framework-res.apk | grep -oP 'spec resource 0x0101[0-9a-f]{4} android:attr/\K\w+' | sort -u > "$W/api29"
awk 'NR==FNR{have[$1]=1;next} !($1 in have)' "$W/api29" "$W/api35" > "$W/missing"
cat > "$OUT/AndroidManifest.xml" <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '{ if ($1=="lStar") printf "  <attr name=\"%s\" format=\"float\"/>\n",$1; else printf "  <attr name=\"%s\"/>\n",$1 }' "$W/missing"
  echo '</resources>'; } > "$OUT/res/values/attrs.xml"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '{ printf "  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n",$1,$2 }' "$W/missing"
  echo '</resources>'; } > "$OUT/res/values/public.xml"
rm -rf "$W"
echo "framework stub: $(grep -c '<public' "$OUT/res/values/public.xml") attrs"
