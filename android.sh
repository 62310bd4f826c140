#!/usr/bin/env bash
# Run by the pom before kotlinc: unpacks the AARs that Maven gathered in target/aar, compiles the
# manifest and the libraries' resources with aapt into target/resources.apk and the R classes, and
# tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
res=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$target/r" && mkdir -p "$target/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$target/r" -F "$target/resources.apk"
javac -nowarn -d "$target/classes" $(find "$target/r" -name '*.java')
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.melvifen.mall
PROPERTIES
