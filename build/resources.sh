#!/usr/bin/env bash
# Compiles the app's and the AARs' resources with Debian's aapt into target/resources.ap_ and
# the R classes, unpacks the AARs' classes into target/classes and writes Robolectric's config.
# Called by the pom (maven-antrun-plugin) from the project root; $1 is framework-res.apk.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
packages=com.norrenex.lib_ui_base
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -J "$t/generated-sources/r" \
  --extra-packages "$packages" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.norrenex.mars3dlivewallpaper
PROPS
