#!/usr/bin/env bash
# Android steps Maven runs before compiling: unpacks the AARs onto class paths of their own and
# makes R (and the resource package Robolectric loads) with aapt.
set -eu
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
packages=camera.os11.selfiecamera.icamera
for kind in aar test-aar; do
    mkdir -p $t/$kind $t/$kind-classes
    for aar in $t/${kind}s/*.aar; do
        [ $kind = test-aar ] && [ -f $t/aars/$(basename "$aar") ] && continue
        dir=$t/$kind/$(basename "$aar" .aar)
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $t/$kind-classes
        done
        if [ $kind = aar ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
done
# Kotlin module files of newer compilers, which kotlinc 1.7 cannot read
rm -rf $t/aar-classes/META-INF $t/test-aar-classes/META-INF
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -F $t/resources.ap_ --extra-packages "$packages"
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=camera.us.samsung.s8
EOF
