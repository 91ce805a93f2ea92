#!/bin/sh
# Installs what the build needs on a clean machine: Debian's aapt and framework-res.apk, and the
# react-native@0.59.10 package from the npm registry (its android/ folder is the Maven repository of RN).
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res
fi
if [ ! -f target/rn/package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.pom ]; then
  mkdir -p target/rn && (cd target/rn && npm pack -q react-native@0.59.10 >/dev/null && tar xzf react-native-0.59.10.tgz package/android && rm react-native-0.59.10.tgz)
fi
