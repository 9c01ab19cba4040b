#!/usr/bin/env bash
# Build step (Maven's generate-sources runs it): unpacks the androidx .aar libraries that
# maven-dependency-plugin copied to target/aar/{main,test}, puts their classes on the classpath
# (target/classes, or target/test-classes for the test-only ones), then packages the app's res
# with the libraries' res into target/resources.ap_ with Debian's aapt v1 and generates the
# libraries' R classes into target/generated-sources/aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/x $t/generated-sources/aapt
mkdir -p $t/generated-sources/aapt
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
    d=$t/aar/x/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    out=$t/classes
    [[ $aar == */test/* ]] && out=$t/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [[ $aar == */test/* || ! -d $d/res ]] && continue
    # aapt v1 knows no <id name="x"/>; framework-res (API 29) has no android:lStar.
    sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
        -e '/<attr name="android:lStar"\/>/d' "$d"/res/values/values.xml 2>/dev/null || true
    res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ \
    -J $t/generated-sources/aapt --custom-package "${pkgs[0]}" --extra-packages "$extra"
# The left-out android:lStar keeps its field, at the index of lStar as in core's own R.
find $t/generated-sources/aapt -name R.java -exec sed -i \
    's/^\(\s*public static final int ColorStateListItem\)_lStar = \([0-9]*\);/&\n\1_android_lStar = \2;/' {} +
