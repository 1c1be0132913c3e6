#!/usr/bin/env bash
# Makes the AARs copied to target/aar/{main,test} by maven-dependency-plugin usable by a plain Maven build:
#  1. non-AndroidX AARs go through Jetifier (android.support.* -> androidx.*), like Gradle's enableJetifier
#  2. classes.jar + libs/*.jar of each AAR -> unzipped into target/classes (test-scope AARs: target/test-classes)
#  3. res/ of every AAR + src/main/res -> one aapt (v1) run: resources APK (with assets), R.java for the app
#     package and for every library package that has symbols (--extra-packages)
#  4. com/android/tools/test_config.properties -> where Robolectric finds the APK and the manifest
#  5. tools/ViewBinding.java -> the *Binding classes of src/main/res/layout (what Gradle's view binding generates)
# Needs bash, unzip, aapt + android-framework-res (Debian); JAVA and JETIFIER_CLASSPATH come from the pom.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target MANIFEST=src/main/AndroidManifest.xml
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PACKAGE=$(manifest_package "$MANIFEST")
# up to date: nothing that goes into the outputs changed since the last run
STAMP=$T/robolectric/resources.ap_
if [ -f "$STAMP" ] && [ -f $T/generated-test-resources/robolectric/com/android/tools/test_config.properties ] &&
   [ -z "$(find src/main/res src/main/assets "$MANIFEST" pom.xml tools -newer "$STAMP" 2>/dev/null | head -n 1)" ]; then
  exit 0
fi

# 1. Jetifier
rm -rf $T/aar/jetified $T/aar/exploded
"${JAVA:-java}" -cp "$JETIFIER_CLASSPATH" tools/Jetify.java $T/aar/jetified $T/aar/main/*.aar

# AARs are built by aapt2, which accepts things aapt v1 rejects; patch the unzipped copy:
#   <id name="x"/> (lifecycle 2.3, savedstate 1.1)      -> <item type="id" name="x"/>
#   <attr format=".." name="android:x"/> in a declare-styleable (constraintlayout 2.0) -> no format
#   @id/x used before its @+id/x (material 1.4 layouts) -> every @+id also declared in values/aapt1_ids.xml
aapt1_compat() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  local ids; ids=$(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$1" | sed 's#@+id/##' | sort -u || true)
  if [ -n "$ids" ]; then
    mkdir -p "$1/values"
    { echo '<resources>'; printf '  <item type="id" name="%s"/>\n' $ids; echo '</resources>'; } > "$1/values/aapt1_ids.xml"
  fi
}

# 2. classes; collect res folders and library packages
res_args=(-S src/main/res) pkgs=()
explode() { # $1: folder of .aar files, $2: where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local d=$T/aar/exploded/$(basename "$aar" .aar) p
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt1_compat "$d/res"; res_args+=(-S "$d/res"); fi
    if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then # library with resource symbols: needs its own R class
      p=$(manifest_package "$d/AndroidManifest.xml")
      if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ]; then pkgs+=("$p"); fi
    fi
  done
}
pkgs+=(com.dalredex.wang) # the stubs/ library that reads its own R
explode $T/aar/jetified $T/classes
explode $T/aar/test $T/test-classes

# 3. aapt. First -S wins a name clash (app over libraries); the later ones are overlays (--auto-add-overlay).
#    Binary resources read assets from the APK only (android_merged_assets is not consulted), hence -A.
GEN=$T/generated-sources/aapt OUT=$T/robolectric
rm -rf "$GEN" && mkdir -p "$GEN" "$OUT"
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" -J "$GEN" -F "$OUT/resources.ap_"

# 4. Robolectric's build-system config, found on the test class path
CFG=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_resource_apk=$PWD/$OUT/resources.ap_
android_merged_manifest=$PWD/$MANIFEST
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS

# 5. view bindings
"${JAVA:-java}" tools/ViewBinding.java src/main/res/layout "$GEN" com.dalredex.xzwxdt.databinding "$APP_PACKAGE"
