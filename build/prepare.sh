#!/bin/bash
# Build step run by Maven before compiling: unpacks the AARs onto the class path, links the
# resources with Debian's aapt into R.java and target/app.ap_, and writes Robolectric's config.
set -e
cd "$(dirname "$0")/.."
T=target
if [ ! -f $T/aar/.done ]; then
  rm -rf $T/aar $T/idsres
  mkdir -p $T/aar $T/classes $T/test-classes $T/idsres/values
  for a in $T/aars/*.aar; do
    n=$(basename "$a" .aar); d=$T/aar/$n
    mkdir -p $d && unzip -q -o "$a" -d $d
    case $n in androidx.test.*|androidx.tracing.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    if [[ $n == com.onesignal.* ]]; then
      java -cp "$T/tools/*" build/Jetify.java $d/classes.jar $d/classes.jar
    fi
    for j in $d/classes.jar $d/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $out -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    # aapt1 does not take some newer forms in library values
    for v in $d/res/values*/*.xml; do
      [ -f "$v" ] && sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$v"
    done
  done
  cat $T/aar/*/R.txt | awk '$2=="id"{print $3}' | sort -u |
    awk 'BEGIN{print "<resources>"}{print "<item type=\"id\" name=\"" $1 "\"/>"}END{print "</resources>"}' > $T/idsres/values/ids.xml
  touch $T/aar/.done
fi
mkdir -p $T/generated-sources/r
RES=""
for r in $T/aar/*/res; do [ -n "$(ls -A $r)" ] && RES="$RES -S $r"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES -S $T/idsres \
  -A src/main/assets -J $T/generated-sources/r -F $T/app.ap_ \
  --custom-package com.geekdashboard.android --output-text-symbols $T
python3 build/library_r.py $T
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.geekdashboard.android
PROPS
