#!/usr/bin/env bash
# Compiles every .java file of the project (src/main/java and stubs/, the files left out of the
# build too) against the build's class path and prints the number of errors per file, most first,
# then the total. It never fails on compile errors.
# Usage: bash build/compile-all.sh [PATH-FILTER]   (the full javac log is kept, its path printed)
set -uo pipefail
cd "$(dirname "$0")/.."
base=build/app/target/compile-all
mkdir -p "$base"
# Several developers may run it at once: the resource step is taken in turn, javac in a folder each.
out=$(mktemp -d "$base/run-XXXX")
flock "$base/.lock" bash -c "mvn -q -pl build/app -am generate-sources dependency:build-classpath \
  -Dmdep.outputFile=$PWD/$out/classpath.txt && cp -r build/app/target/generated-sources/r $out/r" \
  >"$out/mvn.log" 2>&1 || { cat "$out/mvn.log"; exit 1; }
find src/main/java stubs "$out/r" -name '*.java' >"$out/files.txt"
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$out" \
  -cp "$(cat "$out/classpath.txt")" @"$out/files.txt" >"$out/javac.log" 2>&1
errors() { grep -E '^[^ ].*\.java:[0-9]+: error:' "$out/javac.log" | sed 's/:[0-9]*: error:.*//'; }
errors | grep -e "${1:-.}" | sort | uniq -c | sort -rn
echo "total: $(errors | wc -l) errors in $(errors | sort -u | wc -l) files (log: $out/javac.log)"
find "$out" -name '*.class' -delete
