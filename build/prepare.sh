#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after
# dependency:copy-dependencies has copied every AAR to target/aars/.
#  1. target/src-subset = src/main/java minus build/excluded-sources.txt, plus stubs/java (Kotlin and javac compile this),
#     plus kotlinx.android.synthetic stand-ins (build/Synthetic.java) for the layouts it imports
#  2. each AAR's classes.jar (and libs/*.jar) unzipped into target/classes (so on every class path)
#  3. aapt: app res + every AAR's res -> R.java (app + extra packages) and target/resources.ap_
#  4. com/android/tools/test_config.properties on the test class path -> Robolectric binary resources
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PACKAGE=com.gartetro.yoga
EXTRA_PACKAGES=com.gartetro.keep.featurebase:com.gartetro.keep.commonui:com.gartetro.keep.common:com.gartetro.keep.domain:com.gartetro.keep.intl.account:com.gartetro.keep.intl.datacenter:com.gartetro.social:com.gartetro.camera:com.gartetro.download:com.gartetro.yoga.player:com.gartetro.androidtv.base:com.gartetro.tv.yoga.intl:com.calnozo.adservice
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
T=target

# 1. source subset: a copy of src/main/java less the files (or folders) build/excluded-sources.txt
#    lists; a listed path that does not exist stops the build
rm -rf $T/src-subset && mkdir -p $T/src-subset && cp -r src/main/java/. $T/src-subset/
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build/excluded-sources.txt | (cd $T/src-subset && xargs -r rm -r --)

# stand-ins for outside libraries (stubs/java) compile with the app
if [ -d stubs/java ]; then cp -r stubs/java/. $T/src-subset/; fi

java build/Synthetic.java src/main/res $T/src-subset $APP_PACKAGE
# route table for the chenenyu Router stand-in (stubs/java/com/chenenyu/router), from the subset's @Route annotations
java build/RouteProcessor.java $T/src-subset

# 2 + 3. AARs
mkdir -p $T/classes $T/aar
res_dirs=(-S src/main/res)
packages=$EXTRA_PACKAGES
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
    done
    # aapt1 (Debian's) rejects what aapt2 allows in newer AARs: <id name=".."/> and a format on
    # android: attrs in values, and @id/x used before @+id/x in layouts
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$d/res" -path '*/values*' -prune -o -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d "$d/res" ] && res_dirs+=(-S "$d/res")
  # an R class is needed for every AAR that has resources (its classes.jar uses R but does not contain it)
  if [ -s "$d/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors "${assets[@]}" \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" "${res_dirs[@]}" \
  --extra-packages "$packages" -J $T/src-subset -F $T/resources.ap_

# 4. Robolectric finds the manifest and the resources apk through this file
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
