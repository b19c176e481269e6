#!/usr/bin/env bash
# generate-sources: unpacks the classes of the AARs that Maven fetched (the support library, androidx.test
# monitor for Robolectric) and makes R with Debian's aapt.
set -e
repo=$1
mkdir -p target/aar target/classes target/generated-sources/r target/aapt
for aar in $(find "$repo/com/android/support" -name '*-28.0.0.aar') $(find "$repo/android/arch" -name '*-1.1.1.aar'); do
  jar=target/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar).jar
  [ -f "$jar" ] || { unzip -q -o -p "$aar" classes.jar > "$jar"; (cd target/classes && jar xf "../aar/$(basename "$jar")"); }
done
monitor=$(find "$repo/androidx/test/monitor" -name 'monitor-*.aar' | sort | tail -1)
[ -z "$monitor" ] || [ -f target/aar/monitor.jar ] || unzip -q -o -p "$monitor" classes.jar > target/aar/monitor.jar
rm -rf target/classes/META-INF/*.version
aapt package -f -m -J target/generated-sources/r --extra-packages com.oblalor.android \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/aapt/resources.ap_ --auto-add-overlay
