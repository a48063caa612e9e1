#!/usr/bin/env bash
# Run by Maven in generate-sources, after maven-dependency-plugin has copied the AARs to target/aars:
# puts each AAR's classes on the class paths (target/classes) and has aapt make R.java for the app
# and every library package, plus the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/android"
resources=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$out/classes" && jar xf "$jar"); fi
    done
    if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -f "$out/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/android/resources.ap_"
