#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): Maven puts no AAR on a class path, so this unpacks
# each AAR's classes into the class folders and links the app's and the libraries' resources with
# Debian's aapt, which writes R and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
t=target
# Empty the class folders when the AAR set changes, or stale library classes linger.
if ! cmp -s "$t/aars-test.txt" "$t/aar/set.txt"; then
    rm -rf "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"
fi
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
main=" $(tr ':' ' ' < "$t/aars-main.txt") "
res_args=()
packages=()
for aar in $(tr ':' ' ' < "$t/aars-test.txt"); do
    dir="$t/aar/$(basename "$aar" .aar)"
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    if [[ "$main" == *" $aar "* ]]; then out="$t/classes"; else out="$t/test-classes"; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [[ "$main" == *" $aar "* ]] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
cp "$t/aars-test.txt" "$t/aar/set.txt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$t/generated-sources/aapt" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$t/test-classes/com/android/tools/test_config.properties"
