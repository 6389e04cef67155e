#!/usr/bin/env bash
# Turns the unpacked AARs into class path entries and resources, then runs Debian's aapt:
# R.java for the app and each AAR's package, and the resource package Robolectric reads.
# Args: <aar dir> <R.java dir> <classes dir> <test-classes dir> <framework-res.apk>
set -euo pipefail
aar=$1 gen=$2 classes=$3 testclasses=$4 framework=$5
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(dirname "$gen")/..
mkdir -p "$gen" "$classes" "$testclasses"

res_args=() packages=()
for scope in main test; do
    [ "$scope" = main ] && into=$classes || into=$testclasses
    for file in "$aar/$scope"/*.aar; do
        [ -f "$file" ] || continue
        dir=${file%.aar}
        if [ ! -f "$dir/.unpacked" ]; then
            rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
            mkdir -p "$dir/res"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qo "$jar" -d "$into" -x 'META-INF/*'
            done
            # Debian's aapt reads neither <id name=".."/> nor a format on an android: attr.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
            touch "$dir/.unpacked"
        fi
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done

apk="$out/resources.ap_"
aapt package -f -m --auto-add-overlay -J "$gen" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" -F "$apk"

# Robolectric's binary resource mode reads the package through this file.
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=io.welvonix.music
PROPS
