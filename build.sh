#!/usr/bin/env bash
# Builds the app and runs its tests: `bash build.sh` (extra arguments go to `mvn test`, e.g. -Dtest=StartTest).
# `bash build.sh res` runs only the resource step. Needs JDK 17, Maven, python3 and Debian's aapt and
# android-framework-res (.ci/run installs them).
set -euo pipefail
cd "$(dirname "$0")"
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx4g}"
[ -d target/aar-files ] || mvn -B -q initialize
python3 scripts/resources.py
[ "${1:-}" = res ] && exit 0
mvn -B test "$@"
