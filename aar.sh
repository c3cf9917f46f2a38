#!/bin/bash
# Runs in generate-sources after maven-dependency-plugin copied every AAR to target/aar/.
# 1) AAR classes.jar -> target/classes (androidx.test AARs from Robolectric -> target/test-classes)
# 2) one aapt call: resource APK + R.java for the app and every library package that has resources
# 3) R classes compiled into target/classes; Robolectric's test_config.properties written.
set -euo pipefail; shopt -s nullglob
T=target A=target/aar G=target/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $G
S=() P=()
for f in $A/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  case $d in */monitor-*|*/espresso-*) unzip -qo $d/classes.jar -d $T/test-classes; continue ;; esac  # from robolectric
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  if [ -d $d/res ]; then  # aapt v1 knows neither <id .../>, a format on an android: attr, nor forward @id/ refs
    find $d/res -path '*/values*/*.xml' -exec sed -i -E \
      's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find $d/res -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    S+=(-S $d/res)
  fi
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $G -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
javac -J-XX:TieredStopAtLevel=1 -nowarn -d $T/classes $(find $G -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lanveria.rc4remote\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
