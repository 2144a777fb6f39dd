#!/usr/bin/env bash
# Starts the program: the server stand-in on this machine, the real Application and the launcher
# Activity on Robolectric; prints what the screen shows (and draws it where native graphics run).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install.sh
graphics=""
[ "$(uname -m)" = x86_64 ] && graphics="-Drobolectric.graphicsMode=NATIVE"
mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -Dstart.graphics="$graphics"
