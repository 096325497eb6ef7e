#!/bin/sh
# Unpacks the aars, then turns the manifest and resources (the app's and the unpacked aars') into the R classes and the
# resource apk that Robolectric reads, and writes Robolectric's test_config.properties.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
target=$1; framework=$2; base=$(cd "$(dirname "$0")/.." && pwd)
# each aar's classes.jar into target/classes, its res/ beside it
mkdir -p "$target/classes"
for a in "$target"/aar/*.aar; do
	d=${a%.aar}; mkdir -p "$d"
	(cd "$d" && unzip -qo "$a")
	(cd "$target/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*') || [ $? = 11 ]
done
res="-S $base/src/main/res"; packages=com.galrolix.framework
for d in "$target"/aar/*/; do
	if [ -d "$d/res" ]; then
		res="$res -S $d/res"
		packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
	fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
	-M "$base/src/main/AndroidManifest.xml" $res -A "$base/src/main/assets" -I "$framework" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
# the app holds its own Manifest class (the permission names)
rm -f "$target/generated-sources/r/com/galrolix/myrse/Manifest.java" "$target/generated-sources/r/com/galrolix/framework/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.galrolix.myrse
PROPS
