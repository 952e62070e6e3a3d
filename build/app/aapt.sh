#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: R.java for the app and for every AAR package
# that has resources, the resource package, and the file through which Robolectric finds them.
# Usage: aapt.sh ROOT AARS_TARGET TARGET
set -euo pipefail
root=$1 aars=$2 target=$3
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools" "$root/src/main/assets"
args=() pkgs=()
for dir in "$aars"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
PROPS
