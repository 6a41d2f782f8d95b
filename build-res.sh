#!/usr/bin/env bash
# Generate-sources step: R.java and the packed resources from Debian's aapt, the aar classes on the
# classpath, and the config that points Robolectric at this project's manifest and resources.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/generated-sources/r $T/classes $T/robolectric-config/com/android/tools
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
unzip -qo -d $T/classes $T/aar/checkout.aar classes.jar && (cd $T/classes && unzip -qo classes.jar && rm classes.jar)
unzip -qo -p $T/aar/monitor.aar classes.jar > $T/aar/monitor.jar
cat > $T/robolectric-config/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lanrato.pw
P
