#!/usr/bin/env bash
# Unpacks each AAR's classes into target/classes (kotlinc, javac and surefire all read them
# there), makes R.java and the resource APK with Debian's aapt, and points Robolectric at them.
set -euo pipefail
cd target
rm -rf aar && mkdir -p aar classes/com/android/tools generated-sources/r
res=() pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F eltatro.apk
cat > classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/eltatro.apk
android_merged_manifest=$(dirname "$PWD")/src/main/AndroidManifest.xml
android_custom_package=com.EltaTro.eltatro
END
