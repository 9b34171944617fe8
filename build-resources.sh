#!/usr/bin/env bash
# Run by Maven in target/: unpacks each AAR, puts its classes on the class path (the test-scope
# ones on the test class path) and makes R for the app and every library with Debian's aapt.
set -e
mkdir -p aar classes test-classes generated-sources/r
res=''; pkgs=''
for a in aars/*/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  out=classes; case $a in aars/test/*) out=test-classes;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $out; fi
  if [ $out = classes ]; then
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs $(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd:)" -J generated-sources/r -F resources.ap_
