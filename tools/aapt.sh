#!/usr/bin/env bash
# Unpacks the AAR dependencies and makes R (the app's, the SDK's and each library's) with Debian's aapt.
# Argument: the build directory (Maven's project.build.directory).
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
rm -rf "$out/aar-x" "$out/gen"
mkdir -p "$out/aar-x" "$out/gen" "$out/classes" "$out/test-libs"
res=(-S src/main/res)
pkgs=com.brivotra.mysdk
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-x/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # androidx.test belongs to the tests' class path only
  case "$name" in androidx.test*) dest="$out/test-libs";; *) dest="$out/classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  case "$name" in androidx.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -J "$out/gen" -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
