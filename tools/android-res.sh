#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into target/aar (compile/runtime)
# and target/aar-test (test scope) into what javac, aapt and Robolectric need:
#   * classes.jar (+ libs/*.jar) of each AAR  -> target/classes (javac and surefire see it there);
#     test-only AARs (androidx.test:monitor...) -> target/aar-test-classes (surefire only)
#   * res/ of each AAR + src/main/res         -> aapt -> target/generated-sources/r (R.java for
#     the app, com.android.library and every AAR package) and target/resources.ap_ (binary
#     resources that Robolectric loads).
set -euo pipefail
base="$1"
t="$base/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

unz() { unzip -q -o "$@"; }
explode() { # $1 = dir of .aar files, $2 = where to unpack each AAR, $3 = classes destination
  local src="$1" out="$2" dest="$3" f n d
  mkdir -p "$dest"
  [ -d "$src" ] || return 0
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    [ "$src" != "$t/aar" ] && [ -e "$t/aar/$(basename "$f")" ] && continue  # already on main path
    n=$(basename "$f" .aar); d="$out/$n"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unz "$f" -d "$d"
      # aapt v1 does not know the AAPT2 shorthand <id name="x"/>
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      touch "$d"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -e "$j" ]; then unz "$j" -d "$dest"; fi; done
  done
}
explode "$t/aar" "$t/aars" "$t/classes"
rm -f "$t/classes/META-INF/MANIFEST.MF"
explode "$t/aar-test" "$t/aars-test" "$t/aar-test-classes"   # surefire additionalClasspathElements

# -S: app first (highest priority), then every AAR that has resources.
# --extra-packages: the library module's package and every AAR package whose R.txt is not
# empty (AAR classes.jar files contain no R class; aapt writes the same ids into each).
sargs=(-S "$base/src/main/res")
pkgs="com.android.library"
for d in "$t"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && sargs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aargs=(); [ -d "$base/src/main/assets" ] && aargs=(-A "$base/src/main/assets")
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${sargs[@]}" \
  "${aargs[@]}" \
  --extra-packages "$pkgs" \
  -J "$t/generated-sources/r" \
  -F "$t/resources.ap_"
