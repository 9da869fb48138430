#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the aar libraries on the classpath,
# links the resources of the app and of the libraries with Debian's aapt2 against Debian's framework-res.apk,
# keeping the numbers of the checked-in R.java files, and writes what Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aars; R=$T/res
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $R $T/generated-sources/r
mkdir -p $T/classes $T/test-libs $T/test-classes/com/android/tools $R/flat $R/java $R/assets/tessdata $T/generated-sources/r

libs=(); pkgs=()
for f in $A/*.aar; do
  n=$(basename "$f" .aar); d=$A/$n/
  [ -d "$d" ] || unzip -qqo "$f" -d "$d"
  case $n in monitor-*) dest=$T/test-libs;; *) dest=$T/classes;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d $dest -x 'META-INF/*'
  done
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    aapt2 compile --dir "$d"res -o $R/flat/$n.zip
    libs+=($R/flat/$n.zip)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt2 compile --dir src/main/res -o $R/flat/app.zip

# Every id the checked-in R classes name keeps its number (styleable arrays left out).
for f in $(find src/main/java -name R.java); do
  awk '/public static final class /{t=$5}
       t!="styleable" && /public static int [A-Za-z0-9_]+ = -?[0-9]+;/ {
         v=$6; sub(";","",v); printf "com.prirofen.ticketsbait:%s/%s = 0x%08x\n", t, $4, v }' "$f"
done | sort -u > $R/stable-ids.txt

# OCR language data from Debian's tesseract packages.
cp /usr/share/tesseract-ocr/*/tessdata/{eng,spa_old}.traineddata $R/assets/tessdata/

aapt2 link -o $R/res.apk -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --stable-ids $R/stable-ids.txt --java $R/java -A $R/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${libs[@]}" -R $R/flat/app.zip

# R classes that are checked in stay; the others are compiled.
cp -r $R/java/. $T/generated-sources/r/
rm -rf $T/generated-sources/r/com/prirofen/ticketsbait $T/generated-sources/r/androidx/recyclerview \
       $T/generated-sources/r/androidx/lifecycle/runtime $T/generated-sources/r/androidx/browser

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$R/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$R/assets
android_custom_package=com.prirofen.ticketsbait
PROPS
