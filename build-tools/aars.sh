#!/usr/bin/env bash
# Unpacks the AARs onto the class path and compiles the app's and the AARs' resources with aapt.
set -euo pipefail
T=target; X=$T/aar-x; R=$T/generated-sources/r
rm -rf "$X" "$R"; mkdir -p "$X" "$R" $T/classes $T/test-classes
res=(-S src/main/res); pkgs=(); seen=" "
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  n=$(basename "$aar" .aar); d=$X/$n; out=$T/classes
  case $aar in */test/*) [ -f $T/aar/main/$n.aar ] && continue; out=$T/test-classes;; esac
  mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd $out && jar xf "$OLDPWD/$j"); done
  [ $out = $T/classes ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    h=$(cd "$d/res" && find . -type f -print0 | sort -z | xargs -0 sha1sum | sha1sum | cut -c1-40)
    case $seen in *" $h "*) ;; *) seen="$seen$h "; res+=(-S "$d/res");; esac
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case " ${pkgs[*]-} " in *" $p "*) ;; *) pkgs+=("$p");; esac
  fi
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$extra" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$R" -F $T/resources.ap_
