#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied into
# target/aar/main and target/aar/test: their classes go into target/classes (test ones into
# target/test-classes), so both class paths hold them. aapt2 then links the app's resources with
# the libraries' into the R classes (target/generated-sources/aapt) and target/resources.ap_,
# which Robolectric reads. Argument: the framework-res.apk to link against.
set -euo pipefail
framework=$1
top=$(pwd)
t=$top/target
rm -rf "$t/aar/x" "$t/aar/flat" "$t/generated-sources/aapt"
mkdir -p "$t/aar/x" "$t/aar/flat" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"
libs=()
packages=()
for scope in main test; do
  out=$t/classes
  [ "$scope" = test ] && out=$t/test-classes
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$t/aar/main/$name.aar" ] && continue
    d=$t/aar/x/$name
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$out" && jar xf "$j")
    done
    rm -rf "$out/META-INF"
    if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      aapt2 compile --dir "$d/res" -o "$t/aar/flat/$name.zip"
      libs+=(-R "$t/aar/flat/$name.zip")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
aapt2 compile --dir src/main/res -o "$t/aar/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${libs[@]}" -R "$t/aar/flat/app.zip" --java "$t/generated-sources/aapt" \
  --extra-packages "$extra" -o "$t/resources.ap_"
