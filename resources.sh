#!/usr/bin/env bash
# Build step run by Maven in generate-sources, after the AARs are copied to target/aar:
# unpacks each AAR, puts its classes into target/classes (Maven puts no AAR on a class path)
# and compiles src/main/res with every library's res into target/resources.ap_ and R sources.
set -euo pipefail
cd "$(dirname "$0")"
out=target
apk=$out/resources.ap_
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $out/aar -newer "$apk" | head -1)" ]; then
    exit 0
fi
mkdir -p $out/classes $out/generated-sources/r
res=()
packages=zds.magic
for aar in $out/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 takes neither a format on an android: attr in a declare-styleable nor <id name>.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' \
            -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
            -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="\1"\/>/' {} +
        res+=(-S "$dir/res")
    fi
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F "$apk" -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$packages"
