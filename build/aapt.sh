#!/bin/sh
# Unpacks the AARs (classes into target/classes, res/ to aapt) and makes R.java for the app package, every
# package whose R the code imports, and the AARs' own packages.
set -e
T=${1:-$PWD/target}
S="-S src/main/res"
P="com.obveren.finance:com.obveren.shopping:com.obveren.account:com.obveren.base:com.obveren.core:com.obveren.sports:com.synono.bizlive:com.example.broadcast:pay.tairan.com.sdk"
mkdir -p $T/classes $T/generated-sources/r
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename $f .aar)
  mkdir -p $d && (cd $d && jar xf $f)
  (cd $T/classes && jar xf $d/classes.jar)
  for l in $d/libs/*.jar; do [ -f "$l" ] && (cd $T/classes && jar xf $l); done
  [ -d "$d/res" ] && S="$S -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && P="$P:$pkg"
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$P" -F $T/resources.ap_
