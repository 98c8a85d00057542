#!/usr/bin/env bash
# What the Android build tools would do, for Maven (called by pom.xml at generate-sources):
# unpack the AndroidX AARs, link the resources with Debian's aapt into R classes and
# target/resources.ap_, tell Robolectric where they are, and build the game's native stand-in.
set -euo pipefail
sources="$1"
target=target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/native"

res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

manifest=src/main/AndroidManifest.xml
packages=com.obrelin.login:com.obrelin.base.baselibrary:com.obrelin.model.center:com.obrelin.model.phone
packages=$packages:com.obrelin.pay.lib:com.obrelin.resource:com.talletra.sdk.common:com.obrelin.permission
packages=$packages:androidx.appcompat:androidx.core:androidx.recyclerview
aapt package -f -m --auto-add-overlay -J "$sources" -M "$manifest" -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/$manifest
android_custom_package=com.tjhry.zhanjing.hry
EOF

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  stubs/native/battlealert.c -o "$target/native/libbattlealert.so"
