#!/usr/bin/env bash
# Builds the resources with Debian's aapt (framework-res of API 29): R.java for the app and each
# library, and the resource apk that Robolectric loads. Also puts each AAR's classes on the class path.
# Usage: build/aapt.sh <build dir>   (run by Maven in generate-sources, after the AARs are copied)
set -euo pipefail
T=$(realpath "$1"); P=$(cd "$(dirname "$0")/.." && pwd); M=$P/src/main
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/lib-res" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
libs=(); pkgs=()
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n/
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  if [ ! -e "$T/classes/.aar-$n" ]; then
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && jar xf "$j"); done
    rm -rf "$T/classes/META-INF"; touch "$T/classes/.aar-$n"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  r=$T/lib-res/$n
  if [ ! -d "$r" ]; then
    # aapt 1 reads library res only after three rewrites
    cp -r "$d/res" "$r"
    find "$r" -path '*/values*/*.xml' -exec perl -0pi -e 's/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g; s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g' {} +
    find "$r" -path '*/layout*/*.xml' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
  fi
  libs+=(-S "$r")
  pkgs+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
done
if [ ! -f "$M/AndroidManifest.xml" ]; then echo "aapt.sh: no AndroidManifest.xml yet, resources skipped"; exit 0; fi
res=(); [ -d "$M/res" ] && res=(-S "$M/res")
assets=(); [ -d "$M/assets" ] && assets=(-A "$M/assets")
aapt package -f -m --auto-add-overlay -M "$M/AndroidManifest.xml" "${res[@]}" "${libs[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$T/resources.ap_
android_merged_manifest=$M/AndroidManifest.xml
android_custom_package=hd.photo.android.apps.gallery
EOT
