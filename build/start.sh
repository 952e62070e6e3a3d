#!/usr/bin/env bash
# Builds the app and starts it in Robolectric from the manifest's launcher, with the server's
# stand-in (stubs/standin/server) up on 127.0.0.1: the launcher hands over to the main screen,
# and each screen that opens is printed with the text it shows, tab by tab. It ends by itself.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStartTest -Dstart.print=true -Dsurefire.failIfNoSpecifiedTests=false \
  | grep -v 'IllegalAccessException: This value is used in the :filedownloader process'
