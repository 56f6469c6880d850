#!/usr/bin/env bash
# Build step (run by the pom in generate-sources, after the Jetifier): unpacks every AAR, puts
# its classes on the class paths, compiles the app's and the AARs' resources with aapt2, links
# them into target/dialer.ap_ and writes the R classes to target/generated-sources/r.
# Argument: the android-all jar (ids of the framework supplement).
set -euo pipefail
cd "$(dirname "$0")/.."
ANDROID_ALL=$1
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/res-zips $T/sup $T/generated-sources/r
mkdir -p $T/aar $T/res-zips $T/sup/res/values $T/generated-sources/r $T/classes $T/test-classes

# Each AAR into its own folder (material-dialogs in its AndroidX form), its jars onto the class path.
unpack() { # aar, folder, classes folder
  mkdir -p "$2"
  unzip -qo "$1" -d "$2"
  for jar in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$3"
  done
  return 0
}
for aar in $(find $T/aars -name '*.aar' -not -path '*/material-dialogs/*'); do
  unpack "$aar" "$T/aar/$(dirname "${aar#$T/aars/}")" $T/classes
done
unpack $T/aars/com/afollestad/material-dialogs/core/0.9.6.0/core-0.9.6.0-jetified.aar $T/aar/com/afollestad/material-dialogs $T/classes
for aar in $T/aars-test/*.aar; do
  unpack "$aar" "$T/aar-test/$(basename "$aar" .aar)" $T/test-classes
done

# Framework resources newer than API 29 that the libraries use, pinned to their real ids.
{
  echo '<resources>'
  javap -constants -cp "$ANDROID_ALL" 'android.R$color' | sed -nE 's/.* (system_(accent|neutral)[123]_[0-9]+) = ([0-9]+);/\1 \3/p' |
    while read -r name id; do printf '<color name="%s">#000000</color>\n<public type="color" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"; done
  javap -constants -cp "$ANDROID_ALL" 'android.R$attr' | sed -nE 's/.* lStar = ([0-9]+);/\1/p' |
    while read -r id; do printf '<attr name="lStar" format="float"/>\n<public type="attr" name="lStar" id="0x%08x"/>\n' "$id"; done
  echo '</resources>'
} > $T/sup/res/values/public.xml
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/sup/AndroidManifest.xml
aapt package -f -x -M $T/sup/AndroidManifest.xml -S $T/sup/res -F $T/sup/sup.apk

# androidx.viewpager's R is the project's own file: its ids keep their values.
awk '/static final class /{type=$5} /static final int [A-Za-z_0-9]+ = [0-9]+;/ && type != "styleable" {
       name=$5; if (type == "style") gsub(/_/, ".", name); sub(/;/, "", $7);
       printf "io.cytalor.dialer:%s/%s = 0x%08x\n", type, name, $7 }' \
  src/main/java/androidx/viewpager/R.java > $T/stable-ids.txt

packages=com.pelrivel
links=()
for res in $(find $T/aar -mindepth 1 -type d -name res | sort); do
  dir=$(dirname "$res")
  zip=$T/res-zips/$(echo "${dir#$T/aar/}" | tr / _).zip
  aapt2 compile --dir "$res" -o "$zip"
  links+=(-R "$zip")
done
for manifest in $(find $T/aar -name AndroidManifest.xml -not -path '*/res/*' | sort); do
  package=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$manifest" | head -1)
  [ -n "$package" ] && [ "$package" != androidx.viewpager ] && packages="$packages:$package"
done
aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
aapt2 link -I $FW -I $T/sup/sup.apk --manifest src/main/AndroidManifest.xml "${links[@]}" \
  -R $T/res-zips/app.zip --auto-add-overlay --warn-manifest-validation --java $T/generated-sources/r \
  --extra-packages "$packages" --stable-ids $T/stable-ids.txt -o $T/dialer.ap_
