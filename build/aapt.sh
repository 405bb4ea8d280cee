#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts each AAR's classes on the class path, compiles src/main/res
# with every library's res into target/app.ap_ (Debian's aapt, API 29 framework), gives every app
# resource R.java's id, adds the library R classes as sources, writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target W=$PWD/target/aapt G=$PWD/target/generated-sources/aapt
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$W" "$G" && mkdir -p "$W/lib" "$W/gen/values" "$G" "$T/classes" "$T/test-classes"

# AARs: classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes)
for a in "$T"/aar/test/*.aar; do
  n=$(basename "$a" .aar) out=$T/classes
  [ -f "$T/aar/main/$n.aar" ] || out=$T/test-classes
  unzip -qo "$a" -d "$W/lib/$n"
  for j in "$W/lib/$n"/classes.jar "$W/lib/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ -f "$T/aar/main/$n.aar" ] || rm -rf "$W/lib/$n"
done

# Library res fixes for aapt1: no folders above -v29, lStar, macros, <id>, android: attr formats, % dimens
find "$W"/lib/*/res -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
find "$W"/lib/*/res/values* -name '*.xml' -print0 | xargs -0 perl -0777 -ne \
  'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' > "$W/macros"
find "$W"/lib/*/res -name '*.xml' -print0 | xargs -0 perl -0777 -i -pe '
  BEGIN { open M, "<", "'"$W/macros"'"; %m = <M> =~ /^(.*)\t(.*)$/mg }
  s/<macro name="[^"]+">[^<]*<\/macro>\s*//g; s/\@macro\/([\w.]+)/$m{$1}/g;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g; s/(<attr name="android:[^"]+") format="[^"]*"/$1/g;
  s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;'

# App res without navigation/ (aapt1 has no such type): each graph becomes xml/nav__NAME
cp -r src/main/res "$W/app" && rm -rf "$W/app/navigation"
{ echo '<resources>'
  for f in src/main/res/navigation/*.xml; do
    [ -f "$f" ] || continue; n=$(basename "$f" .xml)
    mkdir -p "$W/app/xml" && cp "$f" "$W/app/xml/nav__$n.xml"
    echo "<item type=\"navigation\" name=\"$n\">@xml/nav__$n</item>"
  done
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$W/app" "$W"/lib/*/res | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > "$W/gen/values/ids.xml"

S=() P=()
for d in "$W"/lib/*; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
run() { aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S "$W/app" \
  -S "$W/gen" "${S[@]}" -I "$FW" "$@"; }

# Pass 1 lists the resources that exist (R.txt; style names from app res); public.xml then gives
# each of them R.java's id in pass 2
run -J "$W" --output-text-symbols "$W"
{ awk '$1 == "int" { print $2 "/" $3 }' "$W/R.txt"
  grep -rhoE '<style name="[^"]+"' "$W/app" | sed -E 's|.*"(.*)"|style/\1|'; } > "$W/names"
{ echo '<resources>'
  awk 'NR == FNR { k = $0; gsub(/\./, "_", k); real[k] = $0; next }
    /static final class/ { t = $5 } /public static int/ {
      split($4, a, "="); sub(/;.*/, "", a[2]); k = t "/" a[1]
      if (k in real) { split(real[k], p, "/"); printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, p[2], a[2] } }' \
    "$W/names" src/main/java/com/nornefen/app/R.java
  echo '</resources>'; } > "$W/gen/values/public.xml"
run -J "$G" -F "$T/app.ap_" --extra-packages "$(IFS=:; echo "${P[*]}")"
rm -f "$G/com/nornefen/app/R.java"

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.nornefen.app\n' \
  "$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
