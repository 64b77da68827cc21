#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, compiles the app's and the libraries' resources with Debian's aapt2 into target/resources.ap_ (ids pinned
# to the committed R files), generates the libraries' R classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R=src/main/java/com/mivira/brunogblid/R.java
FRAGMENT_R=src/main/java/androidx/fragment/R.java

# Classes (classes.jar and libs/*.jar) of each AAR go to target/classes (main) or target/test-classes (test).
unpack() { # $1 aar dir, $2 classes dir
    mkdir -p "$2"
    for aar in "$1"/*/*.aar; do
        [ -e "$aar" ] || continue
        local tmp="$T/aar-unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$tmp" ]; then
            mkdir -p "$tmp"
            unzip -q -o "$aar" -d "$tmp"
        fi
        for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
    rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

# Resources: each library's res, then the app's, compiled and linked together.
mkdir -p "$T/aapt"
libs=()
packages=()
for aar in "$T"/aar/main/*/*.aar; do
    tmp="$T/aar-unpacked/$(basename "$aar" .aar)"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
    [ "$pkg" != "androidx.fragment" ] && packages+=("$pkg")
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        [ -f "$T/aapt/$pkg.zip" ] || aapt2 compile --dir "$tmp/res" -o "$T/aapt/$pkg.zip"
        libs+=(-R "$T/aapt/$pkg.zip")
    fi
done
rm -f "$T/aapt/app.zip"
aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"

# Stable ids from the committed R files: "com.mivira.brunogblid:layout/activity_ads = 0x7f0b001c".
awk '/static final class/ { type = $5 }
     /public static (final )?int [A-Za-z0-9_]+ = [0-9]+;/ {
         sub(/;/, ""); value = $NF + 0; name = $(NF - 2)
         if (value >= 2130706432) {
             if (type == "style") gsub(/_/, ".", name)
             printf "com.mivira.brunogblid:%s/%s = 0x%08x\n", type, name, value
         }
     }' "$APP_R" "$FRAGMENT_R" | sort -u > "$T/aapt/stable-ids.txt"

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
# Raw attribute values are kept so that res/xml values such as the country code "+47" read back as written.
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${libs[@]}" "$T/aapt/app.zip" --stable-ids "$T/aapt/stable-ids.txt" --non-final-ids --keep-raw-values \
    --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The committed R files stay the R the code compiles against.
rm -f "$T/generated-sources/r/com/mivira/brunogblid/R.java" "$T/generated-sources/r/androidx/fragment/R.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mivira.brunogblid
EOF
