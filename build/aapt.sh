#!/bin/bash
# Unpacks the AARs' classes into target/classes and builds R and the resource package (with the
# assets) with aapt.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r
res=(-S src/main/res) pkgs=()
for f in target/aar/*.aar; do
  aar=${f%.aar}
  [ -d "$aar" ] || unzip -qo "$f" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd target/classes && unzip -qo "../../$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  ${extra:+--extra-packages "$extra"} -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.obtezo.zuoyeshenqi.afantix\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
