#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their
# res/ to aapt beside the app's own. aapt makes R.java for the app and each AAR's package, and
# the resource apk that Robolectric loads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res) pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/app.apk
cat > $t/classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.apk
android_custom_package=recipe.playerplus.com.IdliRecipe
END
