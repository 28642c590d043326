#!/usr/bin/env bash
# Unpacks the library AARs (classes for javac and Robolectric, res for aapt), then runs Debian's aapt
# over the app's and the libraries' resources: R for every package, and the resource apk Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
mkdir -p "$out/aars" "$out/classes" "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"

res_args=(-S "$root/src/main/res")
jars=()
packages="cn.prirenia.common:cn.prirenia.uikit:cn.prirenia.auth:cn.prirenia.tools:com.tencent.qcloud.tim.uikit"
for aar in "$out"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aars/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && jars+=("$jar")
        done
        if [ -d "$dir/res" ]; then
            # Debian's aapt (v1) can't read some newer library XML: rewrite it the old way.
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done

if [ ${#jars[@]} -gt 0 ]; then
    java -cp "$out/tools/asm.jar:$out/tools/asm-commons.jar" "$root/build/Jetify.java" "$out/classes" "${jars[@]}"
fi

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay \
    -J "$out/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" \
    "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$out/resources.ap_" \
    --extra-packages "$packages"

cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_custom_package=cn.prirenia.extract
android_merged_manifest=$root/src/main/AndroidManifest.xml
EOF
