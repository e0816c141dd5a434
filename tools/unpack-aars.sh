#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes where javac sees them, and builds R and the resource table.
set -e
T=target; A=$T/aar; X=$T/aar-x
rm -rf $X $T/generated-sources/r; mkdir -p $X $T/classes $T/generated-sources/r
RES=(); PKGS=(com.base com.widget)
for f in $A/*.aar; do
  d=$X/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  # the support library only lends classes to smart refresh; its resources would clash with androidx
  grep -q 'package="android.support' $d/AndroidManifest.xml && continue
  # aapt 1 reads ids only as <item type="id">
  [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then RES+=(-S $d/res); PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
# AAR assets too (pdfbox-android's fonts)
for d in $X/*/; do [ -d $d/assets ] && ASSETS+=(-A $d/assets); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zalvenor.dldjk
P
