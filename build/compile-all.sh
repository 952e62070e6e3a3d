#!/usr/bin/env bash
# Compiles every .java file of the project (src/main/java and stubs/, the files left out of the
# build too) against the build's class path and prints the number of errors per file, most first,
# then the total. It never fails on compile errors. Usage: bash build/compile-all.sh [PATH-FILTER]
set -uo pipefail
cd "$(dirname "$0")/.."
out=build/app/target/compile-all
mkdir -p "$out/classes"
mvn -q -pl build/app -am generate-sources dependency:build-classpath \
  -Dmdep.outputFile="$PWD/$out/classpath.txt" >"$out/mvn.log" 2>&1 || { cat "$out/mvn.log"; exit 1; }
find src/main/java stubs build/app/target/generated-sources/r -name '*.java' >"$out/files.txt"
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$out/classes" \
  -cp "$(cat "$out/classpath.txt")" @"$out/files.txt" >"$out/javac.log" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error:' "$out/javac.log" | sed 's/:[0-9]*: error:.*//' \
  | grep -e "${1:-.}" | sort | uniq -c | sort -rn
echo "total: $(grep -cE '^[^ ].*\.java:[0-9]+: error:' "$out/javac.log") errors in $(grep -E '^[^ ].*\.java:[0-9]+: error:' "$out/javac.log" | sed 's/:[0-9]*: error:.*//' | sort -u | wc -l) files (log: $out/javac.log)"
