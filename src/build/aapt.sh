#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied into <target>/aars: its classes.jar (and
# libs/*.jar) into <target>/classes, its res/ folder and manifest package for aapt. Then Debian's
# aapt makes R for the app and each AAR package, and the resource package Robolectric reads.
# Usage: aapt.sh <target dir> <framework-res.apk>
set -eu
mkdir -p "$1"
target=$(cd "$1" && pwd)
framework=$2
classes=$target/classes
mkdir -p "$classes" "$target/generated-sources/r" "$target/aar"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$classes" && unzip -qqo "$jar" -x 'META-INF/*' 2>/dev/null) || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/spc_project.ap_" \
  ${extra:+--extra-packages "$extra"}
