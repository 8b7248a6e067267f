#!/bin/bash
# Packages the app's and the Android libraries' resources with Debian's aapt, the way the
# Android build would: R.java for the app and for each library package that has resources,
# and the resource APK (target/resources.ap_) that Robolectric loads. Each AAR's classes.jar
# goes onto the class path (target/classes, or target/test-classes for test-only ones). Run by Maven in generate-sources.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r src/main/assets
res=(); pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -f "$d/AndroidManifest.xml" ]; then mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    # aapt 1 knows ids in values only in their <item type="id"> form
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ]; then
    unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' && touch "$d/.unpacked"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# test-only AARs (Robolectric's androidx.test): their classes go onto the test class path
mkdir -p $T/test-classes
for aar in $T/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > "$T/aar-test/classes.jar" && unzip -q -o "$T/aar-test/classes.jar" -d $T/test-classes -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I $FW -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
