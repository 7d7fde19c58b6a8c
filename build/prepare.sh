#!/bin/bash
# Prepares the build: copies the sources that are in the build (all of src/main/java but the
# paths listed in build/out-of-build.txt) to target/src, unpacks each AAR's classes onto the class
# path, and runs aapt to make R (for the app's package, `app`, `mapui` and every AAR package) and
# the resource APK that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
out=target; aar=$out/aar
rm -rf $out/src && mkdir -p $out/src $out/generated-sources/r $out/res $out/classes
cp -r src/main/java/. $out/src/
grep -v '^\s*\(#\|$\)' build/out-of-build.txt | while read -r p; do rm -rf "$out/src/$p"; done
for f in $out/aar-files/*.aar; do
  d=$aar/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out/classes -x "META-INF/*"
  # Kotlin finds an AAR's top-level functions (bundleOf, inject, ...) only through its .kotlin_module.
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d $out/classes 2>/dev/null || true; }
done
pkgs=$(for m in $aar/*/AndroidManifest.xml; do grep -o 'package="[^"]*"' $m | cut -d'"' -f2; done | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res \
  $(for d in $aar/*/res; do [ -d $d ] && echo "-S $d"; done) \
  --extra-packages app:mapui:$pkgs -J $out/generated-sources/r -F $out/res/resources.ap_
mkdir -p $out/test-classes/com/android/tools
cat > $out/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$out/res/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jallalio.justdrawit
P
