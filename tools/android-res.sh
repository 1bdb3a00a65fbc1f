#!/bin/bash
# Maven step (antrun, generate-sources). Args: <basedir> <build dir> <R package>. Unpacks AARs into
# target/classes, patches their res/ for aapt v1 + API 29, runs aapt, writes library R stubs.
set -euo pipefail
BASE=$1; BUILD=$2; RPKG=$3
AAR=$BUILD/aar; CLASSES=$BUILD/classes; GEN=$BUILD/generated-sources/aapt; AP=$BUILD/resources.ap_
MANIFEST=$BASE/src/main/AndroidManifest.xml
FW=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "$t missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Robolectric (binary resources) reads this from the test class path
mkdir -p "$BUILD/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$AP" "$RPKG" > "$BUILD/test-classes/com/android/tools/test_config.properties"

# 1. unpack once per AAR; classes.jar + libs/*.jar merged into target/classes (on every class path)
mkdir -p "$AAR" "$CLASSES"
for f in "$BUILD"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$AAR/$(basename "$f" .aar)
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$CLASSES"; fi
  done
  touch "$d/.done"
done

# 2. patch library res (once per AAR): drop res/*-v30+ (API 30+ framework refs); android:lStar
# (API 31) -> local attr android_lStar in styleables (keeps R field ColorStateListItem_android_lStar);
# aapt2-only syntax -> aapt v1: <id name>, format= on android: attrs, NN% dimens, <macro>/@macro
# (material 1.6+), "@id/x" used before it is declared (-> "@+id/x" outside values/).
for a in "$AAR"/*/; do
  d=${a%/}/res
  [ -d "$d" ] && [ ! -f "$a/.fixed" ] || continue
  find "$d" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  find "$d" -name '*.xml' -print0 | xargs -0r sed -i -E \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
    -e 's/ android:lStar="[^"]*"//g' \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  macros=$(grep -rhoE '<macro name="[^"]*">[^<]*</macro>' "$d" || true)
  if [ -n "$macros" ]; then
    printf '%s\n' "$macros" | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1"|\2"|g; s|@macro/\1<|\2<|g#' > "$a/macros.sed"
    { grep -rlZ '@macro/' "$d" || true; } | xargs -0r sed -i -E -f "$a/macros.sed"
    find "$d" -name '*.xml' -print0 | xargs -0r sed -i -E '/<macro name=/d'
  fi
  find "$d" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0r sed -i 's#"@id/#"@+id/#g'
  touch "$a/.fixed"
done

# 3. aapt (skipped when no input is newer than the last resources.ap_)
if [ -f "$AP" ] && [ -d "$GEN" ] && [ -z "$(find "$MANIFEST" "$BASE/src/main/res" "$BASE/src/main/assets" \
     "$BUILD/aar-files" "$0" -newer "$AP" 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"; exit 0
fi
args=(); pkgs=()
[ -d "$BASE/src/main/res" ] && args+=(-S "$BASE/src/main/res")    # first -S wins: app first
for a in "$AAR"/*/; do
  [ -d "$a/res" ] && args+=(-S "${a%/}/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" 2>/dev/null | head -1)
  if [ -n "$p" ] && [ "$p" != "$RPKG" ]; then pkgs+=("$p"); fi
done
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
for a in "$AAR"/*/assets; do [ -d "$a" ] && args+=(-A "$a"); done
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FW" \
  "${args[@]}" -J "$GEN" --custom-package "$RPKG" -F "$AP.tmp"
mv "$AP.tmp" "$AP"

# 4. library R: AAR code reads e.g. androidx.appcompat.R$attr.x; app's nested R classes lose 'final'
# and each library R's nested classes extend them (inherited statics; app fields stay constants).
RJAVA=$GEN/${RPKG//.//}/R.java
sed -i -E 's/^(    public static )final (class [a-z_]+ \{)/\1\2/' "$RJAVA"
types=$(sed -n -E 's/^    public static class ([a-z_]+) \{/\1/p' "$RJAVA")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $RPKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done
echo "android-res: R.java for $RPKG + ${#pkgs[@]} library packages, $(stat -c %s "$AP") bytes in resources.ap_"
