#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res/ beside them), then makes R.java (app and every unpacked AAR that has resources) and the resource APK that
# Robolectric loads, with Debian's aapt against Debian's framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/classes"
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] || { unzip -qo "$aar" -d "$dir" && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'; }
done
res=(-S src/main/res)
pkgs=()
for lib in "$out"/aar/*/; do
  [ -d "$lib/res" ] || continue
  res+=(-S "$lib/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/app.ap_" --extra-packages "$extra"
