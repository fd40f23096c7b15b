#!/bin/bash
# Unpacks the AARs (classes into target/classes, res and package for aapt) and runs Debian's aapt,
# which makes R classes into target/generated-sources/r and the resource table target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r target/aar-unpacked
res_args=()
packages=com.baidu.fsg.ocr.idcard:com.baidu.fsg.api:com.baidu.wallet.transfer:wallet.baidu.com.skinsupport:com.jd.jdsdk
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && unzip -q -o "../../../$aar")
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && unzip -qq -o "../../$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res -A src/main/assets "${res_args[@]}" --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
# R classes that the first commit already holds stay as they are
for r in $(cd src/main/java && find . -name R.java); do
    rm -f "target/generated-sources/r/$r"
done
