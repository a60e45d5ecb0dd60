#!/usr/bin/env bash
# The Android build steps that Maven lacks, run by the pom in generate-sources with the build folder:
# the AARs' classes onto the class path, Debian's aapt (R classes and the packaged resources that
# Robolectric loads, with the test config that Android's own build writes for it), and native-lib.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$out/native"

res=(-S "$top/src/main/res")
pkgs=com.talrivex.yunhai.basiclibrary
for file in "$out"/aars/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
        rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
        # aapt (not aapt2) knows ids only as <item type="id">
        find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
    fi
    if [ -f "$aar/classes.jar" ]; then (cd "$out/classes" && jar xf "$aar/classes.jar"); fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -m -J "$out/generated-sources/r" --extra-packages "$pkgs" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.talrivex.yunhai
PROPS

# native-lib: DecodeQRCode's natives, against Debian's OpenCV and zxing-cpp
lib="$out/native/libnative-lib.so"
if [ ! -f "$lib" ] || [ -n "$(find "$top/src/main/cpp" -newer "$lib")" ]; then
    jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
    g++ -shared -fPIC -O2 -I/usr/include/opencv4 -I"$jdk/include" -I"$jdk/include/linux" \
        "$top"/src/main/cpp/*.cpp -o "$lib" -lZXing -lopencv_objdetect -lopencv_imgproc -lopencv_core
fi
