#!/usr/bin/env bash
# generate-sources step of pom.xml: copies the sources that are in the build to target/src, unpacks
# the AARs (classes into target/classes, test-only ones into target/test-classes) and runs Debian's
# aapt over src/main/res and the libraries' res, which writes the R classes and target/app.ap_.
# $1: the first-commit files kept out of the build, paths under src/main/java, whitespace-separated.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/src" && mkdir -p "$T/src" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' | sort > "$T/all-sources.txt"
printf '%s\n' ${1:-} | sed '/^$/d' | sort > "$T/excluded-sources.txt"
comm -23 "$T/all-sources.txt" "$T/excluded-sources.txt" | (cd src/main/java && xargs -r cp --parents -t "../../../$T/src")

unpack() { # $1 aar folder, $2 classes folder
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    x="$T/aar/x/$name"
    if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
      rm -rf "$x" && mkdir -p "$x" && unzip -qo "$aar" -d "$x"
      [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
      # Kotlin finds a library's top-level functions (lifecycleScope, ...) through its .kotlin_module
      [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
      for j in "$x"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
      # aapt2-only forms that aapt v1 refuses
      for v in "$x"/res/values*/*.xml; do
        [ -e "$v" ] || continue
        sed -i -E 's|<id name="([^"]+)"\s*/>|<item name="\1" type="id"/>|g; s|(<attr[^>]*name="android:[^"]+")[^>]*format="[^"]*"|\1|g; s|(<attr[^>]*)format="[^"]*"([^>]*name="android:[^"]+")|\1\2|g' "$v"
      done
    fi
    echo "$x" >> "$T/aar/$1.list"
  done
}
rm -f "$T/aar/main.list" "$T/aar/test.list"
unpack main "$T/classes"
unpack test "$T/test-classes"

res=() pkgs=()
while read -r x; do
  [ -d "$x/res" ] && res+=(-S "$x/res")
  if [ -s "$x/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done < <(sort "$T/aar/main.list")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
