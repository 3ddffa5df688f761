#!/bin/sh
# Tools the build needs besides JDK 17 and Maven: Debian's aapt and android-framework-res
# (framework-res.apk of API 29, given to aapt with -I).
set -e
if command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update -qq
$SUDO apt-get install -y -qq aapt android-framework-res
