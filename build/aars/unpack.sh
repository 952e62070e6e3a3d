#!/usr/bin/env bash
# Unzips each AAR in TARGET/libs to TARGET/aar/NAME and joins all class jars into
# TARGET/android-libs.jar (the first copy of a class wins).
set -euo pipefail
target=$1
rm -rf "$target/aar" "$target/merge"
mkdir -p "$target/aar" "$target/merge"
for aar in "$target"/libs/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$target/aar/$name"
done
for jar in "$target"/libs/*.jar "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  unzip -q -n "$jar" -d "$target/merge" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: it held only META-INF
done
rm -f "$target/android-libs.jar"
(cd "$target/merge" && zip -q -r "$target/android-libs.jar" .)
