#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml, exec-maven-plugin), from the project root.
# 1. target/build-src: src/main/java and stubs/ as links, less the files that build-excludes.txt names.
# 2. The AARs that maven-dependency-plugin copied to target/aar: classes.jar (and libs/*.jar) into
#    target/classes (compile scope) or target/test-classes (test scope only); res/ compiled by aapt2
#    (macros inlined first: scripts/inline-macros.py).
# 3. aapt2 links src/main/res over the libraries' resources against Debian's framework-res.apk:
#    R.java for the app and each library package, and target/android/resources.ap_.
# 4. Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
ROOT=$(pwd)
T=$ROOT/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.dormevo.ixvovex
# other packages whose R the sources import
APP_R_PACKAGES="app:app.product:app.common"

# 1. source set
rm -rf "$T/build-src"
mkdir -p "$T/build-src"
cp -rs "$ROOT/src/main/java/." "$T/build-src/"
[ -d "$ROOT/stubs" ] && cp -rs "$ROOT/stubs/." "$T/build-src/"
find "$T/build-src" -name '*.2.java' -delete
find "$T/build-src" -type l ! -name '*.java' -delete
if [ -f "$ROOT/build-excludes.txt" ]; then
  grep -v '^\s*\(#\|$\)' "$ROOT/build-excludes.txt" | sed "s#^#$T/build-src/#" | xargs -r rm -f
fi

# 2. AARs
mkdir -p "$T/aar/x" "$T/aar/flat" "$T/classes" "$T/test-classes" "$T/android"
unpack() { # aar, classes dir
  local aar=$1 out=$2 name d
  name=$(basename "$aar" .aar)
  d=$T/aar/x/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    touch "$d/.done"
  fi
  if [ ! -f "$out/.aar-$name" ]; then
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out" 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out" 2>/dev/null || true; done
    touch "$out/.aar-$name"
  fi
}
LIB_FLATS=()
LIB_OVERLAYS=()
LIB_PACKAGES=""
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
  name=$(basename "$aar" .aar)
  d=$T/aar/x/$name
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    f=$T/aar/flat/$name.zip
    if [ ! -f "$f" ]; then
      grep -q '<macro ' "$d/res/values/values.xml" 2>/dev/null && python3 "$ROOT/scripts/inline-macros.py" "$d/res"
      aapt2 compile --dir "$d/res" -o "$f"
    fi
    # material's declare-styleables extend appcompat's of the same name (SearchView): it goes on
    # top as an overlay, which merges them, as the Android Gradle plugin's resource merger does.
    case $name in
      material-*) LIB_OVERLAYS+=(-R "$f") ;;
      *) LIB_FLATS+=("$f") ;;
    esac
    LIB_PACKAGES="$LIB_PACKAGES:$pkg"
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# 3. resources
if [ ! -f "$T/android/framework-ext.apk" ]; then
  aapt package -f -x -M "$ROOT/scripts/framework-ext/AndroidManifest.xml" \
    -S "$ROOT/scripts/framework-ext/res" -F "$T/android/framework-ext.apk"
fi
rm -f "$T/android/app-res.zip"
aapt2 compile --dir "$ROOT/src/main/res" -o "$T/android/app-res.zip"
ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt2 link -o "$T/android/resources.ap_" \
  -I "$FRAMEWORK" -I "$T/android/framework-ext.apk" \
  --manifest "$ROOT/src/main/AndroidManifest.xml" \
  --java "$T/build-src" --auto-add-overlay \
  --extra-packages "${APP_R_PACKAGES}${LIB_PACKAGES}" \
  "${ASSETS[@]}" "${LIB_FLATS[@]}" "${LIB_OVERLAYS[@]}" -R "$T/android/app-res.zip"

# 4. Robolectric
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
